/*
 * Receives the success flag from RMWActivitySource.updateElevation after elevations come back.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.presenter.myactivity.detail;

public interface MyActivityDetailWebViewOutput {
    void onUpdateElevationResults(boolean result);
}
