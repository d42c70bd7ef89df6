/*
 * Confirmation for deleting the stamp shown in a StampDetailActivity. The constructor sets the
 * delete label and message, and onAttachContext keeps the host activity. When OK is pressed,
 * onClick deletes through StampDetailPresenter using the host's stamp id. On success the activity
 * is finished; on failure error ERR100_004 is shown and the activity stays open. In both cases the
 * dialog is dismissed.
 */
package com.dradania.gshockplus2.ext.gravitymaster.presentation.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.presenter.stampdetail.StampDetailPresenter;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.stampdetail.StampDetailActivity;
import com.dradania.gshockplus2.ext.gravitymaster.util.GMError;
import com.dradania.gshockplus2.ext.gravitymaster.util.Validation;

public class StampDetailDeleteDialogFragment extends BaseOkCancelDialogFragment {
    public static StampDetailDeleteDialogFragment newInstance() {
        return new StampDetailDeleteDialogFragment();
    }

    public StampDetailDeleteDialogFragment() {
        ACTION_OK = R.string.delete_dialog_action_ok;
        DIALOG_MESSAGE = R.string.msg_200_001;
    }

    /**
     * Null if the host is not a StampDetailActivity, and onClick does not check it.
     */
    private StampDetailActivity stampDetailActivity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // OK is the negative button in the base class layout, and Cancel falls through.
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            int stampId = stampDetailActivity.getStampId();
            Log.d("DeleteDialog", "onClick:stampId:" + stampId);
            if (StampDetailPresenter.deleteData(stampId)) {
                stampDetailActivity.finish();
            } else {
                new Validation(getFragmentManager()).showErrorDialog(GMError.ERR100_004);
            }
            this.dismiss();
        }
    }

    @Override
    protected void onAttachContext(Context context) {
        Log.d("DeleteDialog", "onAttach");
        try {
            stampDetailActivity = (StampDetailActivity) context;
        } catch (ClassCastException e) {
        }
    }
}
