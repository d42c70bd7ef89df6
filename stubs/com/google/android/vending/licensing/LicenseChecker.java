/* Stand-in for the Play Licensing library's LicenseChecker: its licence server always refuses. */
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {
    public LicenseChecker(Context context, String encodedPublicKey) {
    }

    public void checkAccess(LicenseCheckerCallback callback) {
        // Answers at once and ignores the key, while the library decodes the key and asks the Play
        // licensing service.
        callback.dontAllow(Policy.NOT_LICENSED);
    }
}
