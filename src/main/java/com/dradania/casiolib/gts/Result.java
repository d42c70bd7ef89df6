/*
 * Collects what one update request of the time correct information saw. A Result is built with its
 * reason, and onRequestStart and onRequestEnd bracket the request and log its duration. Setters
 * record the phone's network, settings and location state and the outcome of each step, and each
 * NTP server's answer is added as an NtpData. NtpData keeps an answer as an NTP time tied to an
 * elapsedRealtime value, so setOffset can turn it into the device-clock offset at any later
 * snapshot.
 */
package com.dradania.casiolib.gts;

import android.content.Context;
import android.location.Location;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradania.casiolib.gts.GTSClock.UpdateReason;
import com.dradania.casiolib.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * One request of the time correct information update: the phone's state when it started, what
 * the TzDST step found, and the NTP answers of the OS time offset step.
 */
public class Result {

    /**
     * The answer of one NTP server.
     */
    public static class NtpData {

        /**
         * SUCCESS comes only from the six-argument constructor. The failure states come from the
         * two-argument one, which leaves the time fields 0 and the address null.
         */
        public enum State {
            SUCCESS,
            FAILED_TIMEOUT,
            FAILED_UNKNOWN_HOST,
            FAILED_UNKNOWN,
        }

        private final NtpServer mNtpServer;
        private final State mState;
        private final String mIPAddress;
        private final int mStratum;
        /** NTP time (ms) at mReference */
        private final long mTime;
        /** elapsedRealtime (ms) when mTime was taken */
        private final long mReference;
        private final long mRoundtrip;
        /**
         * mOffset stays 0 until setOffset is called, and it is the only field that changes after
         * construction.
         */
        private long mOffset;

        public NtpData(NtpServer aNtpServer, String aIPAddress, int aStratum, long aTime, long aReference, long aRoundtrip) {
            this(aNtpServer, State.SUCCESS, aIPAddress, aStratum, aTime, aReference, aRoundtrip);
        }

        public NtpData(NtpServer aNtpServer, State aState) {
            this(aNtpServer, aState, null, 0, 0, 0, 0);
        }

        private NtpData(NtpServer aNtpServer, State aState, String aIPAddress, int aStratum, long aTime, long aReference, long aRoundtrip) {
            mNtpServer = aNtpServer;
            mState = aState;
            mIPAddress = aIPAddress;
            mStratum = aStratum;
            mTime = aTime;
            mReference = aReference;
            mRoundtrip = aRoundtrip;
        }

        public NtpServer getNtpServer() {
            return mNtpServer;
        }

        public State getState() {
            return mState;
        }

        public int getStratum() {
            return mStratum;
        }

        public long getTime() {
            return mTime;
        }

        public long getReference() {
            return mReference;
        }

        public long getRoundtrip() {
            return mRoundtrip;
        }

        /**
         * Sets the offset of the device clock to the NTP time: positive when the device is behind.
         * @param aElapsedRealtime SystemClock.elapsedRealtime() of the snapshot
         * @param aSystemTimeMillis System.currentTimeMillis() of the same snapshot
         */
        public void setOffset(long aElapsedRealtime, long aSystemTimeMillis) {
            // Moves the NTP time forward by the elapsedRealtime passed since the answer, then
            // subtracts the wall clock. Example: mTime 10000 at mReference 500, with a snapshot of
            // elapsed 800 and system 10100, gives 10000 + 300 - 10100 = 200, so the device is 200
            // ms behind. Both snapshot values should come from the same moment, because any gap
            // between them enters the offset.
            mOffset = mTime + (aElapsedRealtime - mReference) - aSystemTimeMillis;
        }

        public long getOffset() {
            return mOffset;
        }
    }

    private final UpdateReason mUpdateReason;
    private final List<NtpData> mDataList = new ArrayList<>();
    /**
     * mRequestStartRealtime stays 0 until onRequestStart is called. If onRequestEnd runs without
     * it, "took" is the whole elapsedRealtime since boot.
     */
    private long mRequestStartRealtime;

    private String mSimOperator;
    private int mNetworkType;
    /**
     * Starts at -1, unlike the other int fields, so a value that was never set reads as -1 rather
     * than 0.
     */
    private int mConnectionType = -1;
    private int mWiFiLinkSpeed;
    private boolean mAutoTime;
    private boolean mAutoTimeZone;
    private String mTimeZoneID = "";

    private Location mLastKnownLocation;
    private String mDiffCacheLOC = "";
    private boolean mUseTzLib;
    /**
     * mTimezoneChanged and mUnknownTimeZone only go one way: their setters take no argument and
     * only set true, so once raised they stay raised for this Result.
     */
    private boolean mTimezoneChanged;
    private boolean mUnknownTimeZone;
    /**
     * The two failed flags, unlike the two above, take a value and can be set back to false.
     */
    private boolean mTzDSTUpdateFailed;
    private boolean mOffsetUpdateFailed;
    private boolean mGetGpsTime;
    private double mLatitude;
    private double mLongitude;
    private String mProvider;
    private long mLocationRealtime;

    public Result(UpdateReason aUpdateReason) {
        mUpdateReason = aUpdateReason;
    }

    public void onRequestStart(Context aContext) {
        // elapsedRealtime keeps counting when the wall clock is set, so the logged duration stays
        // correct even if the request changes the device time.
        mRequestStartRealtime = SystemClock.elapsedRealtime();
        Log.d(Log.Tag.GTS, "Result request start reason=" + mUpdateReason + " package=" + aContext.getPackageName());
    }

    public void onRequestEnd() {
        Log.d(Log.Tag.GTS, "Result request end reason=" + mUpdateReason
                + " took=" + (SystemClock.elapsedRealtime() - mRequestStartRealtime) + "ms");
    }

    public UpdateReason getUpdateReason() {
        return mUpdateReason;
    }

    /**
     * addData and getDataList share this object's monitor, so answers from several threads can be
     * added at the same time.
     */
    public synchronized void addData(NtpData aData) {
        mDataList.add(aData);
    }

    public synchronized List<NtpData> getDataList() {
        // Returns the list itself, not a copy. Later addData calls show through it, and iterating
        // it happens outside this monitor.
        return mDataList;
    }

    public String getSimOperator() {
        return mSimOperator;
    }

    public void setSimOperator(String aSimOperator) {
        mSimOperator = aSimOperator;
    }

    public int getNetworkType() {
        return mNetworkType;
    }

    public void setNetworkType(int aNetworkType) {
        mNetworkType = aNetworkType;
    }

    public int getConnectionType() {
        return mConnectionType;
    }

    public void setConnectionType(int aConnectionType) {
        mConnectionType = aConnectionType;
    }

    public int getWiFiLinkSpeed() {
        return mWiFiLinkSpeed;
    }

    public void setWiFiLinkSpeed(int aWiFiLinkSpeed) {
        mWiFiLinkSpeed = aWiFiLinkSpeed;
    }

    public boolean isAutoTime() {
        return mAutoTime;
    }

    public void setAutoTime(boolean aAutoTime) {
        mAutoTime = aAutoTime;
    }

    public boolean isAutoTimeZone() {
        return mAutoTimeZone;
    }

    public void setAutoTimeZone(boolean aAutoTimeZone) {
        mAutoTimeZone = aAutoTimeZone;
    }

    @NonNull
    public String getTimeZoneID() {
        return mTimeZoneID;
    }

    public void setTimeZoneID(@NonNull String aTimeZoneID) {
        mTimeZoneID = aTimeZoneID;
    }

    @Nullable
    public Location getLastKnownLocation() {
        return mLastKnownLocation;
    }

    public void setLastKnownLocation(Location aLastKnownLocation) {
        mLastKnownLocation = aLastKnownLocation;
    }

    @NonNull
    public String getDiffCacheLOC() {
        return mDiffCacheLOC;
    }

    public void setDiffCacheLOC(@NonNull String aDiffCacheLOC) {
        mDiffCacheLOC = aDiffCacheLOC;
    }

    public boolean isUseTzLib() {
        return mUseTzLib;
    }

    public void setUseTzLib(boolean aUseTzLib) {
        mUseTzLib = aUseTzLib;
    }

    public boolean isTimezoneChanged() {
        return mTimezoneChanged;
    }

    public void setTimezoneChanged() {
        mTimezoneChanged = true;
    }

    public boolean isUnknownTimeZone() {
        return mUnknownTimeZone;
    }

    public void setUnknownTimezone() {
        mUnknownTimeZone = true;
    }

    public boolean isTzDSTUpdateFailed() {
        return mTzDSTUpdateFailed;
    }

    public void setTzDSTUpdateFailed(boolean aTzDSTUpdateFailed) {
        mTzDSTUpdateFailed = aTzDSTUpdateFailed;
    }

    public boolean isOffsetUpdateFailed() {
        return mOffsetUpdateFailed;
    }

    public void setOffsetUpdateFailed(boolean aOffsetUpdateFailed) {
        mOffsetUpdateFailed = aOffsetUpdateFailed;
    }

    public void setGetGpsTime(boolean aGetGpsTime) {
        mGetGpsTime = aGetGpsTime;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double aLatitude) {
        mLatitude = aLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(double aLongitude) {
        mLongitude = aLongitude;
    }

    @Nullable
    public String getProvider() {
        return mProvider;
    }

    public void setProvider(String aProvider) {
        mProvider = aProvider;
    }

    public long getLocationRealtime() {
        return mLocationRealtime;
    }

    public void setLocationRealtime(long aLocationRealtime) {
        mLocationRealtime = aLocationRealtime;
    }
}
