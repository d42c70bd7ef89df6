/*
 * Keeps one lazily created, shared GDateFormat for stopwatch timestamps in Locale.US, built with a
 * pattern whose trailing Z is quoted and so written as a literal.
 */
package com.dradania.gshockplus2.ext.steptracker.util;

import com.dradania.gshockplus2.ext.common.util.GDateFormat;

import java.util.Locale;

public class StwDateFormatManager {
    /**
     * Package-private; getInstance creates it inside a synchronized block, so concurrent first
     * calls get the same instance.
     */
    static StwDateFormatManager self;

    private GDateFormat stopwatch = new GDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);

    public GDateFormat getStopwatch() {
        return this.stopwatch;
    }

    public static synchronized StwDateFormatManager getInstance() {
        if (self == null) {
            self = new StwDateFormatManager();
        }
        return self;
    }

    private StwDateFormatManager() {

    }
}
