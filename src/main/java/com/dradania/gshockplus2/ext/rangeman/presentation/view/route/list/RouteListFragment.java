/*
 * Shows the saved routes one page at a time and lets the user switch between a view mode and a
 * delete mode with select-all, delete and clear actions. ListPager asks for a page through the
 * LoadDataCallback set up in setUI, which builds a RouteListPresenter that reports back through
 * setRouteSummaryModelList. That method applies the count and list on the UI thread and then calls
 * updateUi, which picks the mode from the static RouteListActivity.isRouteListDeleteMode flag. A
 * broadcast receiver, registered in onResume and unregistered in onPause, reacts to a route-clear
 * result by resetting stored state and reloading the list.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.route.list;

import androidx.core.content.ContextCompat;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradania.gshockplus2.ext.common.presentation.view.dialog.CommonOkCancelDialogFragment;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.QuickClickChecker;
import com.dradania.gshockplus2.ext.rangeman.domain.model.RouteSummaryModel;
import com.dradania.gshockplus2.ext.rangeman.presentation.presenter.route.detail.RouteDetailPresenter;
import com.dradania.gshockplus2.ext.rangeman.presentation.presenter.route.list.RouteListOutput;
import com.dradania.gshockplus2.ext.rangeman.presentation.presenter.route.list.RouteListPresenter;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.BaseRangemanActivity;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.common.ListPager;
import com.dradania.gshockplus2.ext.rangeman.util.RMError;
import com.dradania.gshockplus2.ext.rangeman.util.Validation;
import com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor;

import java.util.ArrayList;
import java.util.List;

public class RouteListFragment extends RouteListBaseFragment
        implements RouteListOutput, BaseRangemanActivity.RangemanActivityCallback {

    /**
     * Built in onCreateView; registered only between onResume and onPause.
     */
    private BroadcastReceiver receiver;
    private IntentFilter intentFilter;

    // UI
    private TextView textRouteTitle;
    private RelativeLayout createRouteStatusBar;
    private TextView routeListCount;
    private LinearLayout layoutEditRoute;
    private LinearLayout layoutCreateRoute;
    private LinearLayout layoutNodata;
    private LinearLayout layoutRouteListbase;
    private Button btnSelectAllRoute;
    private Button btnDeleteRoute;
    private RouteListAdapter routeListAdapter;
    private LinearLayout pager;

    /**
     * Kept so that setUI can hand the saved state to the RouteListAdapter it creates.
     */
    private Bundle mSavedInstanceState;

    /**
     * Total number of routes from the last load; 0 switches the screen to the no-data layout and
     * can start the tutorial.
     */
    private int routeCount;

    private ListPager mListPager;

    /**
     * True when no route in the last loaded list is marked transferred; it picks the title text in
     * setViewMode and setRouteSummaryModelList.
     */
    private boolean isNoTransfer = true;

    /**
     * 生成時にコールされる。
     * @param savedInstanceState オブジェクト
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("class", "RouteListFragment");
    }

    /**
     * 初期化画面コール
     * @param inflater ビューコンテナ
     * @param container ビューコンテナ
     * @param savedInstanceState オブジェクト
     * @return ビュー
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.rm_fragment_route_list, container, false);
        mSavedInstanceState = savedInstanceState;
        // Must run before the listeners below, because it assigns the buttons, layouts, adapter
        // and pager they are attached to.
        setUI();

        btnSelectAllRoute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each handler here returns early on a quick repeated tap, so one burst of taps
                // acts once.
                if (QuickClickChecker.isQuickClick()) {
                    return;
                }
                routeListAdapter.allSelected();
            }
        });

        btnDeleteRoute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (QuickClickChecker.isQuickClick()) {
                    return;
                }

                // Deletion only happens if the user confirms with the positive button; cancelling
                // leaves the selection unchanged.
                CommonOkCancelDialogFragment.show(
                        getFragmentManager(), R.string.action_delete, R.string.rmw_msg_100_002, new CommonOkCancelDialogFragment.PositiveOnClickListener() {
                            @Override
                            public void onClick() {
                                deleteData();
                            }
                        }

                );
            }
        });

        layoutCreateRoute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (QuickClickChecker.isQuickClick()) {
                    return;
                }

                WatchIFReceptor.getInstance().isDemoMode();
                routeListActivity.startCreateRouteMenuFragment();
            }
        });

        // A change in the adapter's selection rewrites the delete button label with the new count.
        routeListAdapter.setCallback(new RouteListAdapter.RouteCheckCallback() {
            @Override
            public void onCheckedChanged(final int selectedCount) {
                setSelectedCount(selectedCount);
            }

            @Override
            public void onClickClear() {

                _Log.d("onClickClear");

                CommonOkCancelDialogFragment.show(getFragmentManager(),
                        R.string.rmw_ok, R.string.rmw_msg_100_010, new CommonOkCancelDialogFragment.PositiveOnClickListener() {
                            @Override
                            public void onClick() {
                                // The observer is read from a static field and may be null, in
                                // which case confirming does nothing.
                                WatchIFReceptor.EXTRangemanRouteDataObserver observer = WatchIFReceptor.eXTRangemanRouteDataObserver;
                                if (observer != null) {
                                    observer.clearRouteData();
                                }
                            }
                        });
            }

            @Override
            public void onNotChecked() {
                //nop
            }

        });

        // Moving to another page drops the selection, and the label is reset to 0 only when
        // clearSelected reports that something was cleared.
        mListPager.setCallback(new ListPager.PageChangedCallback() {
            @Override
            public void onPageChanged() {
                if (routeListAdapter.clearSelected()) {
                    setSelectedCount(0);
                }
            }
        });

        // Registers this fragment so that its onBackPressed and onHomePressed implementations are
        // called through the activity callback.
        routeListActivity.setRangemanActivityCallback(this);


        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                // Any other action, or a null intent, is ignored; a missing "results" extra counts
                // as false, so nothing is reset.
                if (intent != null && "RMW_ROUTE_CLEAR_RESULT_ACTION".equals(intent.getAction())) {
                    boolean results = intent.getBooleanExtra("results", false);
                    _Log.d("RMW_ROUTE_CLEAR_RESULT_ACTION:" + results);
                    if (results) {
                        RouteDetailPresenter.clearRoute();
                        // Resets the "IsDownload" entry in the "offlineMap" preferences to "0"
                        // after a successful clear, and then reloads the current page.
                        SharedPreferences prefs = getActivity().getSharedPreferences("offlineMap", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = prefs.edit();
                        edit.putString("IsDownload", "0");
                        edit.apply();

                        mListPager.loadData();
                    }
                }
            }
        };

        intentFilter = new IntentFilter();
        intentFilter.addAction("RMW_ROUTE_CLEAR_RESULT_ACTION");

        return mView;
    }

    /**
     * 画面設定
     */
    public void setUI() {
        // create route status bar
        createRouteStatusBar = mView.findViewById(R.id.create_route_status_bar);
        // route list count
        routeListCount = mView.findViewById(R.id.data_count);
        // route editor
        layoutEditRoute = mView.findViewById(R.id.route_data_editor);
        // 選択ボタン
        btnSelectAllRoute = mView.findViewById(R.id.select_all_activity);
        // 削除ボタン
        btnDeleteRoute = mView.findViewById(R.id.delete_selected_activity);
        // create route
        layoutCreateRoute = mView.findViewById(R.id.create_route);

        layoutRouteListbase = mView.findViewById(R.id.base_group_layout);
        layoutNodata = mView.findViewById(R.id.layout_no_data);
        pager = mView.findViewById(R.id.pager_layout_include);
        // アダプタ
        routeListAdapter = new RouteListAdapter(routeListActivity, layoutRouteListbase, mSavedInstanceState);
        // タイトル
        textRouteTitle = mView.findViewById(R.id.create_route_wizard_title);

        // Each page request builds a fresh RouteListPresenter with this fragment as its output, so
        // results always return through setRouteSummaryModelList.
        mListPager = new ListPager(mView, new ListPager.LoadDataCallback() {
            @Override
            public void loadData(int page) {
                Log.d("___", "currentPage:" + page);
                final RouteListPresenter presenter = new RouteListPresenter(RouteListFragment.this);
                presenter.loadData(page);
            }
        },3);

        // Starts in view mode: the edit bar is hidden and the create-route entry is visible until
        // updateUi decides otherwise.
        layoutEditRoute.setVisibility(View.GONE);
        layoutCreateRoute.setVisibility(View.VISIBLE);
        layoutRouteListbase.setVisibility(View.VISIBLE);
    }

    /**
     * Activity画面更新呼び出し
     */
    public void updateUi() {
        // With no routes, the status bar and pager are hidden and the no-data layout is shown
        // instead.
        if (routeCount == 0) {
            createRouteStatusBar.setVisibility(View.GONE);
            layoutNodata.setVisibility(View.VISIBLE);
            pager.setVisibility(View.GONE);
        } else {
            createRouteStatusBar.setVisibility(View.VISIBLE);
            layoutNodata.setVisibility(View.GONE);
            pager.setVisibility(View.VISIBLE);
        }

        //ROUTEデータ件数表示
        routeListCount.setText(getResources().getString(R.string.rm_route_data_count, routeCount));
        // Every refresh resets the delete button label to a selected count of 0.
        setSelectedCount(0);

        // Falls back to view mode when the list is empty while in delete mode, or when delete mode
        // is off; otherwise delete mode stays. For example, if the last route is deleted in delete
        // mode, routeCount is 0, so the flag is cleared and the view mode comes back.
        if (routeCount == 0 && RouteListActivity.isRouteListDeleteMode
                || !RouteListActivity.isRouteListDeleteMode) {
            RouteListActivity.isRouteListDeleteMode = false;

            setViewMode();
            routeListActivity.setUI();
        } else {
            setDeleteMode();
        }

        // The tutorial starts only when the list is empty and RouteListActivity.isTutorial is set.
        if (0==routeCount) {
            if (RouteListActivity.isTutorial) {
                routeListActivity.startRouteListTutorialActivity();
            }
        }
    }

    /**
     * 削除モード設定
     */
    public void setDeleteMode() {
        textRouteTitle.setText(getResources().getString(R.string.rmw_route_list_msg01));
        layoutEditRoute.setVisibility(View.VISIBLE);
        layoutCreateRoute.setVisibility(View.GONE);

        routeListAdapter.setDeleteMode();
    }

    /**
     * 表示モード設定
     */
    public void setViewMode() {

        _Log.d("setViewMode");

        // A blank title is shown once any loaded route is transferred.
        if (isNoTransfer) {
            textRouteTitle.setText(getResources().getString(R.string.rmw_route_list_msg02));
        } else {
            textRouteTitle.setText("");
        }

        layoutEditRoute.setVisibility(View.GONE);
        layoutCreateRoute.setVisibility(View.VISIBLE);

        routeListAdapter.setDeleteMode();
    }

    /**
     * データ削除
     */
    public void deleteData() {

        // Built before the delete so that its error dialog can be shown through the fragment
        // manager if the delete fails.
        final Validation validation = new Validation(getFragmentManager());

        // On failure the error dialog ERR100_005 is shown and the list is neither cleared nor
        // reloaded.
        if (!routeListAdapter.deleteData()) {
            validation.showErrorDialog(RMError.ERR100_005);
            return;
        }
        WatchIFReceptor.sendGoogleAnalyticsScreenName("RMWRouteDelete");
        // Clears the selection before reloading so that the refreshed page starts with nothing
        // selected.
        routeListAdapter.clearSelected();
        loadData();//リスト反映
    }

    /**
     * SelectedCount用
     * @param selectedCount カウント
     */
    public void setSelectedCount(final int selectedCount) {
        // Formats the count into the delete button text, for example 2 selected routes fill the
        // rmw_delete_selected_data string with 2.
        btnDeleteRoute.setText(getResources().getString(R.string.rmw_delete_selected_data, selectedCount));
    }

    /**
     * loadData.
     */
    private void loadData() {
        mListPager.loadData();
    }

    /**
     * Activityライフサイクル
     */
    @Override
    public void onResume() {
        super.onResume();
        // Registered as not exported, so it receives only broadcasts sent from within this app; it
        // must be paired with the unregister in onPause.
        ContextCompat.registerReceiver(getActivity(), receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // Null checks cover a resume before onCreateView has built the adapter and pager; each
        // resume reloads the current page.
        if (routeListAdapter != null) {
            routeListAdapter.mapUnPause();
        }

        if (mListPager != null) {
            mListPager.loadData();
        }

        WatchIFReceptor.sendGoogleAnalyticsScreenName("RMWRouteList");
    }

    /**
     * ライフサイクルーPause
     */
    @Override
    public void onPause() {
        super.onPause();
        routeListAdapter.mapPause();

        // Unregistering a receiver that is not registered throws IllegalArgumentException, so this
        // relies on the matching registration in onResume.
        getActivity().unregisterReceiver(receiver);

    }

    /**
     * View終了時
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        routeListAdapter.mapDestroy();
    }

    @Override
    public void setRouteSummaryModelList(final List<RouteSummaryModel> routeSummaryModelList, final int total) {
        _Log.d("total:" + total);
        int shownTotal = total;
        // In demo mode with a non-zero total, the routes just loaded are deleted by id through the
        // presenter, the list is emptied, and the count shown becomes 0.
        if (WatchIFReceptor.getInstance().isDemoMode() && 0 < total) {
            List<Integer> ids = new ArrayList<>();
            for (RouteSummaryModel routeSummaryModel : routeSummaryModelList) {
                ids.add(routeSummaryModel.getId());
            }

            RouteListPresenter.deleteData(ids);
            routeSummaryModelList.clear();

            shownTotal = 0;

        }
        // Copied into a final local so the Runnable below can read it.
        final int count = shownTotal;

        // Recomputed on every load: an empty list leaves it true, and a list of three routes with
        // one transferred sets it to false.
        isNoTransfer = true;
        for (RouteSummaryModel summaryModel : routeSummaryModelList ) {
            if (summaryModel.isTransferred()) {
                this.isNoTransfer = false;
            }
        }

        // The list and count are applied on the UI thread, since they update views; updateUi runs
        // last so the mode choice sees the new routeCount.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                routeCount = count;
                routeListCount.setText(getResources().getString(R.string.rm_route_data_count,routeCount));

                routeListAdapter.setRouteSummaryModelList(routeSummaryModelList);
                mListPager.setPages(routeCount);

                if (isNoTransfer) {
                    textRouteTitle.setText(getResources().getString(R.string.rmw_route_list_msg02));
                } else {
                    textRouteTitle.setText("");
                }

                updateUi();
            }
        });

    }

    /**
     * Both branches report the press as handled: in delete mode it only returns to view mode,
     * otherwise it closes the activity.
     */
    @Override
    public boolean onBackPressed() {
        if (RouteListActivity.isRouteListDeleteMode) {
            RouteListActivity.isRouteListDeleteMode = false;
            setViewMode();
            routeListActivity.setUI();
            return true;
        }
        else {
            routeListActivity.finish();
            return true;
        }
    }

    /**
     * Returns false, leaving a home press unhandled by this fragment.
     */
    @Override
    public boolean onHomePressed() {
        return false;
    }

}
