/*
 * Drives the screen for editing the saved interval list. It wires the back, complete and delete
 * buttons, fills a drag-sortable list view from IntervalSettingUseCase, and reorders the adapter's
 * list while a row is dragged. A long press on a row's sort icon reaches onItemLongClick, which
 * starts the drag; refreshDataBase later writes the new order back as sort ids. Deletion takes two
 * steps: the delete button only shows a confirm dialog, and onConfirmDelete removes the checked
 * rows. initializeViews must run before any drag or resetScroll, because mListAdapter is null
 * until then.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.interval.list;

import android.view.View;
import android.widget.Adapter;
import android.widget.CompoundButton;
import android.widget.ListAdapter;

import androidx.fragment.app.FragmentActivity;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.data.entity.IntervalEntity;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.interval.IntervalSettingUseCase;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.dialog.ConfirmDialogFragment;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.interval.list.DragSortableListView;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.interval.list.EditIntervalListAdapter;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.interval.list.TouchHookView;

import java.util.List;

/**
 * 編集リスト画面のPresenterクラス
 *
 */
public class EditIntervalListPresenter implements EditIntervalListAdapter.ItemLongClickListener {
    /**
     * リストビュー
     */
    private DragSortableListView mIntervalListView = null;

    /**
     * 編集リスト画面のAdapterクラス
     */
    private EditIntervalListAdapter mListAdapter = null;

    /**
     * Keeps the adapter's dragging position and list order in step with the drag; each callback
     * returns the position the view should track next.
     */
    private DragSortableListView.OnDragListener mDragListener = new DragSortableListView.OnDragListener() {

        @Override
        public int onStartDrag(int position) {
            // Marks the dragged row in the adapter and redraws all rows.
            mListAdapter.setDraggingPosition(position);
            mIntervalListView.invalidateViews();
            return position;
        }

        @Override
        public int onDuringDrag(int fromPosition, int toPosition) {
            // Negative positions, or a move onto the same row, leave the list untouched and keep
            // the current position.
            if (fromPosition >= 0 && toPosition >= 0 && fromPosition != toPosition) {
                // ドラッグ中なのでアダプタのリストの状態を更新する
                List<EditIntervalListAdapter.EditIntervalEntity> list = mListAdapter.getList();
                // Moves the entry within the list returned by getList: moving from 2 to 0 turns
                // [A, B, C] into [C, A, B], and the dragged row becomes position 0.
                EditIntervalListAdapter.EditIntervalEntity entity = list.get(fromPosition);
                list.remove(fromPosition);
                list.add(toPosition, entity);
                mListAdapter.setDraggingPosition(toPosition);
                mIntervalListView.invalidateViews();
                return toPosition;
            } else {
                return fromPosition;
            }
        }

        @Override
        public boolean onStopDrag(int fromPosition, int toPosition) {
            // -1 clears the dragging mark before the final redraw.
            mListAdapter.setDraggingPosition(-1);
            mIntervalListView.invalidateViews();
            // Returns true when toPosition is non-negative, or when the positions differ and
            // fromPosition is non-negative.
            return ((fromPosition != toPosition) && (fromPosition >= 0)) || (toPosition >= 0);
        }
    };

    /**
     * コンストラクタ
     *
     * @param view
     * @param clickListener
     */
    public EditIntervalListPresenter(View view, View.OnClickListener clickListener) {
        // ビューの設定
        // 戻るボタン
        getTargetView(view, R.id.stw_fragment_edit_interval_list_action_back, clickListener);
        // 完了ボタン
        getTargetView(view, R.id.stw_fragment_edit_interval_list_action_complete, clickListener);
        // 削除ボタン
        getTargetView(view, R.id.stw_fragment_edit_interval_list_action_delete, clickListener);

        // リストビュー
        mIntervalListView = (DragSortableListView)view.findViewById(
                R.id.stw_fragment_edit_interval_list_list);
        // The list view reports drag start, moves and stop to mDragListener.
        mIntervalListView.setOnDragListener(mDragListener);

        TouchHookView touchHook = (TouchHookView) view.findViewById(
                R.id.stw_fragment_edit_interval_list_touch_hook_view);
        // The touch hook view passes its touch events to the list view.
        touchHook.setOnTouchHookEventListener(mIntervalListView);
    }

    /**
     * 全情報のView設定
     *
     * @param checkedListener オンチェンジリスナー
     */
    public void initializeViews(CompoundButton.OnCheckedChangeListener checkedListener) {
        // インターバルリスト情報を一覧取得
        List<IntervalEntity> datas = IntervalSettingUseCase.getIntervalList();

        // アダプター設定
        ListAdapter adapter = mIntervalListView.getAdapter();
        // An adapter already on the list view is refilled with the fresh entities rather than
        // replaced. Otherwise a new adapter is built with this presenter as its long-click
        // listener.
        if (adapter instanceof EditIntervalListAdapter) {
            mListAdapter = (EditIntervalListAdapter)adapter;
            mListAdapter.set(datas);
        } else {
            mListAdapter = new EditIntervalListAdapter(datas, this, checkedListener);
            mIntervalListView.setAdapter(mListAdapter);
        }
    }

    /**
     * 全情報の解放
     */
    public void recycle() {
        if (null != mIntervalListView) {
            mIntervalListView.recycle();
        }
    }

    /**
     * スクロール位置リセット
     */
    public void resetScroll() {
        //アダプターの伝播のみ実行
        mIntervalListView.setAdapter(mListAdapter);
    }

    /**
     * 選択されたアイテムに対して処理する
     * @param view      ボタンがクリックされたViewオブジェクト
     * @param activity  アクティビティ
     */
    public void selectItem(View view, FragmentActivity activity) {
        // Buttons are told apart by view id; any other id does nothing.
        final int viewId = view.getId();

        if (viewId == R.id.stw_fragment_edit_interval_list_action_back) {
            // 戻るボタン
            back(activity);
        } else if (viewId == R.id.stw_fragment_edit_interval_list_action_complete) {
            // 完了ボタン
            completeEditIntervalList(activity);
        } else if (viewId == R.id.stw_fragment_edit_interval_list_action_delete) {
            // 削除ボタン
            removeIntervalData(activity);
        }
    }

    /**
     * アイテムの移動
     */
    @Override
    public void onItemLongClick(int position) {
        // Receives the row position taken from the sort icon's tag.
        mIntervalListView.startDrag(position);
    }

    /**
     * リスト情報の更新
     */
    public void refreshDataBase() {
        // Only an EditIntervalListAdapter is handled; with any other adapter nothing is saved.
        ListAdapter adapter = mIntervalListView.getAdapter();
        if (adapter instanceof EditIntervalListAdapter) {
            EditIntervalListAdapter cardAdapter = (EditIntervalListAdapter)adapter;
            List<EditIntervalListAdapter.EditIntervalEntity> lists = cardAdapter.getList();

            // ソート順のみ更新
            for (int i = 0; i < lists.size(); i++) {
                // Each entity's sort id is set to its list index and saved only when the two
                // differ. After C moves to the top of [A, B, C], all three ids change and all
                // three are saved.
                IntervalEntity entity = lists.get(i).getEntity();
                // リスト上の位置とソート順が異なる場合のみ保存する
                if (i != entity.getSortId()) {
                    entity.setSortId(i);
                    IntervalSettingUseCase.setIntervalData(entity);
                }
            }
        }
    }

    /**
     * リストアイテムのViewを取得する
     *
     * @param view     View
     * @param targetId ターゲットID
     * @param listener Listener
     * @return ターゲットのViewを返す
     */
    private static View getTargetView(View view, int targetId, View.OnClickListener listener) {
        // The id must exist in the layout, because the click listener is set without a null check.
        View targetView = view.findViewById(targetId);
        targetView.setOnClickListener(listener);
        return targetView;
    }

    /**
     * 前の画面に戻る
     */
    private void back(FragmentActivity activity) {
        // Back and complete both leave through onBackPressed; neither saves anything itself here.
        activity.onBackPressed();
    }

    /**
     * 編集リスト画面の完了処理
     */
    private void completeEditIntervalList(FragmentActivity activity) {
        // 前の画面に戻る
        activity.onBackPressed();
    }

    /**
     * インターバルリスト情報の削除
     */
    private void removeIntervalData(FragmentActivity activity) {
        // Shows a confirm dialog tagged "dialog"; rows are removed only in onConfirmDelete.
        ConfirmDialogFragment.newDeleteConfirmDialogInstance(activity)
                .show(activity.getSupportFragmentManager(), "dialog");
    }

    /**
     * 削除確認ダイアログの結果処理
     */
    public void onConfirmDelete(FragmentActivity activity) {
        // Removes the checked rows and leaves the screen once no rows remain; with any other
        // adapter nothing happens.
        Adapter adapter = mIntervalListView.getAdapter();
        if (adapter instanceof EditIntervalListAdapter) {
            ((EditIntervalListAdapter)adapter).removeCheckedItems();
            // リスト情報がなければ画面を閉じる
            if (adapter.getCount() <= 0) {
                completeEditIntervalList(activity);
            }
        }
    }
}
