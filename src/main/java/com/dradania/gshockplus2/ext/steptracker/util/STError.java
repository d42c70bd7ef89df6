/*
 * Lists the step tracker errors, each tied to a string resource id that Validation.showErrorDialog
 * shows as the dialog message.
 */
package com.dradania.gshockplus2.ext.steptracker.util;

import com.dradania.gshockplus2.ext.gravitymaster.R;

public enum STError {
    ERR600_001(R.string.error_600_001),
    ERR600_002(R.string.error_600_002),
    ERR600_003(R.string.error_600_003),
    ERR999_999(R.string.error_999_999);

    private final int messageId;

    STError(int messageId) {
        this.messageId = messageId;
    }

    public int getMessageId() {
        return messageId;
    }
}
