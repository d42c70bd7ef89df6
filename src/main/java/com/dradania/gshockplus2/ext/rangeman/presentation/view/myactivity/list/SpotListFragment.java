/*
 * Shows the user's saved points as a paged, selectable list inside a SpotListActivity, with a
 * delete mode that the activity switches on and off. setUI builds the adapter and a ListPager.
 * Each page request from the pager creates a SpotListPresenter, which reports back through
 * setMyPointModelList; that method hops to the UI thread and refreshes the adapter, the page count
 * and the activity's tab text. Checkbox changes in the adapter drive the "delete selected" button,
 * and clearSelect resets it. A resume or a successful delete reloads data on a worker thread, and
 * the map lifecycle is passed on to the adapter.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.myactivity.list;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dradania.gshockplus2.ext.common.presentation.view.dialog.CommonOkCancelDialogFragment;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.QuickClickChecker;
import com.dradania.gshockplus2.ext.rangeman.domain.model.MyPointModel;
import com.dradania.gshockplus2.ext.rangeman.presentation.presenter.myactivity.list.SpotListOutput;
import com.dradania.gshockplus2.ext.rangeman.presentation.presenter.myactivity.list.SpotListPresenter;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.common.ListPager;
import com.dradania.gshockplus2.ext.rangeman.util.RMError;
import com.dradania.gshockplus2.ext.rangeman.util.Validation;
import com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor;

import java.util.List;

/**
 * Receives page results as the presenter's SpotListOutput and delete-mode toggles as the
 * activity's callback.
 */
public class SpotListFragment extends ListBaseFragment implements SpotListOutput, SpotListActivity.SpotListActivityCallback{
    //ボタンバー
    protected RelativeLayout subBarLayout;

    //リストの設定
    protected SpotListAdapter spotListAdapter;

    protected Button btnSelectAll;

    protected Button btnDeleteSelected;
    /**
     * Kept only so that setUI can hand the saved state to the adapter it builds.
     */
    private Bundle mSavedInstanceState;

    /**
     * Relies on the adapter and dataDeleteButtonBar created in setUI, so it works only after
     * onCreateView. Turning delete mode on first clears any earlier selection, so the bar opens
     * with a disabled button showing a count of 0.
     */
    @Override
    public void setDeleteMode(boolean deleteMode) {
        spotListAdapter.setDeleteMode(deleteMode);
        if (deleteMode) {
            clearSelect();
            this.dataDeleteButtonBar.setVisibility(View.VISIBLE);
        } else {
            this.dataDeleteButtonBar.setVisibility(View.GONE);
        }
    }


    /**
     * SpotListFragmentを作成
     *
     * @return
     */
    public static SpotListFragment newInstance() {
        // An empty arguments bundle is attached so that later getArguments calls return a bundle
        // rather than nothing.
        SpotListFragment fragment = new SpotListFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * 初期化
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // mView must be assigned before setUI, because every view lookup in setUI goes through it.
        mView = inflater.inflate(R.layout.rm_fragment_spot_list, container, false);

        // Stored before setUI runs, because the adapter is constructed inside setUI and receives
        // this bundle.
        mSavedInstanceState = savedInstanceState;
        //初期化時
        setUI();

        // すべて選択ボタン押下
        btnSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores repeated taps that QuickClickChecker treats as too fast.
                if (QuickClickChecker.isQuickClick()) {
                    return;
                }

                // The adapter reports the new count through the check callback set below, and that
                // callback updates the delete button.
                spotListAdapter.allSelected();
            }
        });

        btnDeleteSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (QuickClickChecker.isQuickClick()) {
                    return;
                }

                // 選択データ削除
                CommonOkCancelDialogFragment.show(
                        getFragmentManager(),
                        R.string.delete_dialog_action_ok,
                        R.string.rmw_msg_100_008,
                        new CommonOkCancelDialogFragment.PositiveOnClickListener() {
                            @Override
                            public void onClick() {
                                // Deletion runs only after the user confirms in the OK/Cancel
                                // dialog.
                                deleteData();
                            }
                        });

            }
        });

        // Keeps the delete button in step with the adapter's checkboxes. For example, three
        // checked items enable the button at activeAlpha with 3 formatted into the label.
        spotListAdapter.setCallback(new SpotListAdapter.StampItemCheckCallback() {
            @Override
            public void onCheckedChanged(int checkedCount) {
                btnDeleteSelected.setEnabled(true);
                btnDeleteSelected.setAlpha(activeAlpha);
                btnDeleteSelected.setText(getResources().getString(R.string.rmw_delete_selected_data, checkedCount));
            }

            @Override
            public void onNotChecked() {
                // With nothing checked, the button is reset to its disabled, zero-count state.
                clearSelect(); // 全未選択の場合は以降の処理不要
            }
        });

        mListPager.setCallback(new ListPager.PageChangedCallback() {
            @Override
            public void onPageChanged() {
                // Moving to another page drops the selection. The button is reset only when
                // clearSelected returns true.
                if (spotListAdapter.clearSelected()) {
                    clearSelect();
                }
            }
        });

        // Registers this fragment so the activity can call setDeleteMode on it.
        spotListActivity.setSpotListActivityCallback(this);

        return mView;
    }

    /**
     * UIを設定
     */
    public void setUI() {
        // The list container and pager start out visible; displayNodata hides them later when a
        // load returns no rows.
        baseGroupLayout = (LinearLayout) mView.findViewById(R.id.base_group_layout);
        baseGroupLayout.setVisibility(View.VISIBLE);
        pager = (LinearLayout) mView.findViewById(R.id.pager_layout_include);
        pager.setVisibility(View.VISIBLE);
        Log.d("mAMapViewmAMapView", "mAMapViewmAMapView222" + mSavedInstanceState);
        spotListAdapter = new SpotListAdapter(spotListActivity, baseGroupLayout, mSavedInstanceState);

        // Each page request from the pager builds a fresh presenter bound to this fragment and
        // asks it for that page. Results come back through setMyPointModelList.
        mListPager = new ListPager(mView, new ListPager.LoadDataCallback() {
            @Override
            public void loadData(int currentPage) {
                Log.d("___", "currentPage:" + currentPage);
                SpotListPresenter spotListPresenter = new SpotListPresenter(SpotListFragment.this);
                spotListPresenter.loadData(currentPage);
            }
        }, 6);

        // These lookups must stay before clearSelect, which uses both btnDeleteSelected and
        // spotListAdapter.
        this.dataDeleteButtonBar = (LinearLayout) mView.findViewById(R.id.route_data_editor);
        this.btnSelectAll = (Button) mView.findViewById(R.id.select_all_item);
        this.btnDeleteSelected = (Button) mView.findViewById(R.id.delete_selected_item);

        //初回のみ、データがないため
        clearSelect();
    }

    public void deleteData() {
        Validation validation = new Validation(getFragmentManager());

        // If the adapter reports that deletion failed, an error dialog is shown and the list is
        // not reloaded.
        if (!spotListAdapter.deleteData()) {
            validation.showErrorDialog(RMError.ERR100_011);
            return;
        }
        loadData();
    }

    /**
     * データを読み込む
     */
    private void loadData() {
        //データを読み込み、表示させる
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Loading runs off the UI thread. The results return through setMyPointModelList,
                // which switches back to the UI thread itself.
                mListPager.loadData();
            }
        }).start();
        // Runs at once on the calling thread and does not wait for the load to finish.
        clearSelect();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guarded because the adapter exists only after onCreateView has run.
        if (spotListAdapter != null) {
            spotListAdapter.mapUnPause();
        }

        //画面遷移のパス設定
        WatchIFReceptor.sendGoogleAnalyticsScreenName("RMWPointList");
        // Every resume reloads the current page, so changes made on other screens show up when the
        // user returns.
        loadData();
    }

    /**
     * Fragmentをれているアクティビティを取得する
     *
     * @param context
     */
    private void onAttachContext(Context context) {
        Log.d("SpotDetailFragment", "onAttach");
        try {
            spotListActivity = (SpotListActivity) context;
        } catch (ClassCastException e) {
            Validation validation = new Validation(getFragmentManager());
            validation.showErrorDialog(RMError.ERR999_999);
        }
    }


    /**
     * Fragmenをクロースする
     */
    public void tabClose() {
        Log.d("SpotDetailFragment", "mapclose");
        // Hides only the root view; the adapter and pager are left as they are.
        mView.setVisibility(View.GONE);
    }

    /**
     * データのみ表示する処理
     *
     * @param noDataFlg
     */
    private void displayNodata(boolean noDataFlg) {
        // With no data, both the list container and the pager are hidden. Otherwise both are
        // shown.
        if (noDataFlg) {
            baseGroupLayout.setVisibility(View.GONE);
            pager.setVisibility(View.GONE);
        } else {
            baseGroupLayout.setVisibility(View.VISIBLE);
            pager.setVisibility(View.VISIBLE);
        }
    }

    /**
     * チェックをクリアする
     * 削除ボタンのテキスト及び活性化
     */
    private void clearSelect() {
        // Disables and dims the delete button and shows a count of 0, then clears the adapter's
        // own selection as well.
        btnDeleteSelected.setEnabled(false);
        btnDeleteSelected.setAlpha(inactiveAlpha);
        btnDeleteSelected.setText(getResources().getString(R.string.rmw_delete_selected_data, 0));
        spotListAdapter.clearSelected();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards the pause to the maps held by the adapter.
        spotListAdapter.mapPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the adapter's maps together with the view hierarchy.
        spotListAdapter.mapDestroy();
    }

    @Override
    public void setMyPointModelList(List<MyPointModel> myPointModelList, final int total) {//view
        // If the fragment is no longer attached to an activity, the result is dropped.
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The presenter may call this from a worker thread, so all view changes are posted to the
        // UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("onPrepareOptionsMenu", "setMissionStampListModel");
                if (total == 0) {
                    displayNodata(true);
                } else {
                    displayNodata(false);
                }

                spotListAdapter.setMyPointModelList(myPointModelList);
                // The pager works out its page count from the total row count, not from the size
                // of this page's list.
                mListPager.setPages(total);

                //データが存在しない場合
                if (total == 0) {
                    // When there are no rows at all, delete mode is ended and the activity
                    // switches to its no-data fragment.
                    spotListActivity.setDeleteMode(false); // モード解除
                    spotListActivity.startNoSingleDataFragment();
                }
                // The count and the tab text are refreshed with the total in every case, including
                // zero.
                spotListActivity.setSingleCount(total);
                spotListActivity.setSingleTabText(total);
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // Always returns false, so the fragment takes no back-press action of its own.
        return false;
    }
}
