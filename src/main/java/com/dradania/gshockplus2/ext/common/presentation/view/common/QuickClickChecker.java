/*
 * Shares one static lastClickTime across three calls. isQuickClick only reads it,
 * isQuickBackButtonClick also stores the current time once a second has passed, and
 * updateLastClickTime sets it a second ahead. Both checks return true while less than 1000 ms
 * separate now from the stored time.
 */
package com.dradania.gshockplus2.ext.common.presentation.view.common;

import android.util.Log;

public class QuickClickChecker {
    // the value counts milliseconds
    private static long lastClickTime;

    public static boolean isQuickClick() {
        long currentTime = System.currentTimeMillis();
        long timeDiff = currentTime - lastClickTime;
        if (timeDiff < 1000) {
            return true;
        }
        return false;
    }
    public static boolean isQuickBackButtonClick() {
        Log.d("___", "isQuickBackButtonClick");
        long currentTime = System.currentTimeMillis();
        long timeDiff = currentTime - lastClickTime;
        if (timeDiff < 1000) {
            return true;
        }
        Log.d("___", "isQuickBackButtonClick:" + timeDiff);
        lastClickTime = currentTime;
        return false;
    }
    public static void updateLastClickTime(){
        Log.d("___", "updateLastClickTime");
        // Storing now + 1000 makes both checks report quick for about two seconds after this call.
        lastClickTime = System.currentTimeMillis() + 1000;
    }
}
