/*
 * Drives the screen for editing one stopwatch's laps. It wires the back, complete and delete
 * buttons, and it fills the list from the database. The list rows carry running split totals. The
 * delete button only opens a confirmation dialog. The rows are removed later in onConfirmDelete,
 * which writes the deletions to the database through the adapter. After that it either closes the
 * screen or reloads the remaining laps from the database. Because deletions are stored at once,
 * back and complete both simply leave the screen.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.stopwatch.detail;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchDetailEntity;
import com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchEntity;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.stopwatch.StopWatchUseCase;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.DataConverter;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.FontUtil;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.dialog.ConfirmDialogFragment;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.stopwatch.detail.EditStopwatchDetailListAdapter;

import java.util.ArrayList;
import java.util.List;

public class EditStopwatchDetailListPresenter {


    private ListView mListView = null;
    private EditStopwatchDetailListAdapter mListAdapter = null;


    /**
     * The same click listener serves all three buttons. The caller is expected to pass the clicked
     * view on to selectItem.
     */
    public EditStopwatchDetailListPresenter(View contentView, View.OnClickListener l) {

        // ボタンの設定。
        getTargetView(contentView, R.id.stw_fragment_edit_stopwatch_detail_list_action_back, l);
        getTargetView(contentView, R.id.stw_fragment_edit_stopwatch_detail_list_action_complete, l);
        getTargetView(contentView, R.id.stw_fragment_edit_stopwatch_detail_list_action_delete, l);

        FontUtil.setFont(contentView.findViewById(R.id.stw_fragment_edit_stopwatch_detail_list_list_title_no), 5);
        FontUtil.setFont(contentView.findViewById(R.id.stw_fragment_edit_stopwatch_detail_list_list_title_lap), 5);
        FontUtil.setFont(contentView.findViewById(R.id.stw_fragment_edit_stopwatch_detail_list_list_title_split), 5);

        // リストの設定。
        mListView = contentView.findViewById(R.id.stw_fragment_edit_stopwatch_detail_list_list);

    }

    /**
     * View初期化
     *
     * @param entity 表示対象のストップウォッチデータ。
     */
    public void initializeViews(StopWatchEntity entity) {

        // データを同期する。
        List<EditStopwatchDetailListAdapter.DisplayItem> data = getDisplayList(entity.getStopwatchId());

        // リストビューを同期する。
        ListAdapter adapter = mListView.getAdapter();

        // An existing adapter is reused and refilled, for example when this method is called again
        // after a deletion. Otherwise a new adapter is created and attached.
        if (adapter instanceof EditStopwatchDetailListAdapter) {
            mListAdapter = (EditStopwatchDetailListAdapter) adapter;
            mListAdapter.set(data);
        } else {
            mListAdapter = new EditStopwatchDetailListAdapter(data);
            mListView.setAdapter(mListAdapter);
        }

    }

    /**
     * レイアウト表示用データ一覧の取得。
     *
     * @return データ一覧。
     */
    private List<EditStopwatchDetailListAdapter.DisplayItem> getDisplayList(int stopWatchId) {

        //　ストップウォッチ履歴データの取得
        List<StopWatchDetailEntity> detailList = StopWatchUseCase.getStopwatchDetailList(stopWatchId);

        List<EditStopwatchDetailListAdapter.DisplayItem> list = new ArrayList<>();

        // Each row's split is the running sum of the lap values so far. For laps of 1000 and 1500,
        // the splits are 1000 and 2500.
        int totalSplit = 0;     // 合計スプリットタイム（ミリ秒の合計値）
        for (int i = 0; i < detailList.size(); i++) {

            StopWatchDetailEntity detail = detailList.get(i);

            int lap = DataConverter.getStopwatchTime(detail.getLapVal()); // Lap(ラップタイム)。 ミリ秒に変換。
            totalSplit += lap; // Split(スプリットタイム)。

            // The loop index i is passed as the row's position, so numbering follows the order of
            // the database list, starting from zero.
            list.add(new EditStopwatchDetailListAdapter.DisplayItem(detail, i, lap, totalSplit));

        }

        return list;
    }

    /**
     * Viewのクリック操作。
     *
     * @param target クリック対象。
     */
    public void selectItem(View target, FragmentActivity activity) {

        // An id that matches none of the three buttons is ignored.
        int id = target.getId();
        if (id == R.id.stw_fragment_edit_stopwatch_detail_list_action_back) {
            // 「戻る」を選択した場合。
            back(activity);
        } else if (id == R.id.stw_fragment_edit_stopwatch_detail_list_action_complete) {
            // 「Complete」を選択した場合。
            completeEditStopwatchList(activity);
        } else if (id == R.id.stw_fragment_edit_stopwatch_detail_list_action_delete) {
            // 「Delete」を選択した場合。
            removeStopwatchData(activity);
        }
    }

    /**
     * 対象Viewの取得。
     *
     * @param contentView       対象View。
     * @param targetId          対象リソースID。
     * @param onClickListener 設定するクリックリスナー。
     * @return オブジェクト。
     */
    private static View getTargetView(View contentView, int targetId,
                                      View.OnClickListener onClickListener) {

        View targetView = contentView.findViewById(targetId);
        targetView.setOnClickListener(onClickListener);
        return targetView;
    }

    /**
     * [戻る]選択時の処理。
     */
    private void back(FragmentActivity activity) {
        activity.onBackPressed();
    }

    /**
     * [Complete]選択時の処理。
     */
    private void completeEditStopwatchList(FragmentActivity activity) {
        activity.onBackPressed();
    }

    /**
     * [Delete]選択時の処理。
     */
    private void removeStopwatchData(final FragmentActivity activity) {

        // This only shows the dialog. Nothing is deleted until onConfirmDelete runs.
        ConfirmDialogFragment alertDialog = ConfirmDialogFragment.newDeleteConfirmDialogInstance(activity);
        alertDialog.show(activity.getSupportFragmentManager(), "dialog");

    }

    /**
     * Removes the checked rows, and through them the database records, then decides the next step
     * from how many rows remain. The entity is used only to reload the list by its stopwatch id.
     */
    public void onConfirmDelete(final FragmentActivity activity, StopWatchEntity entity) {

        // アダプターからチェックしたアイテムを削除する。（DBから削除される仕様）
        ListAdapter adapter = mListView.getAdapter();

        if (adapter instanceof EditStopwatchDetailListAdapter) {

            EditStopwatchDetailListAdapter editStopwatchDetailListAdapter = (EditStopwatchDetailListAdapter) adapter;
            editStopwatchDetailListAdapter.removeCheckedItems();

        }

        // 削除後にアイテムがなくなった場合、画面を終了する。
        if (adapter.getCount() <= 0) {

            activity.onBackPressed();

        } else {

            // The list is reloaded from the database rather than trimmed, so the numbers and
            // running splits are recomputed for the remaining laps.
            initializeViews(entity);

        }

    }


}
