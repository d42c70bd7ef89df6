/*
 * Pairs a CityInfo with the user's daylight-saving choice, either automatic or a fixed on/off
 * flag, and can write itself into Intent extras and be rebuilt from them under a caller-chosen key
 * prefix. isSummerTime decides summer time from that choice plus the city's rule or Android time
 * zone, and getTimeZone adds the city's DST difference to the base offset when the answer is yes.
 */
package com.dradania.casiolib.application;

import android.content.Intent;
import android.text.TextUtils;

import com.dradania.casiolib.airdata.dstinfo.CityInfo;
import com.dradania.casiolib.ble.client.DstWatchStateValuesCreator;
import com.dradania.casiolib.gts.TimeCorrectInfo;
import com.dradania.casiolib.util.CasioLibUtil;

import java.util.TimeZone;

/**
 * 「都市情報(サマータイムの設定を含む)」 保持用クラス
 *
 */
public class DSTCityInfo {
	/** 都市情報 */
	private static final String EXTRA_CITY_INFO= "extra_city_info";
	/** サマータイム自動設定 */
	private static final String EXTRA_AUTO= "extra_auto";
	private static final String EXTRA_DST_ON= "extra_dst_on";
	
	private final CityInfo mCityInfo;
	/**
	 * While mAuto is true, getDSTSetting and isSummerTime ignore mDstOn, but it is still kept and
	 * saved.
	 */
	private boolean mAuto= false;
	private boolean mDstOn= false;

	/**
	 * Copy constructor
	 * @param xsrc コピー元
	 */
	public DSTCityInfo(final DSTCityInfo xsrc) {
		// Copies the CityInfo reference, not the CityInfo, so both instances share it.
		mCityInfo= xsrc.mCityInfo;
		mAuto= xsrc.mAuto;
		mDstOn= xsrc.mDstOn;
	}
	
	public DSTCityInfo(final CityInfo cityInfo) {
		this(cityInfo, true, false);
	}
	
	public DSTCityInfo(final CityInfo cityInfo, final boolean autoSetting, final boolean dstOn) {
		mCityInfo= cityInfo;
		mAuto= autoSetting;
		mDstOn= dstOn;
	}
	
	/**
	 * Returns null when no city is stored under the prefix. Missing flags fall back to auto on and
	 * DST off, the same as the one-argument constructor. The prefix must match the one given to
	 * saveDataTo.
	 */
	public static DSTCityInfo createFrom(final Intent src, final String prefix) {
		final CityInfo cityInfo= src.getParcelableExtra(prefix + EXTRA_CITY_INFO);
		final boolean auto= src.getBooleanExtra(prefix + EXTRA_AUTO, true);
		final boolean dstOn= src.getBooleanExtra(prefix + EXTRA_DST_ON, false);
		if (cityInfo == null) {
			return null;
		}
		
		return new DSTCityInfo(cityInfo, auto, dstOn);
	}

	/**
	 * DSTCityInfo の設定情報を、intent へ保存する。
	 * @param dst 保存先の Intent
	 * @param prefix キーのプレフィックス
	 */
	public void saveDataTo(final Intent dst, final String prefix) {
		dst.putExtra(prefix + EXTRA_CITY_INFO, mCityInfo);
		dst.putExtra(prefix + EXTRA_AUTO, mAuto);
		dst.putExtra(prefix + EXTRA_DST_ON, mDstOn);
	}

	public CityInfo getCityInfo() {
		return mCityInfo;
	}
	
	/**
	 * AUTO leaves mDstOn unchanged, so the last manual choice is still kept.
	 */
	public void setDSTSetting(final DSTSetting setting) {
		switch (setting) {
		case AUTO:
			mAuto= true;
			break;
		case DST_ON:
			mAuto= false;
			mDstOn= true;
			break;
		case DST_OFF:
			mAuto= false;
			mDstOn= false;
			break;
		}
	}
	
	public DSTSetting getDSTSetting() {
		if (mAuto) {
			return DSTSetting.AUTO;
		}else if (mDstOn) {
			return DSTSetting.DST_ON;
		}else {
			return DSTSetting.DST_OFF;
		}
	}
	
	/**
	 * Checked in order. Automatic with a watch-side rule for the city number uses the city's rule.
	 * Automatic without one uses the city's rule when it is nonzero, else the Android time zone
	 * when an ID is set, else false. Manual returns mDstOn.
	 */
	public boolean isSummerTime(final CasioLibUtil.DeviceType deviceType) {
		if (mAuto && DstWatchStateValuesCreator.isEnableDstRule(mCityInfo.getCityNo())) {
			return mCityInfo.isSummerTime(deviceType);
		}else if (mAuto) {
			// DSTルールの無い都市は、Android側のTimeZoneからサマータイムを取得する
			if (mCityInfo.getDstRule(deviceType) != 0) {
				return mCityInfo.isSummerTime(deviceType);
			}else if (!TextUtils.isEmpty(mCityInfo.getTimeZoneId())) {
				return mCityInfo.isSummerTimeOnAndroidTimeZone();
			}else {
				return false;
			}
		}else {
			return mDstOn;
		}
	}
	
	/**
	 * Same order as the overload above, evaluated for the given time.
	 */
	public boolean isSummerTime(final long time, final CasioLibUtil.DeviceType deviceType) {
		if (mAuto && DstWatchStateValuesCreator.isEnableDstRule(mCityInfo.getCityNo())) {
			return mCityInfo.isSummerTime(time, deviceType);
		}else if (mAuto) {
			// DSTルールの無い都市は、Android側のTimeZoneからサマータイムを取得する
			if (mCityInfo.getDstRule(deviceType) != 0) {
				return mCityInfo.isSummerTime(time, deviceType);
			}else if (!TextUtils.isEmpty(mCityInfo.getTimeZoneId())) {
				return mCityInfo.isSummerTimeOnAndroidTimeZone(time);
			}else {
				return false;
			}
		}else {
			return mDstOn;
		}
	}
	
	/**
	 * Uses the overload without a time. Example: a 540-minute offset with a 60-minute DST
	 * difference in summer passes 600 to CasioLibUtil.getTimeZone.
	 */
	public TimeZone getTimeZone(final CasioLibUtil.DeviceType deviceType) {
		int diffMin= mCityInfo.getTimeZone(deviceType);
		
		if (isSummerTime(deviceType)) {
			diffMin+= mCityInfo.getDstDiff(deviceType); 
		}
		
		return TimeCorrectInfo.getCommonTimeZoneGMT(CasioLibUtil.getTimeZone(diffMin));
	}
	
	public enum DSTSetting {
		AUTO,
		DST_ON,
		DST_OFF,
	}
}
