/*
 * Receives the JSON string that ThreeDMapUseCase builds for the 3D view.
 */
package com.dradania.gshockplus2.ext.gravitymaster.domain.usecase;

public interface ThreeDMapUseCaseOutput {
	/**
	 * json設定
	 * @param json
	 */
	public void setJson(String json);
}
