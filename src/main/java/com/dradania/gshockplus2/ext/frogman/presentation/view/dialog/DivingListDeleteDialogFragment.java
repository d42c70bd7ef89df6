/*
 * Confirms deletion of the selected diving logs. It reuses the parent OK/Cancel dialog with its
 * own labels, keeps the hosting DivingLogListActivity from the attach hook, and on the action
 * button asks that activity to delete.
 */
package com.dradania.gshockplus2.ext.frogman.presentation.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.dradania.gshockplus2.ext.frogman.presentation.view.list.DivingLogListActivity;
import com.dradania.gshockplus2.ext.gravitymaster.R;

public class DivingListDeleteDialogFragment extends FrogmanOkCancelDialogFragment {
    private DivingLogListActivity divingLogListActivity;

    public static DivingListDeleteDialogFragment newInstance() {
        return new DivingListDeleteDialogFragment();
    }


    /**
     * Overwrites the parent's label fields before onCreateDialog reads them, so the buttons and
     * message use the delete strings.
     */
    public DivingListDeleteDialogFragment() {
        ACTION_OK = R.string.delete_dialog_action_ok;
        DIALOG_MESSAGE = R.string.msg_200_001;
    }
    /**
     * onClickメソッド<BR>
     * <BR>
     * ダイアログ選択時にイベント発生
     *
     * @param dialog ダイアログ情報
     * @param which 選択ボタン情報
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {

        // The parent puts the action label on the negative button, so BUTTON_NEGATIVE is the
        // delete choice and cancel falls through.
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:   // 削除
                divingLogListActivity.deleteSelectedData();
                dismiss();
                break;
        }
    }

    /**
     * コンテキストアタッチ時の処理<BR>
     * @param context コンテキスト
     */
    @Override
    protected void onAttachContext(Context context) {
        Log.d("DeleteDialog","onAttach");
        try  {
            // With any other host the cast fails and the field stays unset.
            divingLogListActivity = (DivingLogListActivity) context;
        } catch (ClassCastException e) {
            // 例外処理無し
        }
    }
}
