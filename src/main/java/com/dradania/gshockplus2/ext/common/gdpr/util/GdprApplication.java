/*
 * Keeps one shared instance holding the application Context and an optional consent observer for
 * the GDPR code path. Each initialization also passes that Context to CommonApplication. Callers
 * run one of the libraryInitialize overloads first; after that, isInitialized reports true and
 * getApplicationContext returns the stored Context. getInstance alone creates the object but
 * leaves its Context null.
 */
package com.dradania.gshockplus2.ext.common.gdpr.util;

import android.content.Context;

import com.dradania.gshockplus2.ext.common.gdpr.xamarin.WatchIFReceptor;
import com.dradania.gshockplus2.ext.common.util.CommonApplication;

public class GdprApplication {

    private static GdprApplication self;
    private Context mContext = null;
    /**
     * Set only by the two-argument initializer, and only when the observer given is non-null, so a
     * later call passing null keeps the observer set before.
     */
    private WatchIFReceptor.EXTGdprConsentObserver mEXTGdprConsentObserver;
    private boolean mIsChina = false;


    private GdprApplication() {
    }

    public static synchronized GdprApplication getInstance() {
        if (self == null) {
            self = new GdprApplication();
        }
        return self;
    }

    public static synchronized boolean isInitialized() {
        return (self != null && self.getApplicationContextInternal() != null);
    }

    public static synchronized void libraryInitialize(Context context) {
        if (self == null) {
            self = new GdprApplication();
        }
        self.libraryInitializeInternal(context);
    }

    private void libraryInitializeInternal(Context context) {
        // The application Context is stored instead of the one passed in, so an Activity handed in
        // is not held by the long-lived instance.
        mContext = context.getApplicationContext();
        CommonApplication.initialize(mContext);
    }

    public static synchronized void libraryInitialize(Context context
        , WatchIFReceptor.EXTGdprConsentObserver mEXTGdprConsentObserver) {
        if (self == null) {
            self = new GdprApplication();
        }
        self.libraryInitializeInternal(context, mEXTGdprConsentObserver);
    }

    private void libraryInitializeInternal(Context context
            , WatchIFReceptor.EXTGdprConsentObserver mEXTGdprConsentObserver) {
        mContext = context.getApplicationContext();
        if (null != mEXTGdprConsentObserver) {
            this.mEXTGdprConsentObserver = mEXTGdprConsentObserver;
        }
        CommonApplication.initialize(mContext);
    }


    public WatchIFReceptor.EXTGdprConsentObserver getEXTGdprConsentObserver() {
        return mEXTGdprConsentObserver;
    }

    public static synchronized Context getApplicationContext() {
        if (self == null) {
            // Thrown only while no instance exists; once getInstance has run but no initializer
            // has, this returns null instead of throwing.
            throw new IllegalStateException("Context is incomplete.");
        }
        return self.getApplicationContextInternal();
    }

    private Context getApplicationContextInternal() {
        return mContext;
    }
}
