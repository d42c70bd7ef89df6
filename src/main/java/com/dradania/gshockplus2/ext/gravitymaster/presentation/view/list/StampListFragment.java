/*
 * Shows one page of mission stamps, plus the delete-mode menu, for a StampListActivity. onAttach
 * stores the activity, and onCreateView builds a StampListAdapter on it and a ListPager whose
 * presenter reports back through setMissionStampListModel, which fills the adapter and page count
 * or shows the no-data text. onResume schedules a delayed reload that onPause cancels. Selection
 * changes in the adapter switch between the select-all and delete buttons. Deleting passes through
 * confirmation dialogs to deleteStamps, which sets the activity's delete mode from the remaining
 * count and reloads.
 */
package com.dradania.gshockplus2.ext.gravitymaster.presentation.view.list;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.data.datasource.StampListSource;
import com.dradania.gshockplus2.ext.gravitymaster.domain.model.MissionStampListModel;
import com.dradania.gshockplus2.ext.gravitymaster.domain.model.MissionStampModel;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.presenter.stamplist.StampListOutput;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.presenter.stamplist.StampListPresenter;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.ListPager;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.QuickClickChecker;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.dialog.ErrorOkCancelDialogFragment;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.dialog.StampListDeleteDialogFragment;
import com.dradania.gshockplus2.ext.gravitymaster.util.GMError;
import com.dradania.gshockplus2.ext.gravitymaster.util.Validation;
import com.dradania.gshockplus2.ext.gravitymaster.xamarin.WatchIFReceptor;

import java.util.List;

/**
 * スタンプリスト一覧のViewのFragmentクラス<br>
 *
 */

public class StampListFragment extends StampListBaseFragment implements StampListOutput {

    /**
     * Fragment本体
     */
    private View mView;

    /**
     * スタンプリスト表示用レイアウト
     */
    private LinearLayout baseGroupLayout;

    /**
     * スタンプリストAdapter
     */
    private StampListAdapter stampListAdapter;

    /**
     *　保存された画面状態
     */
    public Bundle mSavedInstanceStateAMap;

    /**
     * StampListActivity
     */
    private StampListActivity stampListActivity;

    /**
     * データなし表示
     */
    private TextView noData;

    /**
     * ページャ表示用レイアウト
     */
    private LinearLayout pager;

    /**
     * list pager
     */
    private ListPager mListPager;

    /**
     *  全選択ボタン
     */
    private Button selectAllBtn;

    /**
     * 選択削除ボタン
     */
    private Button deleteSelectedBtn;

    /**
     * 選択削除メニュー
     */
    private RelativeLayout stampListDelete;

    /**
     * 削除モードを設定する
     * @param activeDelete true:削除モードのメニュー表示にする
     */
    public void setDeleteMode(boolean activeDelete){
        // The adapter is switched first so its checkboxes match. Entering delete mode shows
        // select-all and hides delete until something is picked, and onResume is called directly
        // to schedule a fresh reload.
        this.stampListAdapter.setDeleteMode(activeDelete);
        if(activeDelete){
            selectAllBtn.setVisibility(View.VISIBLE);
            deleteSelectedBtn.setVisibility(View.GONE);
            stampListDelete.setVisibility(View.VISIBLE);
            onResume();
        } else {
            stampListDelete.setVisibility(View.GONE);
        }
    }

    /**
     * インスタンスを生成する<br>
     */
    public static StampListFragment newInstance() {
        StampListFragment fragment = new StampListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * フラグメント作成時の処理<br>
     *
     * ライフサイクルのOSから入ってくる順番が確定していないため、注意して実装すること<br>
     *
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * フラグメント生成時のデータセット処理<br>
     */
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        // Kept so that every later data delivery passes the same saved state to the adapter.
        mSavedInstanceStateAMap = savedInstanceState;
        mView = inflater.inflate(R.layout.fragment_stamp_list, container, false);

        // ----------------------------------------
        // UI要素の処理
        // ----------------------------------------

        baseGroupLayout = (LinearLayout) mView.findViewById(R.id.base_group_layout);
        baseGroupLayout.setVisibility(View.VISIBLE);

        noData = (TextView) mView.findViewById(R.id.no_data);
        noData.setVisibility(View.GONE);

        pager = (LinearLayout) mView.findViewById(R.id.pager_layout_include);
        // INVISIBLE keeps the pager's space while hiding it until displayNodata decides.
        pager.setVisibility(View.INVISIBLE);

        // stampListActivity is set in onAttach, which the framework runs before onCreateView. The
        // pager's presenter reports results to this fragment as its StampListOutput.
        stampListAdapter = new StampListAdapter(this.stampListActivity, this.baseGroupLayout);
        // pager
        mListPager = new ListPager(mView, new StampListPresenter(this, this.getActivity()));

        stampListDelete = (RelativeLayout) mView.findViewById(R.id.stamp_list_delete_mode);
        selectAllBtn = (Button) mView.findViewById(R.id.stamp_edit_select_all);
        selectAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(QuickClickChecker.isQuickClick()){
                    return;
                }
                // 全て選択ボタン
                stampListAdapter.allSelected();
            }
        });
        deleteSelectedBtn = (Button) mView.findViewById(R.id.stamp_edit_delete);
        deleteSelectedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(QuickClickChecker.isQuickClick()){
                    return;
                }
                // One Validation for ERR400_006 serves both the OK/cancel confirmation and the
                // follow-up ERR400_007 message.
                Validation val = new Validation(getFragmentManager(), GMError.ERR400_006);
                // 削除ボタン
                if(stampListAdapter.isSelectedIdInGroup()){
                    // Looked up before the dialog, while the selected stamps still exist, and
                    // captured for the OK handler.
                    boolean existAutoReleaseGroup = stampListAdapter.existAutoReleaseGroup();
                    val.showOkCancelErrorDialog(new ErrorOkCancelDialogFragment.PositiveOnClickListener() {
                        @Override
                        public void onClick() {
                            // Runs only on OK: it deletes first, then warns with ERR400_007 if any
                            // selected stamp was in an auto-release group.
                            deleteStamps();
                            if(existAutoReleaseGroup){
                                // 自動解除グループが存在する場合
                                val.showErrorDialog(GMError.ERR400_007);
                            }
                        }
                    });
                } else {
                    // Stamps outside any group get a plain delete confirmation dialog instead.
                    StampListDeleteDialogFragment.newInstance().show(getFragmentManager(), "comfirmDelete");
                }
            }
        });

        // Keeps exactly one of the two buttons visible: delete while at least one stamp is
        // selected, select-all otherwise.
        stampListAdapter.setCallback(new StampListAdapter.StampItemCheckCallback() {
            @Override
            public void onCheckedChanged() {
                selectAllBtn.setVisibility(View.GONE);
                deleteSelectedBtn.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNotChecked() {
                selectAllBtn.setVisibility(View.VISIBLE);
                deleteSelectedBtn.setVisibility(View.GONE);
            }
        });

        mListPager.setCallback(new ListPager.PageChangedCallback() {
            @Override
            public void onPageChanged() {
                // Selection is dropped on every page change. clearSelected returns the delete
                // mode, and the buttons are reset to select-all only in delete mode.
                if(stampListAdapter.clearSelected()){
                    selectAllBtn.setVisibility(View.VISIBLE);
                    deleteSelectedBtn.setVisibility(View.GONE);
                }
            }
        });

        return mView;
    }

    /**
     * 選択されたスタンプを削除する処理<br>
     */
    public void deleteStamps(){
        // A failed delete shows ERR100_004 but still goes on to reset the mode and reload.
        boolean isSuccess = this.stampListAdapter.deleteStamps();
        if(!isSuccess){
            Validation val = new Validation(getFragmentManager());
            val.showErrorDialog(GMError.ERR100_004);
        }
        // An emptied list leaves delete mode; otherwise the activity stays in delete mode. For
        // example, deleting 2 of 5 stamps leaves a count of 3.
        if(StampListSource.count()==0){
            // 全ての件数を削除し一覧が空になった場合
            stampListActivity.setDeleteMode(false);
        } else {
            stampListActivity.setDeleteMode(true);
        }
        loadData();
    }

    /**
     * データの読み込み
     */
    private void loadData(){
        // The pager reloads the page first, then both tab titles are refreshed.
        mListPager.loadData();
        stampListActivity.setSingleTabText();
        stampListActivity.setGroupTabText();
    }

    /**
     * 遅延読み込み用Handler
     */
    private final Handler reloadHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onPause() {
        super.onPause();
        // A null token removes every pending callback and message, so a reload posted by onResume
        // cannot run after pausing.
        reloadHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        WatchIFReceptor.sendGoogleAnalyticsScreenName("FlightLogList");

        Handler handler = reloadHandler;
        // Reloads 500 ms later on the main looper; onPause cancels this if the fragment pauses
        // first.
        handler.postDelayed(() -> {
            loadData();
            // 読み込み後にクリック判定時刻を更新する
            QuickClickChecker.updateLastClickTime();
        } , 500);

        QuickClickChecker.updateLastClickTime();
    }

    /** データーをセットするコールバックメソッド */
    @Override
    public void setMissionStampListModel(final MissionStampListModel missionStampListModel) {
        // View updates are posted to the UI thread, so this callback can be invoked from any
        // thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Log.d("onPrepareOptionsMenu", "setMissionStampListModel");
                // ミッションスタンプリスト
                List<MissionStampModel> missionStampModels = missionStampListModel.get();
                // The no-data state depends on the total count, not on the size of this page's
                // list.
                if(missionStampListModel.getTotal() == 0){
                    displayNodata(true);
                } else {
                    displayNodata(false);
                }

                stampListAdapter.setMissionStampListModel(missionStampModels, mSavedInstanceStateAMap);
                // The page count comes from the total across all pages.
                mListPager.setPages(missionStampListModel.getTotal());
            }
        });
    }

    /**
     * ActivityとFragmentの関連付けをする<br>
     *
     */
    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // API 23以上ではonAttach(Context)で処理するため無視する
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            return;
        } else {
            onAttachContext(activity);
        }
    }

    /**
     * ActivityとFragmentの関連付けをする<br>
     *
     * API 23以上で対応
     */
    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        onAttachContext(context);
    }

    private void onAttachContext(final Context context){
        Log.d("StampDetailFragment", "onAttach");
        try {
            // If the host is not a StampListActivity, ERR999_999 is shown and stampListActivity
            // stays null.
            this.stampListActivity = (StampListActivity) context;
        } catch (ClassCastException e) {
            Validation val = new Validation(getFragmentManager());
            // アクティビティインスタンスの参照取得失敗
            val.showErrorDialog(GMError.ERR999_999);
        }
    }

    /**
     * タブクローズイベント
     */
    public void tabClose() {

        // Only hides the root view; data, adapter and pending reloads are left alone.
        Log.d("StampDetailFragment", "mapclose");
        // ビューのクローズを行う
        mView.setVisibility(View.GONE);
    }

    /**
     * NoDataが表示するかどうかは設定する
     *
     * @param ind NoData table表示するかどうか
     */
    private void displayNodata(final boolean ind) {

        // true hides the list and pager and shows the no-data text. false does the reverse, which
        // also turns the pager from its initial INVISIBLE to VISIBLE.
        if (ind) {
            baseGroupLayout.setVisibility(View.GONE);
            noData.setVisibility(View.VISIBLE);
            pager.setVisibility(View.GONE);
        } else {
            baseGroupLayout.setVisibility(View.VISIBLE);
            noData.setVisibility(View.GONE);
            pager.setVisibility(View.VISIBLE);
        }
    }


}
