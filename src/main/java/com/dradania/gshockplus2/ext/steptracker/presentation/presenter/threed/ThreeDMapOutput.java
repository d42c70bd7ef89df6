/*
 * Callback that receives the JSON text built for the 3D map.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.threed;

public interface ThreeDMapOutput {
    void setJson(String json);
}
