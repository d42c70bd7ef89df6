/*
 * Lazily creates one shared pair of date and time formatters, each built from a string-resource
 * pattern with Locale.US.
 */
package com.dradania.gshockplus2.ext.rangeman.util;

import android.content.Context;

import com.dradania.gshockplus2.ext.common.util.CommonApplication;
import com.dradania.gshockplus2.ext.common.util.GDateFormat;
import com.dradania.gshockplus2.ext.gravitymaster.R;

import java.util.Locale;

public class RMWDateFormatManager {

    static RMWDateFormatManager self;
    private GDateFormat RMWDate;
    private GDateFormat RMWTime;

    public GDateFormat getRMWDate() {
        return this.RMWDate;
    }

    public GDateFormat getRMWTime() {
        return RMWTime;
    }

    /**
     * Synchronized so concurrent first calls build only one instance. The patterns are read once,
     * so later resource changes are not picked up.
     */
    public synchronized static RMWDateFormatManager getInstance() {
        if (self == null) {
            self = new RMWDateFormatManager();
        }
        return self;
    }

    /**
     * CommonApplication must be initialized first, because its application context supplies the
     * patterns.
     */
    RMWDateFormatManager() {
        Context context = CommonApplication.getInstance().getApplicationContext();
        RMWDate = new GDateFormat(
                context.getResources().getString(R.string.date_format_single_detail_date), Locale.US);
        RMWTime = new GDateFormat(
                context.getResources().getString(R.string.date_format_single_detail_time), Locale.US);
    }
}
