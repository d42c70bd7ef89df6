/*
 * Receives the finished 3D map JSON string from the use case.
 */
package com.dradania.gshockplus2.ext.rangeman.domain.usecase.threed;

public interface ThreeDMapUseCaseOutput {
    void setJson(String json);
}
