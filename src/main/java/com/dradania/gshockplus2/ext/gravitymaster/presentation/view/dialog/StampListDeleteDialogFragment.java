/*
 * Confirmation for deleting the selected stamps in a StampListActivity, using the delete label and
 * message. On OK, which is the negative button, it calls the host's deleteSelectedData and
 * dismisses; Cancel only lets the dialog close. It differs from GroupListReleaseDialogFragment
 * only in the label and message set by the constructor.
 */
package com.dradania.gshockplus2.ext.gravitymaster.presentation.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.list.StampListActivity;

public class StampListDeleteDialogFragment extends BaseOkCancelDialogFragment {
    public static StampListDeleteDialogFragment newInstance() {
        return new StampListDeleteDialogFragment();
    }

    public StampListDeleteDialogFragment() {
        ACTION_OK = R.string.delete_dialog_action_ok;
        DIALOG_MESSAGE = R.string.msg_200_001;
    }

    /**
     * Captured in onAttachContext and left null if the host is another activity; onClick does not
     * check it.
     */
    private StampListActivity stampListActivity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            stampListActivity.deleteSelectedData();
            this.dismiss();
        }
    }

    @Override
    protected void onAttachContext(Context context) {
        Log.d("DeleteDialog", "onAttach");
        try {
            stampListActivity = (StampListActivity) context;
        } catch (ClassCastException e) {
        }
    }
}
