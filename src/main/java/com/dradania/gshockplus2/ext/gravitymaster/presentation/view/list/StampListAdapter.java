/*
 * Keeps the delete-mode selection for the stamp list. selectedIds is the shared state:
 * bindViewHolder re-applies it on each bind, row taps and allSelected add to it, and setDeleteMode
 * and clearSelected empty it. After each selection change, checkSelectMode tells the registered
 * StampItemCheckCallback whether anything is selected. The same list goes to
 * StampListSource.delete and to the presenter's group checks. Outside delete mode, a tap opens the
 * stamp detail instead.
 */
package com.dradania.gshockplus2.ext.gravitymaster.presentation.view.list;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.dradania.gshockplus2.ext.gravitymaster.data.datasource.StampListSource;
import com.dradania.gshockplus2.ext.gravitymaster.domain.model.MissionStampModel;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.presenter.stamplist.StampListPresenter;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.QuickClickChecker;

import java.util.ArrayList;
import java.util.List;

/**
 *  スタンプリストViewのAdapterクラス<br>
 */

public class StampListAdapter extends BaseStampListAdapter {

    /**
     * イベントコールバック
     */
    StampListAdapter.StampItemCheckCallback callback;

    /**
     * 削除モードを表す
     */
    protected boolean isDeleteMode = false;

    // 選択されたアイテムのIDを保持
    List<Integer> selectedIds = new ArrayList<>();


    public StampListAdapter(final Context context, final ViewGroup baseGroupLayout) {
        super(context, baseGroupLayout);
    }

    /**
     * スタンプ削除チェックのリスナーを設定する
     *
     * @param callback
     */
    public void setCallback(StampListAdapter.StampItemCheckCallback callback) {
        // Must be set before any selection change, since checkSelectMode calls the callback
        // without a null check.
        this.callback = callback;
    }

    @Override
    protected void bindViewHolder(final MissionStampModel model, final int position, final ItemViewHolder holder) {
        // Kept boxed as Integer so that contains and remove match by value; remove with an int
        // would treat it as a list index.
        final Integer stampIdObj = holder.stampId;
        // 再描画時に選択チェックを保持する
        if(this.selectedIds.contains(stampIdObj)){
            holder.mCheckBox.setChecked(true);
            holder.mCheckedItem.setVisibility(View.VISIBLE);
        } else {
            holder.mCheckBox.setChecked(false);
            holder.mCheckedItem.setVisibility(View.GONE);
        }

        //各アイテムのクリックイベント
        holder.mTouchLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(QuickClickChecker.isQuickClick()){
                    return;
                }
                // isDeleteMode is read at tap time, so a listener bound before the mode changed
                // still follows the current mode.
                if (isDeleteMode) {
                    // 削除モード時はチェックを付ける、アイテム詳細画面への遷移を行わない
                    Log.d("setUpdateView", "is DeleteMode click:"+model.getStampId());
                    // Toggles membership, with the checkbox and check mark following: with
                    // selectedIds [3, 5], tapping stamp 5 leaves [3], and tapping stamp 7 gives
                    // [3, 5, 7].
                    if(selectedIds.contains(stampIdObj)){
                        holder.mCheckBox.setChecked(false);
                        holder.mCheckedItem.setVisibility(View.GONE);
                        selectedIds.remove(stampIdObj);
                        Log.d("setUpdateView", "is DeleteMode click:selectedIds:"+selectedIds.size());
                    } else {
                        holder.mCheckBox.setChecked(true);
                        holder.mCheckedItem.setVisibility(View.VISIBLE);
                        selectedIds.add(stampIdObj);
                        Log.d("setUpdateView", "is DeleteMode click:selectedIds:"+selectedIds.size());
                    }
                    // Runs after every toggle; unchecking the last id leaves size 0, so the
                    // callback gets onNotChecked.
                    checkSelectMode();
                } else {
                    // スタンプ詳細を表示する
                    StampListPresenter.goDetail(mContext, model.getStampId());
                }
            }
        });
    }

    /**
     * データベースから選択削除を行う
     */
    public boolean deleteStamps(){
        // Sends the whole selection and returns the data source's result as is; selectedIds is not
        // emptied here.
        return StampListSource.delete(selectedIds);
    }

    /**
     * 全選択
     */
    public void allSelected(){
        // Covers only holders in viewList. Ids already selected are skipped, so no id is added
        // twice, and checkSelectMode still runs even if nothing was added.
        for(ItemViewHolder holder: viewList){
            final Integer stampIdObj = holder.stampId;
            if(!this.selectedIds.contains(stampIdObj)){
                holder.mCheckBox.setChecked(true);
                holder.mCheckedItem.setVisibility(View.VISIBLE);
                selectedIds.add(stampIdObj);
            }
        }
        checkSelectMode();
    }

    /**
     * 選択状態の時のコールバック
     */
    public void checkSelectMode(){
        // Any non-empty selection, even a single id, fires onCheckedChanged; an empty one fires
        // onNotChecked.
        if(this.selectedIds.size()>0){
            this.callback.onCheckedChanged();
        } else {
            this.callback.onNotChecked();
        }
    }

    /**
     * 削除モードを設定する
     * @param onOff 削除モードの場合 true
     */
    public void setDeleteMode(boolean onOff){
        // Setting the current mode again returns at once, so repeated calls keep the present
        // checks.
        if(this.isDeleteMode==onOff){
            return;
        }
        this.isDeleteMode = onOff;
        int cbVisible = View.VISIBLE;
        // Leaving delete mode drops every selected id and unchecks each holder before the
        // checkboxes are hidden; entering it only shows them.
        if(!onOff){
            selectedIds.clear();
            // 選択状態を解除
            for(ItemViewHolder holder: viewList){
                holder.mCheckBox.setChecked(false);
                holder.mCheckedItem.setVisibility(View.GONE);
            }
            cbVisible = View.GONE;
        }
        // チェックボックス表示のON/OFF
        for(ItemViewHolder holder: viewList){
            holder.mCheckBox.setVisibility(cbVisible);
        }
    }

    /**
     * 選択をクリアする
     * @return 削除モードの場合 true
     */
    public boolean clearSelected(){
        // Swaps in a new empty list rather than clearing the old one, and leaves the holders'
        // check marks as they are. The returned mode tells the caller whether to reset the
        // delete-mode buttons.
        this.selectedIds = new ArrayList<>();
        return this.isDeleteMode;
    }

    /**
     * 選択されたIDがグループに所属しているか確認する
     * @return 所属グループが存在する場合 true
     */
    public boolean isSelectedIdInGroup(){
        return StampListPresenter.existGroup(this.selectedIds);
    }

    /**
     * 選択されたIDが自動解除グループに所属しているか確認する
     * @return 自動解除グループが存在する場合 true
     */
    public boolean existAutoReleaseGroup(){
        return StampListPresenter.existAutoReleaseGroup(this.selectedIds);
    }

    // イベントコールバック定義
    public interface StampItemCheckCallback {
        void onCheckedChanged();
        void onNotChecked();
    }
}
