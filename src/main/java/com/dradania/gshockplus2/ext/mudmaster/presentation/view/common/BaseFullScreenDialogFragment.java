package com.dradania.gshockplus2.ext.mudmaster.presentation.view.common;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.view.ViewGroup;

/**
 * Dialog fragment that fills the screen. Subclasses get the attached context through
 * onAttachContext.
 */
public abstract class BaseFullScreenDialogFragment extends DialogFragment {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachContext(context);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Called when the fragment is attached, with the host's context.
     */
    protected abstract void onAttachContext(Context context);
}
