/*
 * Checks integer inputs against the rule tied to a GMError and shows error dialogs through the
 * given FragmentManager. valid records the failing error in checkError. The no-argument
 * showErrorDialog and showOkCancelErrorDialog then display that stored error, so they follow
 * either a valid call that returned true or the constructor that supplies an error.
 */
package com.dradania.gshockplus2.ext.gravitymaster.util;

import android.app.FragmentManager;

import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.dialog.BaseOkDialogFragment;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.dialog.ErrorOkCancelDialogFragment;

/**
 * Validation input value
 */
public class Validation {
    FragmentManager fragmentManager;
    /**
     * Set by valid or by the two-argument constructor. valid clears it first, so it is null after
     * any check that passes.
     */
    GMError checkError;

    /**
     * Constructor
     *
     * @param fragmentManager
     */
    public Validation(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * @param fragmentManager
     * @param checkError
     */
    public Validation (FragmentManager fragmentManager, GMError checkError) {
        this.fragmentManager = fragmentManager;
        this.checkError = checkError;
    }

    /**
     * Validation int value
     *
     * @param error
     * @param value
     * @return
     */
    public boolean valid(GMError error, int value) {
        // Returns true when the value breaks the rule, so true means an error. Example:
        // ERR400_001_1 with 51 returns true and stores the error, while 50 returns false. Errors
        // without a case below always return false.
        checkError = null;
        // ERR400_001_2 rejects values above 255. ERR400_002 and ERR400_003 reject exactly 0.
        // ERR400_005 rejects values below 1, and ERR600_003 rejects values below 140.
        switch (error) {
            case ERR400_001_1:
                if (value > 50) {
                    checkError = error;
                    return true;
                }
                break;
            case ERR400_001_2:
                if (value > 255) {
                    checkError = error;
                    return true;
                }
                break;
            case ERR400_002:
                if (value == 0) {
                    checkError = error;
                    return true;
                }
                break;
            case ERR400_003:
                if (value == 0) {
                    checkError = error;
                    return true;
                }
                break;
            case ERR400_005:
                if (value < 1) {
                    checkError = error;
                    return true;
                }
                break;
            case ERR600_003:
                if (value < 140) {
                    checkError = error;
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Show error dialog
     *
     */
    public void showErrorDialog() {
        BaseOkDialogFragment fragment = BaseOkDialogFragment.newInstance(checkError);
        fragment.show(fragmentManager, "errorComfirm");
    }

    /**
     * Show error dialog
     */
    public void showErrorDialog(GMError errorMessage) {
        BaseOkDialogFragment fragment = BaseOkDialogFragment.newInstance(errorMessage);
        fragment.show(fragmentManager, "errorComfirm");
    }

    /**
     * A static variant for callers without a Validation instance. Every dialog here uses the same
     * tag "errorComfirm".
     */
    public static void showErrorDialog(FragmentManager fragmentManager, GMError errorMessage) {
        BaseOkDialogFragment fragment = BaseOkDialogFragment.newInstance(errorMessage);
        fragment.show(fragmentManager, "errorComfirm");
    }

    /**
     * Show error dialog
     */
    public void showOkCancelErrorDialog(ErrorOkCancelDialogFragment.PositiveOnClickListener positiveOnClickListener) {
        ErrorOkCancelDialogFragment fragment = ErrorOkCancelDialogFragment.newInstance(checkError, positiveOnClickListener);
        fragment.show(fragmentManager, "errorComfirm");
    }
}
