/*
 * Checks an input length against the rule tied to an error code. When a check fails it keeps that
 * code, so showErrorDialog can show its message in an OK dialog.
 */
package com.dradania.gshockplus2.ext.rangeman.util;

import android.app.FragmentManager;

import com.dradania.gshockplus2.ext.common.presentation.view.dialog.CommonOkDialogFragment;

/**
 * Validation about input data.
 *
 */
public class Validation {
    FragmentManager fragmentManager;
    RMError checkError;

    public Validation(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public Validation(FragmentManager fragmentManager, RMError checkError) {
        this.fragmentManager = fragmentManager;
        this.checkError = checkError;
    }

    /**
     * Returns true when the input breaks the rule, not when it is valid. ERR300_001_1 fails at 51
     * characters and passes at 50, ERR300_001_2 fails above 255, ERR300_002 and ERR300_003 fail on
     * empty input, and every other code returns false.
     */
    public boolean valid(RMError error, int length) {
        // Cleared first so a passing check leaves no earlier error behind.
        this.checkError = null;
        switch (error) {
        case ERR300_001_1:
            if (length > 50) {
                this.checkError = error;
                return true;
            }
            break;
        case ERR300_001_2:
            if (length > 255) {
                this.checkError = error;
                return true;
            }
            break;
        case ERR300_002:
            if (length == 0) {
                this.checkError = error;
                return true;
            }
            break;
        case ERR300_003:
            if (length == 0) {
                this.checkError = error;
                return true;
            }
            break;
        default:
            break;
        }
        return false;
    }

    /**
     * Call only after valid returned true; with checkError null, getMessageId throws
     * NullPointerException.
     */
    public void showErrorDialog() {
        showErrorDialog(this.fragmentManager, this.checkError);
    }

    public void showErrorDialog(RMError error) {
        showErrorDialog(this.fragmentManager, error);
    }

    public static void showErrorDialog(FragmentManager fragmentManager, RMError error) {
        CommonOkDialogFragment.show(fragmentManager, error.getMessageId());
    }
}
