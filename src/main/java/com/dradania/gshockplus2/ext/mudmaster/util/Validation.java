/*
 * Checks one numeric value against the rule chosen by a string resource ID. It remembers that ID
 * so a later showErrorDialog call can show the matching message in an OK dialog.
 */
package com.dradania.gshockplus2.ext.mudmaster.util;

import android.app.FragmentManager;

import com.dradania.gshockplus2.ext.common.presentation.view.dialog.CommonOkDialogFragment;
import com.dradania.gshockplus2.ext.gravitymaster.R;

public class Validation {

    int stringResourceId;
    FragmentManager fragmentManager;

    public Validation(FragmentManager fragmentManager, int stringResouceId) {
        this.fragmentManager = fragmentManager;
        this.stringResourceId = stringResouceId;
    }

    /**
     * Leaves stringResourceId at 0 until valid runs.
     */
    public Validation(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Returns true when the value breaks the rule, not when it passes. The ID is reset to -1
     * first, so after a passing check showErrorDialog() passes -1. An ID matching none of the
     * branches always returns false.
     */
    public boolean valid(int resouceId, double value) {
        stringResourceId = -1;

        if (resouceId == R.string.mdw_validation_empty_title) {
            // Both the empty rule and the blank-only rule flag only an exact zero.
            if (value == 0) {
                stringResourceId = R.string.mdw_validation_empty_title;
                return true;
            }
        } else if (resouceId == R.string.mdw_validation_50_characters_over) {
            // The limit is strict: 50 passes and 51 fails, and the 255 rule below works the same
            // way.
            if (value > 50) {
                stringResourceId = R.string.mdw_validation_50_characters_over;
                return true;
            }
        } else if (resouceId == R.string.mdw_validation_255_characters_over) {
            if (value > 255) {
                stringResourceId = R.string.mdw_validation_255_characters_over;
                return true;
            }
        } else if (resouceId == R.string.mdw_validation_blank_only_title) {
            if (value == 0) {
                stringResourceId = R.string.mdw_validation_blank_only_title;
                return true;
            }
        } else if (resouceId == R.string.mdw_validation_altitude_over_m) {
            // Both bounds are inclusive: -10000 and 10000 pass, while 10000.5 fails. The feet rule
            // below works the same way with its own bounds.
            if (value < -10000 || 10000 < value) {
                stringResourceId = R.string.mdw_validation_altitude_over_m;
                return true;
            }
        } else if (resouceId == R.string.mdw_validation_altitude_over_ft) {
            if (value < -32808.40 || 32808.40 < value) {
                stringResourceId = R.string.mdw_validation_altitude_over_ft;
                return true;
            }
        }
        return false;
    }

    public void showErrorDialog() {
        // Uses the ID stored by the last valid call, or the constructor's value if valid has not
        // run.
        showErrorDialog(fragmentManager, stringResourceId);
    }

    public void showErrorDialog(int resouceId) {
        showErrorDialog(fragmentManager, resouceId);
    }

    /**
     * エラーダイアログを表示する
     *
     * @param message 表示するメッセージの文字列リソースID
     */
    public static void showErrorDialog(android.app.FragmentManager fragmentManager, int message) {
        CommonOkDialogFragment.show(fragmentManager, message);
    }
}
