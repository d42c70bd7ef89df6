/*
 * Callback that receives a JSON string for the 3D map screen.
 */
package com.dradania.gshockplus2.ext.gravitymaster.presentation.presenter.threed;

public interface ThreeDMapOutput {
    public void setJson(String value);
}
