/*
 * Declares a single callback that receives a JSON string for a three-dimensional map view.
 */
package com.dradania.gshockplus2.ext.frogman.presentation.presenter.threed;

public interface ThreeDMapOutput {
    void setJson(String json);
}
