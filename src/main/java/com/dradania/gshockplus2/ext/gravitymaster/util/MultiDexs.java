/*
 * Offers a static install hook for an Application that returns without doing anything.
 */
package com.dradania.gshockplus2.ext.gravitymaster.util;

import android.app.Application;

public class MultiDexs {
    public static final void install(Application app) {
    }
}
