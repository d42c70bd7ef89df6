/* Stand-in for the Play Licensing library's LicenseCheckerCallback. */
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {
    /**
     * Only the refusal callback exists here, while the library's callback also has allow and
     * applicationError.
     */
    void dontAllow(int reason);
}
