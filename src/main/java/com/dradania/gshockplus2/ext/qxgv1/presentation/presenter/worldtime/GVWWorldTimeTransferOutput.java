/*
 * Callback contract carrying the success flag of a world-time setting result.
 */
package com.dradania.gshockplus2.ext.qxgv1.presentation.presenter.worldtime;

public interface GVWWorldTimeTransferOutput {
    void onWorldTimeSettingResults(boolean bResults);
}
