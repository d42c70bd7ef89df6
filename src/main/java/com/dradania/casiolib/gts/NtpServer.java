/*
 * Lists the NTP host names to ask, each with an enable flag; all four entries are enabled.
 */
package com.dradania.casiolib.gts;

/**
 * NTP servers asked for the time. At least three of them must answer for an NTP offset to be used.
 */
public enum NtpServer {
    POOL_0("0.pool.ntp.org", true),
    POOL_1("1.pool.ntp.org", true),
    POOL_2("2.pool.ntp.org", true),
    POOL_3("3.pool.ntp.org", true),
    ;

    private final String mUrl;
    private final boolean mEnable;

    NtpServer(String aUrl, boolean aEnable) {
        mUrl = aUrl;
        mEnable = aEnable;
    }

    public String getUrl() {
        return mUrl;
    }

    public boolean isEnable() {
        return mEnable;
    }
}
