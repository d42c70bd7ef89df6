package com.dradania.gshockplus2.ext.rangeman.presentation.presenter.threed;

/**
 * ThreeDMapOutput
 */
public interface ThreeDMapOutput {

    /**
     * setJson
     * @param json json
     */
    void setJson(String json);
}
