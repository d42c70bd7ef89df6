/*
 * Backs the editable interval list by wrapping each IntervalEntity with a checked flag in the
 * adapter's own list. Rows are drawn by an EditIntervalListItemPresenter kept in the row's tag,
 * and that presenter's static helpers save changes. setDraggingPosition hides the dragged row, and
 * when reset to -1 it renumbers sort IDs to match list order. Checkbox and long-press callbacks
 * pass through the static helpers here, and removeCheckedItems deletes every checked entry from
 * storage and from the list.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.interval.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;

import androidx.fragment.app.FragmentActivity;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.data.entity.IntervalEntity;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.interval.list.EditIntervalListItemPresenter;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.dialog.ErrorDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * アダプタ 
 */
public class EditIntervalListAdapter extends BaseAdapter
        implements View.OnLongClickListener {

    /**
     * 長押し時コールバックインターフェース
     */
    public interface ItemLongClickListener{
        void onItemLongClick(int position);
    }

    /**
     * リスト項目
     */
    public static class EditIntervalEntity {
        /** 項目データ 　*/
        private IntervalEntity entity;
        /** チェックフラグ */
        private boolean checked;

        public IntervalEntity getEntity() {
            return entity;
        }

        public void setEntity(IntervalEntity entity) {
            this.entity = entity;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        /**
         * コンストラクタ
         *
         * @param entity 項目データ
         */
        EditIntervalEntity(IntervalEntity entity){
            // Wraps a new IntervalEntity built from the given one, so sort ID changes are made on
            // this wrapper's instance rather than the caller's object; every entry starts
            // unchecked.
            this.entity = new IntervalEntity(entity);
            this.checked = false;
        }
    }

    // 長押し時コールバック
    private final ItemLongClickListener mListener;
    // チェックボックス選択時コールバック
    private final CompoundButton.OnCheckedChangeListener mCheckedChangeListener;
    /** リスト */
    private List<EditIntervalEntity> mList = new ArrayList<>();
    /** ドラッグ中のポジション */
    private int mDraggingPosition = -1;

    /**
     * コンストラクタ
     *
     * @param intervalList 項目リスト 
     * @param longClickListener 長押し時コールバック 
     * @param checkedChangeListener チェックボックス選択時コールバック 
     */
    public EditIntervalListAdapter(List<IntervalEntity> intervalList,
                                   ItemLongClickListener longClickListener,
                                   CompoundButton.OnCheckedChangeListener checkedChangeListener){
        super();
        mListener = longClickListener;
        mCheckedChangeListener = checkedChangeListener;
        // Entries are copied into the adapter's own list, so later changes to intervalList are not
        // seen until set is called.
        for(IntervalEntity data : intervalList) {
            mList.add(new EditIntervalEntity(data));
        }
    }

    /**
     * リストセット
     *
     * @param intervalList リスト
     */
    public void set(List<IntervalEntity> intervalList) {
        // Replacing every entry also clears all checked flags, because each new wrapper starts
        // unchecked.
        mList.clear();
        for(IntervalEntity intervalEntity : intervalList) {
            mList.add(new EditIntervalEntity(intervalEntity));
        }
        notifyDataSetChanged();
    }

    /**
     * ドラッグ中のポジションセット
     *
     * @param position ポジション 
     */
    public void setDraggingPosition(int position){
        // Pass a row position while dragging and -1 to end; only -1 triggers renumbering.
        mDraggingPosition = position;
        // 終了するときはソートIDをリストの順番に合わせる
        if(position == -1){
            for(int i = 0; i < mList.size(); i++){
                IntervalEntity data = mList.get(i).getEntity();
                // Only entries whose sort ID differs from their index are changed and saved. If a
                // drag leaves sort IDs 0, 2, 1, the entries at index 1 and 2 get 1 and 2, and each
                // is saved once.
                if(data.getSortId() != i) {
                    data.setSortId(i);
                    EditIntervalListItemPresenter.changeIntervalData(data);
                }
            }
        }
    }

    /**
     * リスト取得
     *
     * @return リスト
     */
    public List<EditIntervalEntity> getList(){
        // Returns the adapter's own list, so callers that reorder it change what is shown;
        // redrawing is left to them.
        return mList;
    }

    /**
     * ViewHolderパターン
     * Viewの生成及び配置をPresenterに移譲
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EditIntervalListItemPresenter presenter = null;

        View view = null;
        if (convertView == null) {
            // 表示見た目
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.stw_view_edit_interval_list_item, parent, false);
            // ViewHolder構築
            presenter = new EditIntervalListItemPresenter(view, mCheckedChangeListener, this);
            // Keeping the presenter in the row's tag lets recycled rows reuse it instead of
            // building a new one.
            view.setTag(presenter);
        } else {
            view = convertView;
            // ViewHolderから取得
            presenter = (EditIntervalListItemPresenter) view.getTag();
        }

        // The dragged row stays invisible but keeps its slot, so only the floating snapshot is
        // seen; its contents are refreshed once it is visible again.
        if(position == mDraggingPosition) {
            // ドラッグ中のViewは非表示で場所だけ維持する
            view.setVisibility(View.INVISIBLE);
        } else {
            // 表示内容を更新
            view.setVisibility(View.VISIBLE);
            presenter.refreshView(position, getItem(position));
        }
        return view;
    }

    /**
     * リストサイズ取得
     */
    @Override
    public int getCount() {
        return mList.size();
    }

    /**
     * アイテム取得
     */
    @Override
    public EditIntervalListAdapter.EditIntervalEntity getItem(int position) {
        return mList.get(position);
    }

    /**
     * アイテムID取得
     */
    @Override
    public long getItemId(int position) {
        // The row position is used as the item ID, so IDs change when rows move.
        return position;
    }

    /**
     * チェックボックス選択時のコールバック
     *
     * @param activity Activity
     * @param buttonView View
     * @param isChecked チェックボックスの有効/無効 
     * @param listener リスナー
     */
    public static void onCheckedChanged(FragmentActivity activity, CompoundButton buttonView,
                                        boolean isChecked,
                                        CompoundButton.OnCheckedChangeListener listener){
        Object tag = buttonView.getTag();
        if(tag instanceof EditIntervalListItemPresenter) {
            EditIntervalListItemPresenter presenter = (EditIntervalListItemPresenter) tag;
            // Checking a row whose entity has the send-data flag is refused. The box is reset with
            // its listener detached so the reset does not re-enter this callback, the listener is
            // reattached, and an error dialog is shown.
            if(isChecked && presenter.mData.getEntity().isSendDataFlag()) {
                buttonView.setOnCheckedChangeListener(null);
                buttonView.setChecked(false);
                buttonView.setOnCheckedChangeListener(listener);
                ErrorDialogFragment dialog = ErrorDialogFragment.newInstance(
                        buttonView.getContext().getString(
                                R.string.stw_failed_send_watch_data_message), false);
                dialog.show(activity.getSupportFragmentManager(), "dialog");
            } else {
                // Unchecking, or checking a row without the flag, is handed to the item presenter.
                EditIntervalListItemPresenter.onCheckedChanged(buttonView, isChecked);
            }
        }
    }

    /**
     * リストの長押し時のコールバック
     *
     * @param v 長押しされたView
     * @return 常にtrue
     */
    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press, so no regular click follows it.
        EditIntervalListItemPresenter.onLongClick(v, mListener);
        return true;
    }

    /**
     * チェックされている物を削除
     */
    public void removeCheckedItems() {
        List<Integer> removeList = new ArrayList<>();
        for(int i = 0; i < mList.size(); i++) {
            EditIntervalEntity data = mList.get(i);
            if(data.isChecked()) {
                EditIntervalListItemPresenter.removeIntervalData(data.getEntity());
                // Inserting at the front keeps the indexes in descending order, so removing later
                // rows first leaves earlier indexes valid; checked rows 1 and 4 give [4, 1]. Each
                // checked entity is removed from storage before the list changes.
                removeList.add(0, i);
            }
        }
        if(removeList.size() > 0) {
            for(int index : removeList){
                // The loop variable is an int, so this is remove by index, not remove by object.
                mList.remove(index);
            }
            notifyDataSetChanged();
        }
    }
}
