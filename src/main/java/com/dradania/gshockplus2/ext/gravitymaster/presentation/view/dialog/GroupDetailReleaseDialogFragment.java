/*
 * Confirmation for releasing the group shown in a GroupDetailActivity. The constructor swaps in
 * the release label and message before the base class builds the dialog, and onAttachContext keeps
 * the host activity. On OK it deletes the group's data through GroupDetailPresenter and shows
 * error ERR100_008 if that fails. It then dismisses and finishes the activity whatever the result.
 */
package com.dradania.gshockplus2.ext.gravitymaster.presentation.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.presenter.stampdetail.GroupDetailPresenter;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.stampdetail.GroupDetailActivity;
import com.dradania.gshockplus2.ext.gravitymaster.util.GMError;
import com.dradania.gshockplus2.ext.gravitymaster.util.Validation;

public class GroupDetailReleaseDialogFragment extends BaseOkCancelDialogFragment {
    public static GroupDetailReleaseDialogFragment newInstance() {
        return new GroupDetailReleaseDialogFragment();
    }

    /**
     * ACTION_CANCEL keeps the base class label.
     */
    public GroupDetailReleaseDialogFragment() {
        ACTION_OK = R.string.release_group_dialog_action_ok;
        DIALOG_MESSAGE = R.string.msg_200_002;
    }

    /**
     * Set in onAttachContext; it stays null if the host is another activity. onClick uses it
     * without a check, so the dialog must be shown from a GroupDetailActivity.
     */
    private GroupDetailActivity groupDetailActivity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // BUTTON_NEGATIVE carries the OK label. Cancel does nothing here, and the dialog closes on
        // its own.
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            int groupId = groupDetailActivity.getGroupId();
            Log.d("DeleteDialog", "onClick:groupId:" + groupId);
            if (!GroupDetailPresenter.deleteData(groupId)) {
                // The error dialog goes through this fragment's manager, before this dialog is
                // dismissed and the activity finished.
                new Validation(getFragmentManager()).showErrorDialog(GMError.ERR100_008);
            }
            this.dismiss();
            groupDetailActivity.finish();
        }
    }

    @Override
    protected void onAttachContext(Context context) {
        try {
            groupDetailActivity = (GroupDetailActivity) context;
        } catch (ClassCastException e) {
        }
    }
}
