/*
 * Makes a platform DialogFragment's window fill its parent once it starts, and sends both attach
 * callbacks into one hook. From API 23 the platform's onAttach(Context) also calls
 * onAttach(Activity). The level check therefore lets only the Context path call the hook there,
 * while older levels, which never call onAttach(Context), use the Activity path.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.common;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Build;
import android.view.ViewGroup;

/**
 * A dialog fragment that covers the whole screen. Subclasses get the host context once through
 * onAttachContext, on every platform level.
 */
public class BaseFullScreenDialogFragment extends DialogFragment {

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog is null when the fragment is not shown as a dialog, and the window can be
        // null, so both are checked.
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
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

    /**
     * Runs once per attach on every platform level; empty by default.
     */
    protected void onAttachContext(Context context) {
    }
}
