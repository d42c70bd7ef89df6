/*
 * Drives the shared-log list screen, which has two tabs (step tracker, type 1, and interval, type
 * 4) and two modes (normal, 0, and delete, 1). The constructor looks up the views and routes every
 * click to one listener. initializeViews must run before any mode, tab or delete handling, because
 * it builds the four adapters the other methods swap between. mType and mMode together decide
 * which adapter the ListView shows, and each transition re-derives the tab selection, empty-state
 * views and menu visibility from them. Clicks come in through selectItem; a delete goes through a
 * confirmation dialog, after which onConfirmDelete removes the checked items and refreshViews
 * reloads both lists.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.share.log;

import android.content.res.Resources;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.data.datasource.DemoDataSource;
import com.dradania.gshockplus2.ext.steptracker.domain.model.GCardModel;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.share.GCardUseCase;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.FontUtil;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.dialog.ConfirmDialogFragment;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.share.share.ShareLogListAdapter;
import com.dradania.gshockplus2.ext.steptracker.util.StepTrackerApplication;

import java.util.List;

public class ShareLogPresenter {

    private View mBackButton;
    private View mCancelButton;
    private TextView mMenuRight;
    /**
     * Label the right-hand menu shows in normal mode; it is swapped with mMenuComplete whenever
     * the mode changes.
     */
    private String mMenuDelete;
    private String mMenuComplete;
    private View mTabStepTracker;
    private View mTabInterval;
    private View mNothingDataStepTracker;
    private View mNothingDataInterval;
    private ListView mListView;
    private ShareLogListAdapter mListAdapterStepTracker;
    /**
     * Delete-mode adapter; it is always given the same list instance as mListAdapterStepTracker,
     * so both report the same count.
     */
    private ShareLogListAdapter mListAdapterStepTrackerDeleteMode;
    private ShareLogListAdapter mListAdapterInterval;
    private ShareLogListAdapter mListAdapterIntervalDeleteMode;
    private View mBottomButton;

    /**
     * -1 until initializeViews runs; 4 means the interval tab, and any other value is treated as
     * the step tracker tab by initializeViews and refreshViews.
     */
    private int mType = -1;

    /**
     * -1 until initializeViews runs; only 1 counts as delete mode, and every other value behaves
     * as normal mode.
     */
    private int mMode = -1;

    /**
     * Each clickable view goes through getTargetView, so a layout missing one of these ids fails
     * here with a NullPointerException rather than later.
     */
    public ShareLogPresenter(Resources resource, View parentView, View.OnClickListener listener) {

        View textView = parentView.findViewById(R.id.stw_fragment_share_log_title_text);
        FontUtil.setFont(textView, 1);

        mBackButton = getTargetView(parentView, R.id.stw_fragment_share_log_action_back, listener);
        mCancelButton = getTargetView(parentView, R.id.stw_fragment_share_log_action_cancel, listener);

        mMenuRight = (TextView) getTargetView(parentView, R.id.stw_fragment_share_log_menu_delete, listener);
        mMenuDelete = resource.getString(R.string.stw_label_delete);
        mMenuComplete = resource.getString(R.string.stw_label_complete);
        // The screen always starts in normal mode, so the menu starts with the delete label.
        mMenuRight.setText(mMenuDelete);

        mTabStepTracker = getTargetView(parentView, R.id.stw_fragment_share_log_tab_step_tracker, listener);
        mTabInterval = getTargetView(parentView, R.id.stw_fragment_share_log_tab_interval, listener);

        View tabStepTrackerText = parentView.findViewById(R.id.stw_fragment_share_log_tab_step_tracker_text);
        FontUtil.setFont(tabStepTrackerText, 5);
        View tabIntervalText = parentView.findViewById(R.id.stw_fragment_share_log_tab_interval_text);
        FontUtil.setFont(tabIntervalText, 5);

        // no data
        mNothingDataStepTracker = parentView.findViewById(R.id.stw_fragment_share_log_nothing_data_step_tracker);
        mNothingDataInterval = parentView.findViewById(R.id.stw_fragment_share_log_nothing_data_interval);

        mListView = (ListView) parentView.findViewById(R.id.stw_fragment_share_log_image_list);
        // The bottom delete button is shown only in delete mode; modeDelete and modeDisplay switch
        // its visibility.
        mBottomButton = getTargetView(parentView, R.id.stw_fragment_share_log_action_delete, listener);
    }

    /**
     * レイアウトを初期化
     *
     * @param type 詳細画面の種別
     */
    public void initializeViews(int type) {

        // Any type other than 4, for example 0 or 1, selects the step tracker list below.
        mType = type;

        // 表示モード
        mMode = 0;

        // 共有したログのリストを生成
        List<GCardModel> gCardList = GCardUseCase.getGCardList(1);

        // 通常モードのAdapter
        mListAdapterStepTracker = new ShareLogListAdapter(0, gCardList);
        // 削除モードのAdapter
        mListAdapterStepTrackerDeleteMode = new ShareLogListAdapter(1, gCardList);

        // Both lists are loaded up front, so switching tabs later only swaps adapters and does not
        // query again.
        List<GCardModel> rateGCardList = GCardUseCase.getGCardList(4);

        // 通常モードのAdapter
        mListAdapterInterval = new ShareLogListAdapter(0, rateGCardList);
        // 削除モードのAdapter
        mListAdapterIntervalDeleteMode = new ShareLogListAdapter(1, rateGCardList);

        // Only one list fills the ListView, so the other tab's empty-state view is hidden. The
        // menu is hidden when the shown list is empty, so delete mode cannot be entered on an
        // empty list.
        if (type == 4) {

            // 表示するのはインターバルのリスト
            mListView.setAdapter(mListAdapterInterval);
            mTabStepTracker.setSelected(false);
            mTabInterval.setSelected(true);
            mNothingDataStepTracker.setVisibility(View.INVISIBLE);

            // データがない場合は削除ボタンを非活性
            if (rateGCardList.size() <= 0) {
                mMenuRight.setVisibility(View.INVISIBLE);
                mNothingDataInterval.setVisibility(View.VISIBLE);
            } else {
                mMenuRight.setVisibility(View.VISIBLE);
                mNothingDataInterval.setVisibility(View.INVISIBLE);
            }

        } else {

            // 表示するのはステップトラッカーのリスト
            mListView.setAdapter(mListAdapterStepTracker);
            mTabStepTracker.setSelected(true);
            mTabInterval.setSelected(false);
            mNothingDataInterval.setVisibility(View.INVISIBLE);

            // データがない場合は削除ボタンを非活性
            if (gCardList.size() <= 0) {
                mMenuRight.setVisibility(View.INVISIBLE);
                mNothingDataStepTracker.setVisibility(View.VISIBLE);
            } else {
                mMenuRight.setVisibility(View.VISIBLE);
                mNothingDataStepTracker.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * ビューのリフレッシュ
     */
    private void refreshViews() {

        // 共有したログのリストを生成
        List<GCardModel> gCardList = GCardUseCase.getGCardList(1);
        // The lists are reloaded from GCardUseCase rather than taken from the adapters, so the
        // view reflects what remains after a delete.
        mListAdapterStepTracker.setList(gCardList);
        mListAdapterStepTrackerDeleteMode.setList(gCardList);

        List<GCardModel> rateGCardList = GCardUseCase.getGCardList(4);
        mListAdapterInterval.setList(rateGCardList);
        mListAdapterIntervalDeleteMode.setList(rateGCardList);

        // The adapter attached at this moment is notified before the adapter is re-chosen below.
        ListAdapter listAdapter = mListView.getAdapter();
        if (listAdapter instanceof ShareLogListAdapter) {
            ((ShareLogListAdapter) listAdapter).notifyDataSetChanged();
        }

        // The adapter is chosen again from both mType and mMode, so the delete-mode adapter stays
        // attached while deletion goes on.
        if (mType == 4) {

            // 表示するのはインターバルのリスト
            mListView.setAdapter(mMode == 1 ? mListAdapterIntervalDeleteMode : mListAdapterInterval);
            mTabStepTracker.setSelected(false);
            mTabInterval.setSelected(true);
            mNothingDataStepTracker.setVisibility(View.INVISIBLE);

            // データがない場合は削除ボタンを非活性
            if (rateGCardList.size() <= 0) {
                // 削除ボタンタップして削除してステップトラッカーもインターバルもデータがゼロになったときはNormalモードへ
                if (mMode == 1 && gCardList.size() <= 0) {
                    // For example, in delete mode on the interval tab, deleting the last interval
                    // card while the step tracker list is also empty drops back to normal mode. If
                    // the step tracker list still has cards, delete mode stays on even though the
                    // menu is hidden. modeDisplay also replaces the adapter set just above with
                    // the normal one.
                    modeDisplay();
                }
                mMenuRight.setVisibility(View.INVISIBLE);
                mNothingDataInterval.setVisibility(View.VISIBLE);
            } else {
                mMenuRight.setVisibility(View.VISIBLE);
                mNothingDataInterval.setVisibility(View.INVISIBLE);
            }

        } else {

            // 表示するのはステップトラッカーのリスト
            mListView.setAdapter(mMode == 1 ? mListAdapterStepTrackerDeleteMode : mListAdapterStepTracker);
            mTabStepTracker.setSelected(true);
            mTabInterval.setSelected(false);
            mNothingDataInterval.setVisibility(View.INVISIBLE);

            // データがない場合は削除ボタンを非活性
            if (gCardList.size() <= 0) {
                // 削除ボタンタップして削除してステップトラッカーもインターバルもデータがゼロになったときはNormalモードへ
                if (mMode == 1 && rateGCardList.size() <= 0) {
                    // This mirrors the interval branch: delete mode ends only when both lists are
                    // empty.
                    modeDisplay();
                }
                mMenuRight.setVisibility(View.INVISIBLE);
                mNothingDataStepTracker.setVisibility(View.VISIBLE);
            } else {
                mMenuRight.setVisibility(View.VISIBLE);
                mNothingDataStepTracker.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * [◀]、[削除] を選択
     */
    public void selectItem(View v, FragmentActivity activity) {

        // Back and cancel both end in back; cancel is visible only in delete mode.
        if (v.getId() == R.id.stw_fragment_share_log_action_back) {
            // [◀]を選択した場合

            back(activity);

        } else if (v.getId() == R.id.stw_fragment_share_log_action_cancel)  {
            // [×]を選択した場合

            back(activity);

        } else if (v.getId() == R.id.stw_fragment_share_log_menu_delete) {
            // メッセージ領域のTextを選択した場合

            if (mMode != 1) {
                // The menu text toggles between the two modes; in demo mode the switch to delete
                // does nothing.
                modeDelete();
            } else {
                modeDisplay();
            }

        } else if (v.getId() == R.id.stw_fragment_share_log_tab_step_tracker) {
            // 「ステップトラッカー」を選択した場合

            changeTypeStepTracker();

        } else if (v.getId() == R.id.stw_fragment_share_log_tab_interval) {
            // 「インターバル」を選択した場合

            changeTypeInterval();

        } else if (v.getId() == R.id.stw_fragment_share_log_action_delete) {
            // [削除]を選択した場合

            deleteCheckedItems(activity);
        }
    }

    /**
     * ID（引数）で対象ビューを取得し（同時にリスナーも登録）、結果を返す
     *
     * @param parentView テンプレートのビュー
     * @param id         対象のID
     * @param listener   タップしたときの処理を行うリスナー
     * @return ID（引数）で取得された対象ビュー
     */
    private static View getTargetView(View parentView, int id, View.OnClickListener listener) {

        // If the id is not found, findViewById returns null and setOnClickListener throws.
        View view = parentView.findViewById(id);
        view.setOnClickListener(listener);

        return view;
    }

    /**
     * 戻るボタンを選択した場合の処理
     *
     * @param activity 詳細の画面のActivity
     */
    private void back(FragmentActivity activity) {

        // 前の画面に戻る処理
        activity.onBackPressed();
    }

    /**
     * 削除 ＞ 選択 ＞ モード切り替え
     */
    private void modeDelete() {

        // 「デモデータ」の場合は処理を行わない
        if (DemoDataSource.isDemoMode()) {
            // In demo mode no state changes, so the menu keeps its delete label and the list stays
            // in normal mode.
            return;
        }

        // 共有したログのリストの解析
        StepTrackerApplication.sendGoogleAnalyticsScreenName("STWShareLogListDelete");
        // The analytics screen name is sent only when delete mode is actually entered.
        StepTrackerApplication.keepConnection();

        // モードを削除に変更
        mMode = 1;

        // メッセージ領域のテキストを変更
        mMenuRight.setText(mMenuComplete);

        if (mType == 4) {
            // 表示リストをインターバルの削除モードに変更
            mListView.setAdapter(mListAdapterIntervalDeleteMode);
        } else {
            // 表示リストをステップトラッカーの削除モードに変更
            mListView.setAdapter(mListAdapterStepTrackerDeleteMode);
        }
        // While in delete mode, cancel replaces back; both lead to the same back handling in
        // selectItem.
        mBackButton.setVisibility(View.INVISIBLE);
        mCancelButton.setVisibility(View.VISIBLE);
        mBottomButton.setVisibility(View.VISIBLE);
    }

    /**
     * 選択 ＞ 削除 ＞ モード切り替え
     */
    private void modeDisplay() {

        // モードを通常に変更
        mMode = 0;

        // メッセージ領域のテキストを変更
        mMenuRight.setText(mMenuDelete);

        // Only the current tab's delete adapter has its selection cleared; checks made on the
        // other tab's delete adapter are left as they are.
        if (mType == 4) {
            // 削除モードでの選択を解除しておく
            mListAdapterIntervalDeleteMode.cancelDelete();
            // 表示リストをインターバルの通常モードに変更
            mListView.setAdapter(mListAdapterInterval);
        } else {
            // 削除モードでの選択を解除しておく
            mListAdapterStepTrackerDeleteMode.cancelDelete();
            // 表示リストをステップトラッカーの通常モードに変更
            mListView.setAdapter(mListAdapterStepTracker);
        }
        mBackButton.setVisibility(View.VISIBLE);
        mCancelButton.setVisibility(View.INVISIBLE);
        // GONE rather than INVISIBLE, so the bottom button takes no layout space in normal mode.
        mBottomButton.setVisibility(View.GONE);
    }

    /**
     * ステップトラッカーを選択した場合の処理
     */
    private void changeTypeStepTracker() {

        // Tapping the tab that is already active does nothing. mMode is kept across tab switches,
        // so delete mode carries over to the other list.
        if (mType != 1) {

            mType = 1;

            if (mMode == 1) {
                // 表示リストをステップトラッカーの削除モードに変更
                mListView.setAdapter(mListAdapterStepTrackerDeleteMode);
            } else {
                // 表示リストをステップトラッカーの通常モードに変更
                mListView.setAdapter(mListAdapterStepTracker);
            }
            mTabStepTracker.setSelected(true);
            mTabInterval.setSelected(false);
            mNothingDataInterval.setVisibility(View.INVISIBLE);

            // データがない場合は削除ボタンを非活性
            if (mListAdapterStepTracker.getCount() <= 0) {
                mMenuRight.setVisibility(View.INVISIBLE);
                mNothingDataStepTracker.setVisibility(View.VISIBLE);
            } else {
                mMenuRight.setVisibility(View.VISIBLE);
                mNothingDataStepTracker.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * インターバルを選択した場合の処理
     */
    private void changeTypeInterval() {
        // This mirrors changeTypeStepTracker for type 4. The empty check below uses the normal
        // interval adapter's count.
        if (mType != 4) {

            mType = 4;

            if (mMode == 1) {
                mListView.setAdapter(mListAdapterIntervalDeleteMode);
            } else {
                mListView.setAdapter(mListAdapterInterval);
            }
            mTabStepTracker.setSelected(false);
            mTabInterval.setSelected(true);
            mNothingDataStepTracker.setVisibility(View.INVISIBLE);

            // データがない場合は削除ボタンを非活性
            if (mListAdapterInterval.getCount() <= 0) {
                mMenuRight.setVisibility(View.INVISIBLE);
                mNothingDataInterval.setVisibility(View.VISIBLE);
            } else {
                mMenuRight.setVisibility(View.VISIBLE);
                mNothingDataInterval.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 削除ボタンを選択した場合の処理
     *
     * @param activity 詳細の画面のActivity
     */
    private void deleteCheckedItems(FragmentActivity activity) {

        // 削除の確認のダイアログ表示
        String dialog = "dialog";
        // Only the dialog is shown here; items are deleted later, in onConfirmDelete.
        ConfirmDialogFragment dialogFragment = ConfirmDialogFragment.newDeleteConfirmDialogInstance(activity);
        dialogFragment.show(activity.getSupportFragmentManager(), dialog);
    }

    /**
     * 削除の確認のダイアログ表示から戻った処理
     */
    public void onConfirmDelete() {

        // Deletion goes through whichever adapter is attached, which is the current tab's adapter
        // for the current mode.
        ListAdapter listAdapter = mListView.getAdapter();
        if (listAdapter instanceof ShareLogListAdapter) {
            ((ShareLogListAdapter) listAdapter).deleteCheckedItem();
        }

        // The reload can also leave delete mode when both lists end up empty.
        refreshViews();
    }

    public boolean isDeleteMode() {
        // True only while delete mode is active; the initial -1 and 0 both return false.
        return (mMode == 1);
    }

    public void cancelDeleteMode() {
        // Leaves delete mode with the same cleanup as the menu toggle: the current tab's selection
        // is cleared and the normal adapter is restored.
        modeDisplay();
    }
}
