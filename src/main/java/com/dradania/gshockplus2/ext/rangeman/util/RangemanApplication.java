/*
 * Holds the process-wide instance, whose construction initializes CommonApplication. initialize
 * must run before getInstance, which throws otherwise.
 */
package com.dradania.gshockplus2.ext.rangeman.util;

import android.content.Context;

import com.dradania.gshockplus2.ext.common.util.CommonApplication;
import com.dradania.gshockplus2.ext.common.util.CountryCodeDataSource;

public class RangemanApplication {
    static RangemanApplication self;

    public RangemanApplication(Context context) {
        CommonApplication.initialize(context);
    }

    public static RangemanApplication getInstance() {
        if (null == self) {
            throw new RuntimeException("RangemanApplication should be initialized!");
        }
        return self;
    }

    public Context getApplicationContext() {
        return CommonApplication.getInstance().getApplicationContext();
    }

    /**
     * Only the first call builds the instance; later calls ignore their context.
     */
    public synchronized static void initialize(Context mContext) {
        if (self == null) {
            self = new RangemanApplication(mContext);
        }
    }

    /**
     * Returns false until initialize has run, instead of throwing.
     */
    public static boolean isChina() {
        return null != self ? self.isChinaInternal() : false;
    }

    private boolean isChinaInternal() {
        String countryCode = CountryCodeDataSource.getCountryCodeSync();
        // A country code of either "CN" or "99" gives true.
        return "CN".equals(countryCode) || "99".equals(countryCode);
    }
}
