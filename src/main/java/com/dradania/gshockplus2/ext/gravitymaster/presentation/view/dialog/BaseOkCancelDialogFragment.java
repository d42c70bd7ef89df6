/*
 * Confirmation dialog base: it shows a message with two buttons, dismisses itself on pause, and
 * gives subclasses one attach hook. Subclasses set the protected label and message resource ids in
 * their constructors, and onCreateDialog reads them. They also override onClick to act on the OK
 * choice. The OK label sits on the negative button and Cancel on the positive one, so the confirm
 * action always arrives as BUTTON_NEGATIVE.
 */
package com.dradania.gshockplus2.ext.gravitymaster.presentation.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.QuickClickChecker;

public class BaseOkCancelDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    /**
     * These are resource ids read when the dialog is built. A subclass constructor can replace
     * them because these initializers run before the subclass constructor body.
     */
    protected int ACTION_OK = R.string.action_ok;
    protected int ACTION_CANCEL = R.string.action_cancel;
    protected int DIALOG_MESSAGE = R.string.msg_200_002;

    public static BaseOkCancelDialogFragment newInstance() {
        return new BaseOkCancelDialogFragment();
    }

    @SuppressWarnings("deprecation")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The labels are swapped against the button roles: Cancel is the positive button and OK is
        // the negative one.
        return new AlertDialog.Builder(getActivity(), R.style.OkCancelAlertDialogStyle)
                .setMessage(getResources().getString(DIALOG_MESSAGE))
                .setPositiveButton(getResources().getString(ACTION_CANCEL), this)
                .setNegativeButton(getResources().getString(ACTION_OK), this)
                .show();
    }

    @Override
    public void onPause(){
        super.onPause();
        // Dismissing here means the dialog does not stay up once the host pauses.
        this.dismiss();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The check is the only thing done here, and the subclass overrides do not call super.
        if(QuickClickChecker.isQuickClick()){
            return;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Newer platforms deliver onAttach(Context) as well
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            return;
        }
        // On API 22 and lower only this callback arrives, so the hook runs here. With the early
        // return above, onAttachContext runs once per attach on any version.
        onAttachContext(activity);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachContext(context);
    }

    /**
     * Empty hook that subclasses override to capture the host activity.
     */
    protected void onAttachContext(Context context) {
    }
}
