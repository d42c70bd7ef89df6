/*
 * Reads, from an asset CSV, which time-zone offsets take part in periodic DST updates and the
 * radio ID for each, keyed by offset in minutes. Without a configured path, every offset is
 * enabled and radio IDs are 0. Otherwise isEnableAutoSetting and getRadioId look the offset up in
 * the parsed table.
 */
package com.dradania.casiolib.application;

import android.content.Context;
import android.util.SparseArray;

import com.dradania.casiolib.util.FileReader;
import com.dradania.casiolib.util.Log;

import java.io.IOException;

/**
 * DST定期更新処理対象腕時計リストの設定値取得
 *
 */
public final class DstAutoRepEnable {

	/**
	 * Each row needs a time-zone column and a radio-ID column; any later columns are ignored.
	 */
	private static final int MIN_LENGTH = 2;
	private static final int INDEX_TIME_ZONE = 0;
	private static final int INDEX_RADIO_ID = 1;

	/**
	 * True only when no path is configured, in which case mEnableTimeZoneData is null.
	 */
	private final boolean mAllEnabled;
	private final SparseArray<DstAutoRepInfo> mEnableTimeZoneData;

	private DstAutoRepEnable(final boolean allEnabled, final SparseArray<DstAutoRepInfo> enableTimeZoneData) {
		mAllEnabled= allEnabled;
		mEnableTimeZoneData= enableTimeZoneData;
	}
	
	/**
	 * タイムゾーンでDST定期更新処理が有効か判定
	 * @param timeZone タイムゾーン offset[min]
	 * @return DST定期更新処理が有効か
	 */
	public boolean isEnableAutoSetting(final int timeZone) {
		if (mAllEnabled) {
			return true;
		}else {
			boolean enabled= false;
			if (mEnableTimeZoneData.get(timeZone) != null) {
				enabled= true;
			}
			return enabled;
		}
	}
	
	/**
	 * タイムゾーンに該当するRadioIdを取得
	 * @param timeZone タイムゾーン offset[min]
	 * @return radioId
	 */
	public int getRadioId(final int timeZone) {
		// The null check covers the all-enabled case, which has no table. An unknown offset gives
		// 0.
		final DstAutoRepInfo info= (mEnableTimeZoneData == null) ? null : mEnableTimeZoneData.get(timeZone);
		return (info == null) ? 0 : info.mRadioId;
	}
	
	/**
	 * CSVから設定値を取得し、DstAutoRepEnableのインスタンスを生成
	 * @param context アプリケーションのContext
	 * @return DstAutoRepEnable
	 */
	public static DstAutoRepEnable load(final Context context) {
		final String dstAutoRepEnableFilePath= CasioLib.getInstance().getConfig().mDstAutoRepEnableFilePath;
		if (dstAutoRepEnableFilePath == null) {
			return new DstAutoRepEnable(true, null);
		}

		DstAutoRepEnable instance= null;
		FileReader reader= null;
		try {
			try {
				reader= FileReader.createFromAssets(context, dstAutoRepEnableFilePath);
				// A null reader, or an IOException while opening or reading, returns null, so
				// callers must handle null. Rows already parsed are then discarded.
				if (reader != null) {
					instance= load(reader);
				}
			}finally {
				if (reader != null) {
					reader.close();
				}
			}
		}catch (final IOException e) {
			Log.w(Log.Tag.OTHER, "catch:", e);
		}
		
		return instance;
	}

	/**
	 * The first line is skipped as a header. Offsets are in hours and converted to minutes: 9
	 * gives 540, 5.5 gives 330 and -3.5 gives -210. A later row with the same offset replaces the
	 * earlier one.
	 */
	private static DstAutoRepEnable load(final FileReader reader) throws IOException {
		final SparseArray<DstAutoRepInfo> data= new SparseArray<DstAutoRepInfo>();
		boolean isFirst= true;
		String line= null;
		while ((line= reader.readLine()) != null) {
			// ヘッダ行
			if (isFirst) {
				isFirst= false;
				continue;
			}
			// String.split drops trailing empty fields, so "9," yields one value and is skipped as
			// too short.
			final String[]values= line.split(",");
			if (values.length < MIN_LENGTH) {
				Log.w(Log.Tag.OTHER, "Unknown value:" + line);
				continue;
			}
			final String timeZoneValue= values[INDEX_TIME_ZONE];
			final String radioIdValue= values[INDEX_RADIO_ID];
			try {
				final int timeZone= Math.round(Float.parseFloat(timeZoneValue) * 60);
				final DstAutoRepInfo info= new DstAutoRepInfo();
				info.mRadioId= Integer.parseInt(radioIdValue);
				data.put(timeZone, info);
			}catch (final NumberFormatException e) {
				Log.w(Log.Tag.OTHER, "Unknown value:" + line, e);
			}
		}
		return new DstAutoRepEnable(false, data);
	}
	
	private static class DstAutoRepInfo {
		public int mRadioId;
	}
}
