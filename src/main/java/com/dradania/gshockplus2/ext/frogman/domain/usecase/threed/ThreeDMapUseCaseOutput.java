/*
 * Callback contract through which a listener receives a JSON string.
 */
package com.dradania.gshockplus2.ext.frogman.domain.usecase.threed;

public interface ThreeDMapUseCaseOutput {
    void setJson(String json);
}
