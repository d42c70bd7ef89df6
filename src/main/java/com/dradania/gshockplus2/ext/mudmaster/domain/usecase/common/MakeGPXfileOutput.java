package com.dradania.gshockplus2.ext.mudmaster.domain.usecase.common;

import android.net.Uri;

/**
 * When result is true the written Uri comes with it; this class passes null on failure.
 */
public interface MakeGPXfileOutput {

	/**
	 * GPXファイル作成して終了
	 * @param result
	 * @param file
	 */
	void finishOutputGPXfile(boolean result, Uri file);
}
