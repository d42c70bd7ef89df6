/*
 * Provides a tracking facade whose screen and event calls only write debug log lines, each naming
 * the build's debug flag. Categories and actions are enums that map to lowercase string values,
 * and the overloads accept either these enums or raw strings. Every logging call holds the same
 * lock object, so calls from different threads are logged one at a time.
 */
package com.dradania.casiolib.analytics;

import android.content.Context;

import com.dradania.casiolib.BuildConfig;
import com.dradania.casiolib.application.PrivacySettings;
import com.dradania.casiolib.util.Log;

/**
 * analytics tracking; calls are only logged
 *
 */
public final class Analytics {

    /**
     * Lets callers pass their own screen identifiers; only the string from getValue is used.
     */
    public static interface IScreenType {
        public String getValue();
    }

    /*
	 * category
	 */
    public static enum Category {
        WATCH("watch"),
        CONNECTION_STATUS("connection_status");
        
        private final String mValue;

        private Category(final String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }        
    }


    /*
	 * action
	 */
    public static enum Action {
        CONNECT("connect"),	// send connect
        TIME_ADJUST("time_adjust")	// send time correct
        ;


        private final String mValue;

        private Action(final String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    private final Context mContext;
    private final Object mLockObject = new Object();


    public Analytics(final Context aContext) {
        mContext = aContext;
    }


	/**
	 * init. <br>
	 * 
	 * @param aVersionName	for analytics data
	 */
	public void init(final String aVersionName) {
        synchronized (mLockObject) {
        }
	}

    private boolean isEnableSendGoogleAnalytics() {
        return PrivacySettings.isEnableSendGoogleAnalytics(mContext);
    }

	/**
	 * Delegates to the string overload, so the screen type must not be null.
	 */
	public void sendScreenTracker(final IScreenType aScreenType) {
	    sendScreenTracker( aScreenType.getValue() );	        
	}
	
    public void sendScreenTracker(final String aValue) {
        synchronized (mLockObject) {
            Log.d(Log.Tag.OTHER, "sendScreenTracker() debug=" + BuildConfig.DEBUG + ", value=" + aValue);
        }
    }

    /**
     * Both enums are converted to strings before the lock is taken; a null category or action
     * throws here.
     */
    public void sendEventTracker(final Category aCategory, final Action aAction, final String aLabel) {
        final String category = aCategory.getValue();
        final String action = aAction.getValue();
        
        synchronized (mLockObject) {
            Log.d(Log.Tag.OTHER, "sendEventTracker() debug=" + BuildConfig.DEBUG + ", category=" + category + ", action=" + action + ". label="+ aLabel);
        }
    }
    /**
     * Takes the action as free text for actions that have no Action constant.
     */
    public void sendEventTracker(final Category aCategory, final String aAction, final String aLabel) {
        final String category = aCategory.getValue();
        
        synchronized (mLockObject) {
            Log.d(Log.Tag.OTHER, "sendEventTracker() debug=" + BuildConfig.DEBUG + ", category=" + category + ", action=" + aAction + ". label="+ aLabel);
        }
    }

    /**
     * This overload takes raw strings for every part and adds a numeric value to the log line.
     */
    public void sendEventTracker(final String aCategory, final String aAction, final String aLabel, final long aValue) {
        synchronized (mLockObject) {
            Log.d(Log.Tag.OTHER, "sendEventTracker() debug=" + BuildConfig.DEBUG + ", category=" + aCategory + ", action=" + aAction + ". label="+ aLabel + ", value=" + aValue);
        }
    }

}
