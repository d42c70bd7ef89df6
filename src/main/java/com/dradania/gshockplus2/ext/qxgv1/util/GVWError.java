/*
 * Maps each error code to an Android string resource id, so one enum value can be both checked by
 * Validation and shown as a dialog message.
 */
package com.dradania.gshockplus2.ext.qxgv1.util;

import com.dradania.gshockplus2.ext.gravitymaster.R;

public enum GVWError {
    /**
     * Each constant carries only its resource id; codes with suffixes such as _1 and _2 are
     * separate codes with separate messages.
     */
    ERR100_001(R.string.gvw_error_100_001),
    ERR100_002(R.string.gvw_error_100_002),
    ERR100_003(R.string.gvw_error_100_003),
    ERR100_004(R.string.gvw_error_100_004),
    ERR100_005(R.string.gvw_error_100_005),
    ERR100_006(R.string.gvw_error_100_006),
    ERR100_007(R.string.gvw_error_100_007),
    ERR200_001(R.string.gvw_error_200_001),
    ERR200_002(R.string.gvw_error_200_002),
    ERR200_003(R.string.gvw_error_200_003),
    ERR300_001_1(R.string.gvw_error_300_001_1),
    ERR300_001_2(R.string.gvw_error_300_001_2),
    ERR300_002(R.string.gvw_error_300_002),
    ERR300_003(R.string.gvw_error_300_003),
    ERR300_004(R.string.gvw_error_300_004),
    ERR500_001(R.string.gvw_error_500_001),
    ERR999_999(R.string.gvw_error_999_999);

    /**
     * Resource id from R.string, read through getMessageId when an OK dialog is shown.
     */
    private final int messageId;

    GVWError(int messageId) {
        this.messageId = messageId;
    }

    public int getMessageId() {
        return messageId;
    }

}
