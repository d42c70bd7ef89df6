/*
 * Plain mutable holder with no logic: callers fill its public fields, and the
 * AccurateTimeCollectLogItem constructor copies each of them into the serializable item, so a
 * field added here is not stored until that constructor copies it too.
 */
package com.dradania.casiolib.gts;

public class AccurateTimeCollectLogInfo {

	public long mId;
	public long mGtsCurrentTimeMillis;
	public String mGtsCurrentTime;
	public String mDeviceBrand;
	public String mDeviceManufacturer;
	public String mDeviceModel;
	public String mOSVersion;
	public String mAppName;
	public String mAppVersion;
	public int mGtsUpdateReason;
	public String mSimOperator;
	public int mNetworkType;
	public int mConnectionType;
	public int mWiFiLinkSpeed;
	public boolean mIsAutoTime;
	public boolean mIsAutoTimeZone;
	public String mTimeZoneID;
	public String mOSDiff;
	public int mLocationProvider;
	public long mLocPastMinutes;
	public String mLocDiff;
	public int mGtsUpdateResult;
	public long mOffsetPastMinutes;
	public int mNtpDataListNum;
	public long mNtp1Rtt;
	public int mNtp1Stratum;
	public long mNtp2Rtt;
	public int mNtp2Stratum;
	public long mNtp3Rtt;
	public int mNtp3Stratum;
	public long mNtp4Rtt;
	public int mNtp4Stratum;
	public boolean mHasGpsTime;
	/**
	 * Copied into AccurateTimeCollectLogItem.v32 after division by 1000.0, so 2500 here becomes
	 * 2.5 there.
	 */
	public long mOSTimeOffset;
	public String mCacheLocDiff;
	public int mCityNo;
	public int mIsGtsCurrentSummerTime;
	public int mBatteryLevel;
	public int mIsBatteryCharging;
}
