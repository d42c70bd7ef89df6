/*
 * Checks a count against a per-error limit and shows the matching error message in an OK dialog.
 * An instance wraps either a platform FragmentManager or an androidx one, and every instance
 * method uses the androidx manager when it is set, otherwise the platform one. valid records the
 * error it finds in checkError, and the showErrorDialog overloads without an error argument
 * display that stored error, so they need a prior valid call that returned true or a constructor
 * that set the error. The static overloads do the actual display through the common OK dialog
 * fragments.
 */
package com.dradania.gshockplus2.ext.qxgv1.util;

import android.app.FragmentManager;

import com.dradania.gshockplus2.ext.common.presentation.view.dialog.CommonOkDialogFragment;
import com.dradania.gshockplus2.ext.common.presentation.view.dialog.CommonOkDialogV4Fragment;

public class Validation {
    private GVWError checkError;
    private FragmentManager fragmentManager;
    private androidx.fragment.app.FragmentManager fragmentManagerv4;

    public Validation(androidx.fragment.app.FragmentManager fragmentManagerv4) {
        this.fragmentManagerv4 = fragmentManagerv4;
    }

    public Validation(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public Validation(FragmentManager fragmentManager, GVWError gvwError) {
        this.fragmentManager = fragmentManager;
        this.checkError = gvwError;
    }

    public Validation(androidx.fragment.app.FragmentManager fragmentManagerv4, GVWError gvwError) {
        this.fragmentManagerv4 = fragmentManagerv4;
        this.checkError = gvwError;
    }

    /**
     * Returns true when enableCount breaks the rule for gvwError and stores that error; otherwise
     * returns false with checkError left null, even if an earlier call had set it. Only four codes
     * have a rule, and every other code always passes.
     */
    public boolean valid(GVWError gvwError, int enableCount) {
        checkError = null;
        // Switching on a null gvwError throws NullPointerException, after checkError has already
        // been cleared.
        switch (gvwError) {
            case ERR100_001:
                break;
            case ERR100_002:
                break;
            case ERR100_003:
                break;
            case ERR100_004:
                break;
            case ERR100_005:
                break;
            case ERR100_006:
                break;
            case ERR100_007:
                break;
            case ERR200_001:
                break;
            case ERR200_002:
                break;
            case ERR200_003:
                break;
            case ERR300_001_1:
                // Upper limit of 50: a count of 50 passes and 51 fails.
                if (enableCount > 50) {
                    checkError = gvwError;
                    return true;
                }
                break;
            case ERR300_001_2:
                // Upper limit of 255: a count of 255 passes and 256 fails.
                if (enableCount > 255) {
                    checkError = gvwError;
                    return true;
                }
                break;
            case ERR300_002:
                // Only a count of exactly zero fails; any other value, including a negative one,
                // passes.
                if (enableCount == 0) {
                    checkError = gvwError;
                    return true;
                }
                break;
            case ERR300_003:
                // Same zero rule as ERR300_002, but reported with this code's own message.
                if (enableCount == 0) {
                    checkError = gvwError;
                    return true;
                }
                break;
            case ERR300_004:
                break;
            case ERR500_001:
                break;
            case ERR999_999:
                break;
        }
        return false;
    }

    /**
     * checkError must be non-null here because its message id is read; after valid returned false
     * it is null.
     */
    public void showErrorDialog() {
        if (this.fragmentManagerv4 != null) {
            showErrorDialog(this.fragmentManagerv4, this.checkError);
        } else {
            showErrorDialog(this.fragmentManager, this.checkError);
        }
    }

    /**
     * isCancel is passed unchanged to the dialog fragment's show method.
     */
    public void showErrorDialog(boolean isCancel) {
        if (this.fragmentManagerv4 != null) {
            showErrorDialog(this.fragmentManagerv4, this.checkError, isCancel);
        } else {
            showErrorDialog(this.fragmentManager, this.checkError, isCancel);
        }
    }

    public void showErrorDialog(GVWError gvwError) {
        if (this.fragmentManagerv4 != null) {
            showErrorDialog(this.fragmentManagerv4, gvwError);
        } else {
            showErrorDialog(this.fragmentManager, gvwError);
        }
    }

    public void showErrorDialog(GVWError gvwError, boolean isCancel) {
        if (this.fragmentManagerv4 != null) {
            showErrorDialog(this.fragmentManagerv4, gvwError, isCancel);
        } else {
            showErrorDialog(this.fragmentManager, gvwError, isCancel);
        }
    }

    /**
     * Resolves the message through getMessageId and passes that resource id to the androidx OK
     * dialog.
     */
    public static void showErrorDialog(androidx.fragment.app.FragmentManager fragmentManagerv4, GVWError checkError) {
        CommonOkDialogV4Fragment.show(fragmentManagerv4, checkError.getMessageId());
    }

    public static void showErrorDialog(FragmentManager fragmentManager, GVWError checkError) {
        CommonOkDialogFragment.show(fragmentManager, checkError.getMessageId());
    }

    public static void showErrorDialog(androidx.fragment.app.FragmentManager fragmentManagerv4, GVWError checkError, boolean isCancel) {
        CommonOkDialogV4Fragment.show(fragmentManagerv4, checkError.getMessageId(), isCancel);
    }

    public static void showErrorDialog(FragmentManager fragmentManager, GVWError checkError, boolean isCancel) {
        CommonOkDialogFragment.show(fragmentManager, checkError.getMessageId(), isCancel);
    }
}
