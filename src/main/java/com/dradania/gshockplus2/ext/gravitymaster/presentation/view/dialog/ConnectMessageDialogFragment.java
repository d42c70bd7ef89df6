/*
 * Two-button prompt whose title, text and labels come from the static
 * WatchIFReceptor.connectMessages, read when the dialog is built. A button press is passed to
 * WatchIFReceptor.keepConnectionObserver as a yes/no answer about the watch connection. The
 * buttonTitleOK button reports true and the buttonTitleNG button reports false. The dialog
 * dismisses itself on pause, and onAttachContext is an empty hook called once per attach.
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
import com.dradania.gshockplus2.ext.gravitymaster.xamarin.WatchIFReceptor;

public class ConnectMessageDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    public static ConnectMessageDialogFragment newInstance() {
        return new ConnectMessageDialogFragment();
    }

    @SuppressWarnings("deprecation")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The NG label goes on the positive button and the OK label on the negative one, which is
        // why onClick maps BUTTON_NEGATIVE to true.
        return new AlertDialog.Builder(getActivity(), R.style.OkCancelAlertDialogStyle)
                .setTitle(WatchIFReceptor.connectMessages.title)
                .setMessage(WatchIFReceptor.connectMessages.detail)
                .setPositiveButton(WatchIFReceptor.connectMessages.buttonTitleNG, this)
                .setNegativeButton(WatchIFReceptor.connectMessages.buttonTitleOK, this)
                .show();
    }

    @Override
    public void onPause(){
        super.onPause();
        this.dismiss();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog closes on any button press, so the choice is reported even for a quick click.
        // With no observer registered the click only closes the dialog.
        WatchIFReceptor.EXTGravityMasterWatchIFObserver obs = WatchIFReceptor.keepConnectionObserver;
        if (obs == null) {
            return;
        }

        if (which == DialogInterface.BUTTON_NEGATIVE) {
            obs.onWatchConnection(true);
        } else if (which == DialogInterface.BUTTON_POSITIVE) {
            obs.onWatchConnection(false);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Newer platforms deliver onAttach(Context) as well
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            return;
        }
        onAttachContext(activity);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachContext(context);
    }

    protected void onAttachContext(Context context) {
    }
}
