/*
 * Callback for a changed target time or page, keyed by index.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.stopwatch.dialog;

public interface TargetTimeSelectListener {

    void onChanged(int index, String time);

    void onPageChanged(int index);

}
