/*
 * Confirmation for releasing groups from a StampListActivity, using the same release label and
 * message as the group detail dialog. On OK it calls the host activity's deleteSelectedData and
 * dismisses; Cancel only closes the dialog. The host is captured in onAttachContext, and onClick
 * uses it unchecked, so the dialog must be shown from a StampListActivity.
 */
package com.dradania.gshockplus2.ext.gravitymaster.presentation.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.list.StampListActivity;

public class GroupListReleaseDialogFragment extends BaseOkCancelDialogFragment {
    public static GroupListReleaseDialogFragment newInstance() {
        return new GroupListReleaseDialogFragment();
    }

    public GroupListReleaseDialogFragment() {
        ACTION_OK = R.string.release_group_dialog_action_ok;
        DIALOG_MESSAGE = R.string.msg_200_002;
    }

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
            // A failed cast leaves the field null.
            stampListActivity = (StampListActivity) context;
        } catch (ClassCastException e) {
        }
    }
}
