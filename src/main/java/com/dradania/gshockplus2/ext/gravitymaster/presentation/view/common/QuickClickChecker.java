/*
 * Throttles taps through one static timestamp shared by all callers. isQuickClick only reads that
 * timestamp. It moves only in isQuickBackButtonClick, when that call is not throttled, and in
 * updateLastClickTime.
 */
package com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common;

import android.util.Log;

public class QuickClickChecker {

    private static long lastClickTime = 0L;

    public static boolean isQuickClick() {
        long currentClickTime = System.currentTimeMillis();
        long elapsedTime = currentClickTime - lastClickTime;

        return (elapsedTime < 1000);
    }

    public  static boolean isQuickBackButtonClick() {
        Log.d("___","isQuickBackButtonClick");
        long currentClickTime = System.currentTimeMillis();
        long elapsedTime = currentClickTime - lastClickTime;

        if( elapsedTime < 1000) {
            return true;
        }else{
            Log.d("___","isQuickBackButtonClick:" + elapsedTime );
            lastClickTime = currentClickTime;
            return false;
        }
    }

    public  static void updateLastClickTime() {
        Log.d("___","updateLastClickTime");
        // Stores a time one second ahead, so isQuickClick stays true for about two seconds: if
        // this is called at t, the elapsed time is negative until t+1000 and under 1000 until
        // t+2000.
        lastClickTime = System.currentTimeMillis() + 1000L;
    }

}
