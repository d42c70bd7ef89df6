/*
 * Builds, serializes and loads immutable city records holding a city number, a UTC offset and DST
 * data in minutes, plus separate offset, DST rule and DST target values for particular device
 * types. Records come from four routes: the Builder through the private constructor, the dummy
 * factory methods, Parcel deserialization, or a time-zone library lookup by coordinates. The
 * getters that take a DeviceType then choose between the generic values and the device-specific
 * ones. Loader reads bundled CSV assets and, when download data is enabled, overlays downloaded
 * CSV files onto Builders before building them all into one shared list, which must contain a city
 * numbered 0. The static check methods validate downloaded CSV files against a header row of
 * expected column totals.
 */
package com.dradania.casiolib.airdata.dstinfo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dradania.casiolib.airdata.AirDataConfig.CheckFileResult;
import com.dradania.casiolib.airdata.AirDataConfig.DstInfoFiles;
import com.dradania.casiolib.application.CasioLib;
import com.dradania.casiolib.ble.client.RemoteCasioWatchFeaturesService;
import com.dradania.casiolib.gts.TimeCorrectInfo;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.CasioLibUtil.DeviceType;
import com.dradania.casiolib.util.FileReader;
import com.dradania.casiolib.util.Log;
import com.dradania.casiolib.util.Log.Tag;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import jp.co.dradania.tzlibandroid.TzLibApi;
import jp.co.dradania.tzlibandroid.TzLibApi.TzInfo;

/**
 * 都市情報。<br>
 * 都市が持つべきデータはここに設定すること。
 */
public final class CityInfo implements Parcelable, Comparable {

    /**
     * 都市種別
     */
    public enum CityType {
        /**
         * WT APP 都市
         */
        WT_APP,

        /**
         * プリセット都市
         */
        PRESET,

        /**
         * iOS 都市
         */
        IOS,

        /**
         * ANDROID 都市
         */
        ANDROID
    }

    /**
     * Parcelable factory Android uses to rebuild instances. It pairs with writeToParcel, so the
     * two must agree on field order.
     */
    public static final Parcelable.Creator<CityInfo> CREATOR = new Parcelable.Creator<CityInfo>() {
        @Override
        public CityInfo createFromParcel(Parcel in) {
            // Delegates to the private Parcel constructor, which reads fields in exactly the order
            // writeToParcel wrote them.
            return new CityInfo(in);
        }

        @Override
        public CityInfo[] newArray(int size) {
            // Returns an array of nulls that the framework fills with createFromParcel results.
            return new CityInfo[size];
        }
    };

    /**
     * 拡張都市のCODEです。
     */
    public static final String CODE_EXTRA = "APP";

    /** タイムゾーン未設定値。 */
    private static final int TIME_ZONE_UNSET = Integer.MIN_VALUE;

    /**
     * UTCの都市番号
     */
    private static final int NO_UTC = 0;

    /**
     * 拡張寄せ値-補正なし。
     */
    private static final int DST_FLAG_EXTRA = 101;

    /**
     * 仮想都市番号の開始番号
     */
    private static final int VIRTUAL_CITY_START_NO = 9000;

    /**
     * 空文字
     */
    private static final String EMPTY_STR = "";

    /** 都市名。 */
    private final String mCity;

    /** 国名。 */
    private final String mCountry;

    /**
     * 都市番号
     */
    private final int mCityNo;

    /**
     * 表示都市
     */
    private final String mDisplayCity;

    /**
     * タイムゾーン（分単位）
     */
    private final int mTimeZone;

    /** DST加算時間（分単位） */
    private final int mDstDiff;
    /** DSTルール */
    private final int mDstRule;

    /**
     * 都市の経度
     */
    private final double mLongitude;

    /**
     * 都市の緯度
     */
    private final double mLatitude;

    /**
     * アイコンファイル名
     */
    private final String mIconFileName;

    /**
     * グループ
     */
    private final int mGroup;

    /**
     * タイムゾーン識別子
     */
    private final String mTimeZoneId;

    /**
     * Basic + Type2の場合に表示する都市
     */
    private final boolean mIsCity100;

    /**
     * Basic + Type2 + GBAの場合に表示する都市
     */
    private final boolean mIsCity309;

    /**
     * Type2のタイムゾーン（分単位）
     */
    private final int mTimeZoneTypeB;

    /**
     * GBAのタイムゾーン（分単位）
     */
    private final int mTimeZoneGBA;

    /**
     * CODE。
     */
    private final String mCode;

    /**
     * Type-BのDST寄せ先の都市番号。
     */
    private final int mDstFlagTypeB;

    /**
     * GBAのDST寄せ先の都市番号。
     */
    private final int mDstFlagGBA;

    /**
     * Type2のCHAR型都市名
     */
    private final byte[] mCityNameBinary;

    /**
     * コンストラクタ。
     * 
     * @param city
     *            都市名。nullを設定すると、空文字になる。
     * @param country
     *            国名。nullを設定すると、空文字になる。
     * @param cityNo
     *            都市番号
     * @param displayCity
     *            表示都市
     * @param timezone
     *            タイムゾーンをオフセットで表したもの。<br>
     *            単位は分。
     * @param dstDiff
     *            DST適用時の加算時間。<br>
     *            単位は分。
     * @param dstRule
     *            DSTのルール。<br>
     * @param longitude
     *            都市の経度。
     * @param latitude
     *            都市の緯度
     * @param iconFileName
     *            アイコンファイル名。nullを設定すると、空文字になる。
     * @param group
     *            グループ。
     * @param timeZoneId
     *            タイムゾーン識別子。
     * @param isCity100
     *            Basic + Type2の場合に表示する都市
     * @param isCity309
     *            Basic + Type2 + GBAの場合に表示する都市
     * @param timeZoneTypeB
     *            Type2のタイムゾーン（分単位）
     * @param timeZoneGBA
     *            GBAのタイムゾーン（分単位）
     * @param code
     *            CODE。
     * @param dstFlagTypeB
     *            Type-BのDST寄せ先の都市番号。
     * @param dstFlagGBA
     *            GBAのDST寄せ先の都市番号。
     * @param cityNameBinary
     *            Type2のCHAR型都市名
     */
    private CityInfo(
            final String city,
            final String country,
            final int cityNo,
            final String displayCity,
            final int timezone,
            final int dstDiff,
            final int dstRule,
            final double longitude,
            final double latitude,
            final String iconFileName,
            final int group,
            final String timeZoneId,
            final boolean isCity100,
            final boolean isCity309,
            final int timeZoneTypeB,
            final int timeZoneGBA,
            final String code,
            final int dstFlagTypeB,
            final int dstFlagGBA,
            final byte[] cityNameBinary) {
        // City and country are trimmed, and null becomes the empty string, so toString and the
        // display getters can call isEmpty on records built here; " Tokyo " is stored as "Tokyo".
        mCity = (city == null) ? EMPTY_STR : city.trim();
        mCountry = (country == null) ? EMPTY_STR : country.trim();
        mCityNo = cityNo;
        // Display city and icon file name are also turned from null into the empty string, but
        // they are not trimmed, so spaces around a CSV cell are kept.
        mDisplayCity = (displayCity == null) ? EMPTY_STR : displayCity;
        mTimeZone = timezone;
        mDstDiff = dstDiff;
        mDstRule = dstRule;
        mLongitude = longitude;
        mLatitude = latitude;
        mIconFileName = (iconFileName == null) ? EMPTY_STR : iconFileName;
        mGroup = group;
        // Time-zone ID and code are stored as given and may be null; isSummerTimeOnAndroidTimeZone
        // treats a null or empty ID as no daylight saving.
        mTimeZoneId = timeZoneId;
        mIsCity100 = isCity100;
        mIsCity309 = isCity309;
        mTimeZoneTypeB = timeZoneTypeB;
        mTimeZoneGBA = timeZoneGBA;
        mCode = code;
        mDstFlagTypeB = dstFlagTypeB;
        mDstFlagGBA = dstFlagGBA;
        // The array reference is stored without a copy, and getCityNameBinary hands out the same
        // reference, so a caller that changes the array changes this record too.
        mCityNameBinary = cityNameBinary;
    }

    /**
     * Parcelからのデシリアライズを行うコンストラクタ。
     * 
     * @param in
     *            デシリアライズ元のパーセル
     */
    private CityInfo(final Parcel in) {
        // Fields are read in the exact order writeToParcel writes them. Inserting, removing or
        // reordering a field on one side only would shift every later value.
        mCity = in.readString();
        mCountry = in.readString();
        mCityNo = in.readInt();
        mDisplayCity = in.readString();
        mTimeZone = in.readInt();
        mDstDiff = in.readInt();
        mDstRule = in.readInt();
        mLongitude = in.readDouble();
        mLatitude = in.readDouble();
        mIconFileName = in.readString();
        mGroup = in.readInt();
        mTimeZoneId = in.readString();
        // Booleans travel as int, and any nonzero value reads back as true.
        mIsCity100 = in.readInt() != 0;
        mIsCity309 = in.readInt() != 0;
        mTimeZoneTypeB = in.readInt();
        mTimeZoneGBA = in.readInt();
        mCode = in.readString();
        mDstFlagTypeB = in.readInt();
        mDstFlagGBA = in.readInt();
        // The byte array is preceded by its own length. Zero or a negative length means no name,
        // so a null array and an empty one both come back as null.
        final int length = in.readInt();
        if (length <= 0) {
            mCityNameBinary = null;
        } else {
            mCityNameBinary = new byte[length];
            // Parcel.readByteArray fills the pre-sized array and expects the length stored by
            // writeByteArray to match it. That holds because the same length was written just
            // before.
            in.readByteArray(mCityNameBinary);
        }

    }

    /** {@inheritDoc} */
    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /** {@inheritDoc} */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // This write order defines the format read back by the Parcel constructor; keep both in
        // step when adding a field.
        dest.writeString(mCity);
        dest.writeString(mCountry);
        dest.writeInt(mCityNo);
        dest.writeString(mDisplayCity);
        dest.writeInt(mTimeZone);
        dest.writeInt(mDstDiff);
        dest.writeInt(mDstRule);
        dest.writeDouble(mLongitude);
        dest.writeDouble(mLatitude);
        dest.writeString(mIconFileName);
        dest.writeInt(mGroup);
        dest.writeString(mTimeZoneId);
        // Encoded as 1 or 0 because the Parcel constructor reads them back with readInt.
        dest.writeInt(mIsCity100 ? 1 : 0);
        dest.writeInt(mIsCity309 ? 1 : 0);
        dest.writeInt(mTimeZoneTypeB);
        dest.writeInt(mTimeZoneGBA);
        dest.writeString(mCode);
        dest.writeInt(mDstFlagTypeB);
        dest.writeInt(mDstFlagGBA);
        // A null array and an empty one are both written as a bare 0 length with no bytes, which
        // the reader turns into null. An array of 3 bytes is written as 3 followed by the array.
        if (mCityNameBinary == null || mCityNameBinary.length == 0) {
            dest.writeInt(0);
        } else {
            dest.writeInt(mCityNameBinary.length);
            dest.writeByteArray(mCityNameBinary);
        }
    }

    /**
     * Basicデータの2nd都市情報からダミー都市情報を作成する。<br>
     * タイムゾーンとDST加算時間は15分単位の値を分単位に変換する。
     */
    public static CityInfo createDummyCityInfoFromBasic(final byte[] subData) {
        // The service helpers return the offset and the DST amount in 15-minute steps, so a raw
        // value of 36 becomes 540 minutes and 4 becomes 60 minutes.
        final int timeZone = RemoteCasioWatchFeaturesService.getBasic2ndCityTimeZone(subData) * 15;
        final int dstDiff = RemoteCasioWatchFeaturesService.getBasic2ndCityDstOffset(subData) * 15;
        // A DST amount of zero gives rule 0; otherwise -1 is stored, which getDstRule passes
        // through unchanged because it remaps only 101 and 102.
        final int dstRule = (dstDiff == 0) ? 0 : -1;
        // The record gets city number -1, which getCityType maps to WT_APP because -1 / 10000
        // truncates to 0. Both device offsets equal the generic offset and both DST targets are
        // DST_FLAG_EXTRA. So isExtra is true for every device type, getCode returns CODE_EXTRA and
        // getCityNoOnDstFlag returns 101.
        return new CityInfo(
                null,
                null,
                -1,
                null,
                timeZone,
                dstDiff,
                dstRule,
                0,
                0,
                null,
                -1,
                null,
                false,
                false,
                timeZone,
                timeZone,
                null,
                DST_FLAG_EXTRA,
                DST_FLAG_EXTRA,
                null);
    }

    /**
     * タイムゾーンからダミー都市情報を作成する。
     * 
     * @param cityNo
     *            都市番号。
     * @param _useTimeZone
     *            タイムゾーン。
     * @param dstRule
     *            DSTルール。
     * @return 都市情報。
     */
    public static CityInfo createDummyCityInfoFromTimeZone(final int cityNo,
            final TimeZone _useTimeZone,
            final int dstRule) {
        // タイムゾーンの値をセットする。
        final TimeUnit timeUnit = TimeUnit.MILLISECONDS;
        // getRawOffset is in milliseconds and excludes daylight saving. TimeUnit converts it to
        // whole minutes, so 19,800,000 ms gives 330 and -12,600,000 ms gives -210.
        final int timeZone = (int) timeUnit.toMinutes(_useTimeZone.getRawOffset());
        int dstDiff = (int) timeUnit.toMinutes(_useTimeZone.getDSTSavings());
        // A zone without daylight saving reports 0 savings, which is replaced by 60 so the record
        // still carries a DST amount. A zone reporting 1,800,000 ms keeps 30.
        if (dstDiff == 0) {
            dstDiff = 60;
        }

        // タイムゾーンの文字列を表示名とする。
        final String displayCity = CasioLibUtil.getTimeZone(timeZone);

        // The zone's own ID is kept, so isSummerTimeOnAndroidTimeZone can later ask the platform
        // about daylight saving for this exact zone.
        final String timezoneid = _useTimeZone.getID();
        // Device offsets stay at the unset marker, so getTimeZone uses the generic offset. Both
        // DST targets are DST_FLAG_EXTRA, which makes isExtra true for every device type.
        CityInfo cityInfo = new CityInfo(
                null,
                null,
                cityNo,
                displayCity,
                timeZone,
                dstDiff,
                dstRule,
                0,
                0,
                null,
                -1,
                timezoneid,
                false,
                false,
                TIME_ZONE_UNSET,
                TIME_ZONE_UNSET,
                null,
                DST_FLAG_EXTRA,
                DST_FLAG_EXTRA,
                null);
        return cityInfo;
    }

    /**
     * ダミー都市情報を作成する。
     */
    public static CityInfo createDummyCityInfoFrom(final int cityNo,
            final int timeZone,
            final int dstDiff,
            final int dstRules) {
        // Short form with no binary city name and coordinates 0, 0. The time-zone ID is still
        // derived from the offset by the longer overload.
        return createDummyCityInfoFrom(cityNo, timeZone, dstDiff, dstRules, null, 0, 0);
    }

    /**
     * CHAR型都市名と緯度経度を指定してダミー都市情報を作成する。
     */
    public static CityInfo createDummyCityInfoFrom(final int cityNo,
            final int timeZone,
            final int dstDiff,
            final int dstRules,
            final byte[] cityNameBinary,
            final double latitude,
            final double longitude) {
        // The offset string made from the minutes is used only to look up a common GMT zone, whose
        // ID is stored. The display city itself is passed as null and stored as the empty string.
        final String displayCity = CasioLibUtil.getTimeZone(timeZone);
        final String timeZoneId = TimeCorrectInfo.getCommonTimeZoneGMT(displayCity).getID();
        // Mind the argument order: the constructor takes longitude before latitude, the reverse of
        // this method's parameters.
        CityInfo cityInfo = new CityInfo(
                null,
                null,
                cityNo,
                null,
                timeZone,
                dstDiff,
                dstRules,
                longitude,
                latitude,
                null,
                -1,
                timeZoneId,
                false,
                false,
                TIME_ZONE_UNSET,
                TIME_ZONE_UNSET,
                null,
                DST_FLAG_EXTRA,
                DST_FLAG_EXTRA,
                cityNameBinary);
        return cityInfo;
    }

    /**
     * 元の都市情報を引き継いでダミー都市情報を作成する。
     */
    public static CityInfo createDummyCityInfoFrom(final int cityNo,
            final int timeZone,
            final int dstDiff,
            final int dstRules,
            final byte[] cityNameBinary,
            final double latitude,
            final double longitude,
            final CityInfo baseCityInfo) {

        // Copies every descriptive field from baseCityInfo, which must not be null because its
        // fields are read directly. Offset, DST amount, rule, coordinates, city number and binary
        // name come from the arguments. City and country pass through the constructor again and
        // are trimmed again.
        CityInfo cityInfo = new CityInfo(
                baseCityInfo.mCity,
                baseCityInfo.mCountry,
                cityNo,
                baseCityInfo.mDisplayCity,
                timeZone,
                dstDiff,
                dstRules,
                longitude,
                latitude,
                baseCityInfo.mIconFileName,
                baseCityInfo.mGroup,
                baseCityInfo.mTimeZoneId,
                baseCityInfo.mIsCity100,
                baseCityInfo.mIsCity309,
                baseCityInfo.mTimeZoneTypeB,
                baseCityInfo.mTimeZoneGBA,
                baseCityInfo.mCode,
                baseCityInfo.mDstFlagTypeB,
                baseCityInfo.mDstFlagGBA,
                cityNameBinary);
        return cityInfo;
    }

    /**
     * Tz Lib CityInfo作成。
     * 
     * @param cityNameBinary
     *            CHAR型都市名
     * @param _latitude
     *            緯度
     * @param _longitude
     *            経度
     * @param _dstData
     *            DST IDデータ
     * @return 都市情報
     */
    public static CityInfo createCityInfoFromTzLib(
            final byte[] cityNameBinary,
            final double _latitude,
            final double _longitude,
            final DstIdData _dstData) {
        // A UTC calendar is set to the current date from TimeCorrectInfo, so the lookup reflects
        // the offset and DST in force at that moment.
        final Calendar _cal = TimeCorrectInfo.getCommonCalendarUTC();
        _cal.setTime(TimeCorrectInfo.getInstance().currentDate());
        // The time-zone library resolves the coordinates and the calendar into offset minutes, DST
        // minutes and its own DST ID.
        final TzInfo _dstInfo = TzLibApi.getInstance().getTzInfo(_latitude, _longitude, _cal);
        // The library's DST ID is translated into a rule number through the given DstIdData.
        final int dstRules = _dstData.getDstIdFromTzLibDstId(_dstInfo.dstId);
        int timeZone = _dstInfo.timezoneCorrectMin;
        // The stored time-zone ID is that of a common GMT zone picked from the offset string, not
        // a region zone taken from the coordinates.
        final TimeZone useTimeZone = TimeCorrectInfo.getCommonTimeZoneGMT(CasioLibUtil.getTimeZone(timeZone));
        // When the mapped rule is 0, the DST amount is fixed at 60 minutes whatever the library
        // returned. Any other rule keeps the library's DST minutes, for example 30.
        int dstDiff = (dstRules == 0) ? 60 : _dstInfo.dstCorrectMin;
        // Every record made here has city number 65533. Since 65533 / 10000 is 6, getCityType
        // returns null for it and isEnableWT returns false.
        CityInfo cityInfo = new CityInfo(
                null,
                null,
                65533,
                null,
                timeZone,
                dstDiff,
                dstRules,
                _longitude,
                _latitude,
                null,
                -1,
                useTimeZone.getID(),
                false,
                false,
                TIME_ZONE_UNSET,
                TIME_ZONE_UNSET,
                null,
                DST_FLAG_EXTRA,
                DST_FLAG_EXTRA,
                cityNameBinary);
        return cityInfo;
    }

    /**
     * 都市名を取得します。
     * 
     * @return 都市名。
     */
    public String getCity() {
        return mCity;
    }

    /**
     * アプリに表示する都市名(英語名)を取得する。
     * 
     * @return iOS / Android 都市の場合は"_"を空白に置き換えた都市名。
     */
    public String getDisplayCityForApp() {
        final CityType cityType = getCityType();
        if ((cityType == CityType.ANDROID) || (cityType == CityType.IOS)) {
            // Underscores become spaces for IOS and ANDROID cities, so "New_York" shows as "New
            // York". Such names can come from the last segment of a zone ID in
            // Builder.setTimeZoneId.
            return mCity.replaceAll("_", " ");
        } else {
            return getCity();
        }
    }

    /**
     * 国名を取得します。
     * 
     * @return 国。
     */
    public String getCountry() {
        return mCountry;
    }

    /**
     * アプリに表示する国名(英語名)を取得する。
     * 
     * @return iOS / Android 都市の場合は空文字。
     */
    public String getDisplayCountryForApp() {
        final CityType cityType = getCityType();
        // IOS and ANDROID cities show no country. Other types return the stored country, which is
        // the empty string when none was set.
        if ((cityType == CityType.ANDROID) || (cityType == CityType.IOS)) {
            return "";
        } else {
            return getCountry();
        }
    }

    /**
     * 都市番号を取得します。
     * 
     * @return 都市番号。
     */
    public int getCityNo() {
        return mCityNo;
    }

    /**
     * 都市種別取得。</br>
     * WT/プリセット/iOS/Androidのどの都市かCityNoより取得。</br>
     * 
     * @return CityType 都市種別
     */
    public CityType getCityType() {
        // The ten-thousands digit selects the type: 123 gives 0 (WT_APP), 10005 gives 1 (PRESET),
        // 20123 gives 2 (IOS) and 30001 gives 3 (ANDROID). Integer division truncates toward zero,
        // so -1 also gives 0.
        final int key = getCityNo() / 10000;
        if (key == 0) {
            return CityType.WT_APP;
        } else if (key == 1) {
            return CityType.PRESET;
        } else if (key == 2) {
            return CityType.IOS;
        } else if (key == 3) {
            return CityType.ANDROID;
        } else {
            // Numbers of 40000 and above, or -10000 and below, match no type and yield null, so a
            // caller comparing the result with == finds no match.
            return null;
        }
    }

    /**
     * iOSの都市番号をAndroidの都市番号に変換。</br>
     * 20000～29999の都市番号を、30000 + (都市番号 % 1000) に変換する。
     * 
     * @param cityNo
     *            都市番号
     * @return iOSの場合のみ変換した都市番号
     */
    public static int getAndroidCityNoFromIOS(final int cityNo) {
        int convCityNo = cityNo;
        // Only the last three digits are kept: 20123 becomes 30123 and 21234 becomes 30234.
        // Numbers outside 20000 to 29999 are returned unchanged.
        if (cityNo / 10000 == 2) {
            convCityNo = 30000 + (cityNo % 1000);
        }
        return convCityNo;
    }

    /**
     * このインスタンスが、UTC 都市を表す場合は真。
     * 
     * @return UTC 都市を表す場合は真
     */
    public boolean isUtc() {
        // City number 0 marks the UTC city; Loader.loadCityList requires such a record, and
        // compareTo sorts it first.
        return (mCityNo == NO_UTC);
    }

    /**
     * このインスタンスが、Extra 都市を表す場合は真。
     * 
     * @param type
     *            デバイス機種。
     * @return Extra 都市を表す場合は真。
     */
    public boolean isExtra(final DeviceType type) {
        // On the GBA device a city is extra when its GBA offset differs from the generic offset or
        // its GBA DST target is DST_FLAG_EXTRA. An unset GBA offset (Integer.MIN_VALUE) differs
        // from any ordinary offset, so such a city is extra. A city with offset 540, GBA offset
        // 540 and target 12 is not extra.
        if (type == DeviceType.GMIX_GBA_400) {
            return (mTimeZone != mTimeZoneGBA)
                    || (mDstFlagGBA == DST_FLAG_EXTRA);
        }
        // Every other device type decides only by the Type-B DST target. An empty or "×" CSV cell
        // leaves the Builder default of 101, which makes the city extra.
        return (mDstFlagTypeB == DST_FLAG_EXTRA);
    }

    /**
     * WT 都市として有効かどうかを取得する。
     * 
     * @param type
     *            機種
     * @return WT_APP都市で仮想都市番号未満の場合、Type-B系の機種はmIsCity100、GBAはmIsCity309、それ以外はtrue。</br>
     *         上記以外の都市はfalse
     */
    public boolean isEnableWT(final DeviceType type) {
        // Only WT_APP cities numbered below VIRTUAL_CITY_START_NO (9000) qualify, so 8999 can be
        // enabled but 9000 to 9999 cannot, and preset, IOS and ANDROID cities return false.
        if ((getCityType() == CityType.WT_APP) && (getCityNo() < VIRTUAL_CITY_START_NO)) {
            if ((type == DeviceType.GSHOCK_TYPE_B_2KEY)
                    || (type == DeviceType.GSHOCK_TYPE_B_3KEY)
                    || (type == DeviceType.CASIO_STB_1000)) {
                // The three Type-B device types use the flag read from the IS_CITY100 column,
                // which is true for any non-empty cell.
                return mIsCity100;
            } else if (type == DeviceType.GMIX_GBA_400) {
                // The GBA device uses the IS_CITY309 flag, filled the same way.
                return mIsCity309;
            } else {
                // Every other device type accepts each qualifying WT_APP city.
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * 表示都市を取得します。
     * 
     * @return 表示都市。
     */
    public String getDisplayCity() {
        return mDisplayCity;
    }

    /**
     * タイムゾーンを取得します。
     * 
     * @param type
     *            機種
     * @return Type-B系の機種でWT_APP都市の場合、Type2のタイムゾーンが設定されていればその値。</br>
     *         上記以外はタイムゾーン（分単位）
     */
    public int getTimeZone(final DeviceType type) {
        if (((type == DeviceType.GSHOCK_TYPE_B_2KEY)
                || (type == DeviceType.GSHOCK_TYPE_B_3KEY)
                || (type == DeviceType.CASIO_STB_1000))
                && (getCityType() == CityType.WT_APP)) {
            // For WT_APP cities, Type-B devices use the Type-B offset when it was set: a city with
            // Type-B offset 480 and generic offset 540 reports 480, and an unset Type-B offset
            // falls back to 540. The GBA offset is not returned here; it only affects isExtra.
            return (mTimeZoneTypeB != TIME_ZONE_UNSET) ? mTimeZoneTypeB : mTimeZone;
        }

        return mTimeZone;
    }

    /**
     * TZ文字を取得します。
     * 
     * @param type
     *            機種
     * @return タイムゾーンの文字列形式。
     */
    public String getTimeZoneString(final DeviceType type) {
        // Formats the device-specific offset from getTimeZone through the shared helper, so Type-B
        // WT_APP cities show their Type-B offset.
        return CasioLibUtil.getTimeZone(getTimeZone(type));
    }

    /**
     * DSTの場合の加算時間（分）を取得します。
     * 
     * @param type
     *            機種
     * @return Type-B系またはGBAの機種でWT_APP都市の場合は60</br>
     *         上記以外ではDST加算時間
     */
    public int getDstDiff(final DeviceType type) {
        if (((type == DeviceType.GSHOCK_TYPE_B_2KEY)
                || (type == DeviceType.GSHOCK_TYPE_B_3KEY)
                || (type == DeviceType.CASIO_STB_1000)
                || (type == DeviceType.GMIX_GBA_400))
                && (getCityType() == CityType.WT_APP)) {
            // WT_APP cities on Type-B and GBA devices report 60 minutes even when the stored
            // amount is 30 or 120. Other combinations return the stored minutes.
            return 60;
        }

        return mDstDiff;
    }

    /**
     * DSTのルールを取得します。
     * 
     * @param type
     *            機種
     * @return DSTルールが101の場合、Type-B系の機種は25、それ以外は0。</br>
     *         DSTルールが102の場合、Type-B系の機種は0、それ以外は25。</br>
     *         上記以外はDSTルールそのもの
     */
    public int getDstRule(final DeviceType type) {
        // Rule 101 maps to 25 on Type-B devices and to 0 elsewhere. Rule 102 is the mirror image:
        // 0 on Type-B and 25 elsewhere. Any other stored rule, such as 7 or -1, is returned
        // unchanged for every device.
        if (mDstRule == 101) {
            if ((type == DeviceType.GSHOCK_TYPE_B_2KEY)
                    || (type == DeviceType.GSHOCK_TYPE_B_3KEY)
                    || (type == DeviceType.CASIO_STB_1000)) {
                return 25;
            } else {
                return 0;
            }
        } else if (mDstRule == 102) {
            if ((type == DeviceType.GSHOCK_TYPE_B_2KEY)
                    || (type == DeviceType.GSHOCK_TYPE_B_3KEY)
                    || (type == DeviceType.CASIO_STB_1000)) {
                return 0;
            } else {
                return 25;
            }
        } else {
            return mDstRule;
        }
    }

    /**
     * 都市の経度を取得します。
     * 
     * @return 経度。
     */
    public double getLongitude() {
        return mLongitude;
    }

    /**
     * 都市の緯度を取得します。
     * 
     * @return 緯度。
     */
    public double getLatitude() {
        return mLatitude;
    }

    /**
     * アイコンファイル名を取得します。
     * 
     * @return アイコンファイル名。
     */
    public String getIconFileName() {
        return mIconFileName;
    }

    /**
     * グループを取得します。
     * 
     * @return グループ。
     */
    public int getGroup() {
        return mGroup;
    }

    /**
     * タイムゾーン識別子を取得します。
     * 
     * @return タイムゾーン識別子。
     */
    public String getTimeZoneId() {
        return mTimeZoneId;
    }

    /**
     * CODEを取得します。Extra 都市の場合は拡張CODEを返す。
     * 
     * @param type
     *            機種
     * @return CODE。
     */
    public String getCode(final DeviceType type) {
        // Extra cities report CODE_EXTRA ("APP") whatever their stored code. Others return the
        // stored code, which the Builder leaves at CODE_EXTRA when the CSV cell is empty or "×".
        return isExtra(type) ? CODE_EXTRA : mCode;
    }

    /**
     * DST寄せ先の都市番号
     * 
     * @param type
     *            機種
     * @return DST寄せ先の都市番号。
     */
    public int getCityNoOnDstFlag(final DeviceType type) {
        final int ret;
        // The extra test runs first, so an extra city reports DST_FLAG_EXTRA even if it holds a
        // real target. Otherwise the GBA device reads the GBA target and every other device the
        // Type-B target. The Builder stores both targets as the CSV value minus one.
        if (isExtra(type)) {
            ret = DST_FLAG_EXTRA;
        } else if (type == DeviceType.GMIX_GBA_400) {
            ret = mDstFlagGBA;
        } else {
            ret = mDstFlagTypeB;
        }
        return ret;
    }

    /**
     * Type2のCHAR型都市名
     * 
     * @return CHAR型都市名。
     */
    public byte[] getCityNameBinary() {
        // Returns the stored reference, which may be null. Records from the Builder, and
        // Parcel-read records written without a name, hold null.
        return mCityNameBinary;
    }

    /**
     * 夏時間の有効無効を判定する。
     * 
     * @param type
     *            機種
     * @return 夏時間の有効の場合は真
     */
    @Deprecated
    public boolean isSummerTime(final DeviceType type) {
        // Delegates to the DST rules held in the DST info of the library singleton, passing this
        // record and the device type, so the answer depends on that shared state.
        return CasioLib.getInstance().getAirData().getDstInfo().getDstRules().isSummerTime(this, type);
    }

    /**
     * 指定時刻において、夏時間の有効無効を判定する。
     * 
     * @return 夏時間の有効の場合は真
     */
    public boolean isSummerTime(final long time, final DeviceType type) {
        // Same delegation as the deprecated overload, with the given time added to the call.
        return CasioLib.getInstance().getAirData().getDstInfo().getDstRules().isSummerTime(this, type, time);
    }

    /**
     * 指定された都市は夏時間かどうかを判定する。
     * 
     * @return 夏時間の場合、<code>true</code>。
     */
    @Deprecated
    public boolean isSummerTimeOnAndroidTimeZone() {
        // タイムゾーンIDが空の場合
        if (TextUtils.isEmpty(mTimeZoneId)) {
            // A null or empty ID returns false at once without asking the platform. This covers
            // WT, preset and map-point records, whose loaders never set an ID.
            return false;
        }

        // DST加算時間(ミリ秒)
        final TimeZone timeZone = TimeCorrectInfo.getCommonTimeZone(mTimeZoneId);
        // DST_OFFSET is the calendar's daylight-saving offset in milliseconds for this zone. Any
        // nonzero value, such as 3,600,000, counts as summer time.
        final Calendar cal = TimeCorrectInfo.getCommonCalendar(timeZone);
        return (cal.get(Calendar.DST_OFFSET) != 0);
    }

    /**
     * 指定された都市は夏時間かどうかを判定する。
     * 
     * @return 夏時間の場合、<code>true</code>。
     */
    public boolean isSummerTimeOnAndroidTimeZone(final long time) {
        // タイムゾーンIDが空の場合
        if (TextUtils.isEmpty(mTimeZoneId)) {
            return false;
        }

        final TimeZone timeZone = TimeCorrectInfo.getCommonTimeZone(mTimeZoneId);
        // Same test as the deprecated form, on a calendar built from this zone and the given time.
        return (TimeCorrectInfo.getCommonCalendar(timeZone, time).get(Calendar.DST_OFFSET) != 0);
    }

    /**
     * コンパレータ実装。
     * 
     * @param another
     *            比較対象。
     * @return 比較結果。
     */
    @Override
    public int compareTo(final Object another) {
        // Any argument that is not a CityInfo, including null, yields -1.
        if (!(another instanceof CityInfo)) {
            return -1;
        }
        final CityInfo onedata = this;
        final CityInfo anotherdata = (CityInfo) another;
        final String oneCity = onedata.getCity();
        final String anotherCity = anotherdata.getCity();
        // A null city name on either side decides the order before the UTC check.
        if (oneCity == null) {
            return -1;
        }
        if (anotherCity == null) {
            return 1;
        }

        // The UTC city sorts ahead of all others whatever its name; when both records are UTC the
        // result is -1.
        if (onedata.isUtc()) {
            return -1;
        } else if (anotherdata.isUtc()) {
            return 1;
        }
        // Otherwise names compare with String.compareTo, which is case-sensitive and compares
        // UTF-16 code units, so "Zurich" sorts before "amsterdam".
        return oneCity.compareTo(anotherCity);
    }

    /**
     * 国と都市の形で表現された文字列を作成する。<br>
     * データが不足している場合は自動的に略される。
     * 
     * @return 国都市の文字列。どちらも空文字の場合は表示都市の値。
     */
    @Override
    public String toString() {
        // With both names empty the display city is shown; a dummy from
        // createDummyCityInfoFromTimeZone, for example, shows its offset string. With one present,
        // that one is shown alone. With both present the result reads like "Paris, France".
        if (mCountry.isEmpty() && mCity.isEmpty()) {
            return mDisplayCity;
        } else if (mCountry.isEmpty()) {
            return mCity;
        } else if (mCity.isEmpty()) {
            return mCountry;
        } else {
            return mCity + ", " + mCountry;
        }
    }

    /**
     * 時間の値を分単位に変換する。
     * 
     * @param hour
     *            時間の数値
     * @return 分単位に変換した時間
     */
    private static int parseHourToMinite(final String hour) throws NumberFormatException {
        // Hours may be fractional and signed: "5.5" gives 330, "-3.75" gives -225 and "0.25" gives
        // 15, and Math.round settles values that are not whole minutes. A non-numeric string
        // throws NumberFormatException, which the Builder setters catch and log.
        final float time = Float.parseFloat(hour);

        // 分単位に変換する
        return Math.round(time * 60.0F);
    }

    /**
     * {@link CityInfo}のビルダー。
     */
    public static final class Builder {
        /** 都市名。 */
        private String mCity = null;

        /** 国名。 */
        private String mCountry = null;

        /** 都市番号。 */
        private int mCityNo = UNSET_CITY_NO;

        /** 表示都市。 */
        private String mDisplayCity = null;

        /** タイムゾーン。 */
        private int mTimeZone = 0;

        /** DST加算時間。 */
        private int mDstDiff = 0;

        /** DSTルール。 */
        private int mDstRule = 0;

        /** 経度。 */
        private double mLongitude = 0;

        /** 緯度。 */
        private double mLatitude = 0;

        /** アイコンファイル名。 */
        private String mIconFileName = null;

        /** グループ。 */
        private int mGroup = -1;

        /** タイムゾーン識別子。 */
        private String mTimeZoneId = null;

        /** Basic + Type2の場合に表示するのか */
        private boolean mIsCity100 = false;

        /** Basic + Type2 + GBAの場合に表示するのか */
        private boolean mIsCity309 = false;

        /** Type2のタイムゾーン（分単位）。 */
        private int mTimeZoneTypeB = TIME_ZONE_UNSET;

        /** GBAのタイムゾーン（分単位）。 */
        private int mTimeZoneGBA = TIME_ZONE_UNSET;

        /** CODE。 */
        private String mCode = CODE_EXTRA;

        /** Type-BのDST寄せ先の都市番号。 */
        private int mDstFlagTypeB = DST_FLAG_EXTRA;

        /** GBAのDST寄せ先の都市番号。 */
        private int mDstFlagGBA = DST_FLAG_EXTRA;

        /**
         * 設定された情報からCityInfoの生成を行う。
         * 
         * @return Builderにより指定された情報を持つ都市情報
         */
        public CityInfo build() {
            // 都市番号が未設定の場合は生成しない。
            if (mCityNo == UNSET_CITY_NO) {
                // A Builder whose city number was never set, or did not parse, throws here;
                // loadMapPointList catches this and skips the row.
                throw new IllegalStateException("Unset CityNo.");
            }

            // Builder records carry no binary city name; only the dummy factories and the Parcel
            // path set one.
            return new CityInfo(
                    mCity,
                    mCountry,
                    mCityNo,
                    mDisplayCity,
                    mTimeZone,
                    mDstDiff,
                    mDstRule,
                    mLongitude,
                    mLatitude,
                    mIconFileName,
                    mGroup,
                    mTimeZoneId,
                    mIsCity100,
                    mIsCity309,
                    mTimeZoneTypeB,
                    mTimeZoneGBA,
                    mCode,
                    mDstFlagTypeB,
                    mDstFlagGBA,
                    null);
        }

        /**
         * 都市名をセットする。
         * 
         * @param city
         *            都市の名称
         * @return 設定した都市名の付与されたBuilder
         */
        public Builder setCity(final String city) {
            mCity = city;
            return this;
        }

        /**
         * 都市の国をセットする。
         * 
         * @param country
         *            都市のある国の名称
         * @return 設定した国名の付与されたBuilder
         */
        public Builder setCountry(final String country) {
            mCountry = country;
            return this;
        }

        /**
         * 都市番号の取得。
         * 
         * @return 設定している都市番号
         */
        public int getCityNo() {
            return mCityNo;
        }

        /**
         * 都市番号をセットする。<br>
         * 数値ではなかった場合には、例外をトレースログに吐き出し、設定を無視する。
         * 
         * @param cityNo
         *            設定する都市番号
         * @return 設定した都市番号の付与されたBuilder
         */
        public Builder setCityNo(final String cityNo) {
            // A null or empty string is ignored, and a non-numeric one is logged and ignored, so
            // the number stays at UNSET_CITY_NO unless an earlier call set it. "00042" parses to
            // 42.
            if (!TextUtils.isEmpty(cityNo)) {
                try {
                    mCityNo = Integer.parseInt(cityNo);
                } catch (final NumberFormatException e) {
                    Log.w(Tag.OTHER, "Unknown value:" + cityNo, e);
                }
            }
            return this;
        }

        /**
         * 表示都市をセットする。
         * 
         * @param displayCity
         *            表示都市
         * @return 設定した表示都市の付与されたBuilder
         */
        public Builder setDisplayCity(final String displayCity) {
            mDisplayCity = displayCity;
            return this;
        }

        /**
         * タイムゾーン設定。<br>
         * 数値ではなかった場合には、例外をトレースログに吐き出し、設定を無視する。
         * 
         * @param timeZone
         *            タイムゾーン値
         * @return 設定したタイムゾーンの付与されたBuilder
         */
        public Builder setTimeZone(final String timeZone) {
            if (!TextUtils.isEmpty(timeZone)) {
                try {
                    // The CSV gives offsets in hours, which are converted to minutes here: "9"
                    // becomes 540 and "-2.5" becomes -150.
                    mTimeZone = parseHourToMinite(timeZone);
                } catch (final NumberFormatException e) {
                    Log.w(Tag.OTHER, "Unknown value:" + timeZone, e);
                }
            }
            return this;
        }

        /**
         * DST加算時間設定。<br>
         * 数値ではなかった場合には、例外をトレースログに吐き出し、設定を無視する。
         * 
         * @param dstDiff
         *            DST加算時間
         * @return 設定したDST加算時間の付与されたBuilder
         */
        public Builder setDstDiff(final String dstDiff) {
            if (!TextUtils.isEmpty(dstDiff)) {
                try {
                    // The DST amount is also given in hours, so "1" becomes 60 and "0.5" becomes
                    // 30.
                    mDstDiff = parseHourToMinite(dstDiff);
                } catch (final NumberFormatException e) {
                    Log.w(Tag.OTHER, "Unknown value:" + dstDiff, e);
                }
            }
            return this;
        }

        /**
         * DSTルール設定。<br>
         * 数値ではなかった場合には、例外をトレースログに吐き出し、設定を無視する。
         * 
         * @param dstRule
         *            DST種別ID
         * @return 設定したDST種別IDの付与されたBuilder
         */
        public Builder setDstRule(final String dstRule) {
            if (!TextUtils.isEmpty(dstRule)) {
                try {
                    // The rule is an integer ID stored as it is; "101" stays 101 and is remapped
                    // per device only later by getDstRule.
                    mDstRule = Integer.parseInt(dstRule);
                } catch (final NumberFormatException e) {
                    Log.w(Tag.OTHER, "Unknown value:" + dstRule, e);
                }
            }
            return this;
        }

        /**
         * 経度・緯度設定。<br>
         * 数値ではなかった場合には、例外をトレースログに吐き出し、設定を無視する。
         * 
         * @param latitude
         *            緯度
         * @param longitude
         *            経度
         * @return 設定した経度・緯度の付与されたBuilder
         */
        public Builder setLatLng(final String latitude, final String longitude) {
            // Both strings must be non-empty. If either cell is empty, both coordinates keep their
            // previous values, 0 by default.
            if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                try {
                    // Longitude is parsed and stored before latitude, so if only the latitude is
                    // malformed the new longitude is kept and the latitude stays unchanged.
                    mLongitude = Double.parseDouble(longitude);
                    mLatitude = Double.parseDouble(latitude);
                } catch (final NumberFormatException e) {
                    Log.w(Tag.OTHER, "Unknown value:" + latitude + ", " + longitude, e);
                }
            }
            return this;
        }

        /**
         * アイコンファイル名設定<br>
         * "-"を"_"に置き換え、最後のドット以降の拡張子を除いて使用する。
         * 
         * @param iconFileName
         *            アイコンファイル名
         * @return 設定したアイコンファイル名の付与されたBuilder
         */
        public Builder setIconFileName(final String iconFileName) {
            if (!TextUtils.isEmpty(iconFileName)) {
                // Hyphens become underscores and everything from the last dot is cut, so
                // "flag-jp.png" becomes "flag_jp" and "a.b.c" becomes "a.b". A name whose only dot
                // is its first character, such as ".png", is kept whole because the dot's index
                // must be above 0.
                final String tempName = iconFileName.replace('-', '_');
                final int first = tempName.lastIndexOf(".");
                mIconFileName = (first > 0) ? tempName.substring(0, first) : tempName;
            }
            return this;
        }

        /**
         * グループ設定<br>
         * 数値ではなかった場合には、例外をトレースログに吐き出し、設定を無視する。
         * 
         * @param group
         *            グループ
         * @return 設定したグループの付与されたBuilder
         */
        public Builder setGroup(final String group) {
            if (!TextUtils.isEmpty(group)) {
                try {
                    mGroup = Integer.parseInt(group);
                } catch (final NumberFormatException e) {
                    Log.w(Tag.OTHER, "Unknown value:" + group, e);
                }
            }
            return this;
        }

        /**
         * タイムゾーン識別子設定。
         * 
         * @param timeZoneId
         *            タイムゾーン識別子
         * @return 設定したタイムゾーンの付与されたBuilder
         */
        public Builder setTimeZoneId(final String timeZoneId) {
            mTimeZoneId = timeZoneId;

            // 都市名が無い場合は、timeZoneIDの文字列から都市名を作成する。
            if (mCity == null) {
                // With no city set yet, the last slash-separated segment of the ID becomes the
                // city: "America/New_York" gives "New_York" and "UTC" gives "UTC". Call setCity
                // first if an explicit name must win. A null ID with no city set throws
                // NullPointerException from split.
                final String[] tzarray = timeZoneId.split("/");
                if ((tzarray != null) && (tzarray.length > 0)) {
                    mCity = tzarray[tzarray.length - 1];
                }
            }
            return this;
        }

        /**
         * Basic + Type2の場合に表示するのか設定。
         * 
         * @param isCity100
         *            Basic + Type2の場合に表示するのか
         */
        public Builder setIsCity100(final boolean isCity100) {
            mIsCity100 = isCity100;
            return this;
        }

        /**
         * Basic + Type2 + GBAの場合に表示するのか設定。
         * 
         * @param isCity309
         *            Basic + Type2 + GBAの場合に表示するのか
         */
        public Builder setIsCity309(final boolean isCity309) {
            mIsCity309 = isCity309;
            return this;
        }

        /**
         * Type-Bのタイムゾーン設定。<br>
         * 数値ではなかった場合には、例外をトレースログに吐き出し、設定を無視する。
         * 
         * @param timeZone
         *            Type-Bのタイムゾーン値
         * @return 設定したタイムゾーンの付与されたBuilder
         */
        public Builder setTimeZoneTypeB(final String timeZone) {
            // An empty cell or the no-data marker keeps Integer.MIN_VALUE, which getTimeZone reads
            // as "use the generic offset"; "8" becomes 480.
            if (!TextUtils.isEmpty(timeZone) && !NO_DATA_STR.equals(timeZone)) {
                try {
                    mTimeZoneTypeB = parseHourToMinite(timeZone);
                } catch (final NumberFormatException e) {
                    Log.w(Tag.OTHER, "Unknown value:" + timeZone, e);
                }
            }
            return this;
        }

        /**
         * GBAのタイムゾーン設定。<br>
         * 数値ではなかった場合には、例外をトレースログに吐き出し、設定を無視する。
         * 
         * @param timeZone
         *            GBAのタイムゾーン値
         * @return 設定したタイムゾーンの付与されたBuilder
         */
        public Builder setTimeZoneGBA(final String timeZone) {
            if (!TextUtils.isEmpty(timeZone) && !NO_DATA_STR.equals(timeZone)) {
                try {
                    // Same rule for the GBA offset. Leaving it unset makes the city extra on the
                    // GBA device, since isExtra compares it with the generic offset.
                    mTimeZoneGBA = parseHourToMinite(timeZone);
                } catch (final NumberFormatException e) {
                    Log.w(Tag.OTHER, "Unknown value:" + timeZone, e);
                }
            }
            return this;
        }

        /**
         * CODE設定。
         * 
         * @param code
         *            CODE
         * @return 設定したCODEの付与されたBuilder
         */
        public Builder setCode(final String code) {
            // An empty cell or "×" keeps the default CODE_EXTRA rather than storing a blank code.
            if (!TextUtils.isEmpty(code) && !"×".equals(code)) {
                mCode = code;
            }
            return this;
        }

        /**
         * Type-BのDST寄せ先の都市番号設定。<br>
         * 数値ではなかった場合には、例外をトレースログに吐き出し、設定を無視する。
         * 
         * @param dstFlagTypeB
         *            Type-BのDST寄せ先の都市番号値
         * @return 設定したDST寄せ先の都市番号値の付与されたBuilder
         */
        public Builder setDstFlagTypeB(final String dstFlagTypeB) {
            if (!TextUtils.isEmpty(dstFlagTypeB) && !NO_DATA_STR.equals(dstFlagTypeB)) {
                try {
                    // The CSV value is one higher than the stored target, so "13" is stored as 12.
                    // An empty cell or "×" keeps DST_FLAG_EXTRA (101).
                    mDstFlagTypeB = Integer.parseInt(dstFlagTypeB) - 1;
                } catch (final NumberFormatException e) {
                    Log.w(Tag.OTHER, "Unknown value:" + dstFlagTypeB, e);
                }
            }
            return this;
        }

        /**
         * GBAのDST寄せ先の都市番号設定。<br>
         * 数値ではなかった場合には、例外をトレースログに吐き出し、設定を無視する。
         * 
         * @param dstFlagGBA
         *            GBAのDST寄せ先の都市番号値
         * @return 設定したDST寄せ先の都市番号値の付与されたBuilder
         */
        public Builder setDstFlagGBA(final String dstFlagGBA) {
            if (!TextUtils.isEmpty(dstFlagGBA) && !NO_DATA_STR.equals(dstFlagGBA)) {
                try {
                    // Same minus-one conversion for the GBA target, so "1" is stored as 0.
                    mDstFlagGBA = Integer.parseInt(dstFlagGBA) - 1;
                } catch (final NumberFormatException e) {
                    Log.w(Tag.OTHER, "Unknown value:" + dstFlagGBA, e);
                }
            }
            return this;
        }

        /**
         * コンストラクタ。
         */
        public Builder() {
            // 初期設定無し
        }

        /**
         * データ無しを表す文字列。
         */
        private static final String NO_DATA_STR = "×";

        /**
         * Builderにおけるcity no.の未設定値。{@link Builder#getCityNo()}がこの値を返した場合には未設定とみなすこと。
         */
        private static final int UNSET_CITY_NO = Integer.MIN_VALUE;

    }

    /**
     * CSVファイルから都市情報のリストを作成するローダーです。
     * 
     */
    public static final class Loader {
        /**
         * CSVファイル用のインデックス値クラス（WT都市）
         */
        private static class IndexWTCity {

            /**
             * 都市番号のインデックス値
             */
            private static final int CITY_NO = 0;

            /**
             * タイムゾーン値のインデックス値
             */
            private static final int TIMEZONE = 1;

            /**
             * DST加算値のインデックス値
             */
            private static final int DST_DIFF = 2;

            /**
             * DST寄せ種別値のインデックス値
             */
            private static final int DST_RULE = 3;

            /**
             * 都市名のインデックス値
             */
            private static final int CITY = 4;

            /**
             * 英字都市名のインデックス値
             */
            private static final int DISPLAY_CITY = 5;

            /**
             * 国のインデックス値
             */
            private static final int COUNTRY = 6;

            /**
             * アイコンファイル名のインデックス値
             */
            private static final int ICON_FILE_NAME = 7;

            /**
             * 経度のインデックス値
             */
            private static final int LONGITUDE = 8;

            /**
             * 緯度のインデックス値
             */
            private static final int LATITUDE = 9;

            /**
             * 都市グループのインデックス値
             */
            private static final int GROUP = 10;

            /**
             * Basic+type2で表示する都市
             */
            private static final int IS_CITY100 = 11;

            /**
             * Basic + Type2 + GBAの場合に表示する都市
             */
            private static final int IS_CITY309 = 12;

            /**
             * Type2のタイムゾーン
             */
            private static final int TIMEZONE_TYPE_B = 13;

            /**
             * GBAのタイムゾーン
             */
            private static final int TIMEZONE_GBA = 14;

            /**
             * 独自のCode
             */
            private static final int CODE = 15;

            /**
             * GBAのDST寄せ先の都市番号
             */
            private static final int DST_FLAG_GBA = 17;

            /**
             * Type-BのDST寄せ先の都市番号
             */
            private static final int DST_FLAG_TYPE_B = 16;

            /**
             * ダウンロードデータの最低データカラム数
             */
            private static final int DOWNLOAD_DATA_MIN_LENGTH = 4;

            /**
             * 最低データカラム数
             */
            private static final int MIN_LENGTH = 18;

        }

        /**
         * CSVファイル用のインデックス値クラス（HT都市）
         */
        private static class IndexHTCity {

            /**
             * 都市番号のインデックス値
             */
            private static final int CITY_NO = 0;

            /**
             * タイムゾーン値のインデックス値
             */
            private static final int TIMEZONE = 1;

            /**
             * DST加算値のインデックス値
             */
            private static final int DST_DIFF = 2;

            /**
             * DST寄せ種別値のインデックス値
             */
            private static final int DST_RULE = 3;

            /**
             * タイムゾーンIDのインデックス値
             */
            private static final int TIMEZONE_ID = 4;

            /**
             * 英字都市名のインデックス値
             */
            private static final int DISPLAY_CITY = 5;

            /**
             * 最低データカラム数
             */
            private static final int MIN_LENGTH = 6;

            /**
             * ダウンロードデータの最低データカラム数
             */
            private static final int DOWNLOAD_DATA_MIN_LENGTH = 4;

        }

        /**
         * CSVファイル用のインデックス値クラス（HT都市追加情報）
         */
        private static class IndexHTCityAdd {
            /**
             * タイムゾーンIDのインデックス値
             */
            private static final int TIMEZONE_ID = 0;

            /**
             * 英字都市名のインデックス値
             */
            private static final int DISPLAY_CITY = 1;

            /**
             * 都市番号のインデックス値
             */
            private static final int CITY_NO = 2;

            /**
             * ダウンロードデータの最低データカラム数
             */
            private static final int DOWNLOAD_DATA_MIN_LENGTH = 3;

        }

        /**
         * CSVファイル用のインデックス値クラス（プリセット都市）
         * 
         */
        private static class IndexPreset {

            /**
             * 都市No.のインデックス値
             */
            private static final int NO = 0;

            /**
             * タイムゾーンのインデックス値
             */
            private static final int TIMEZONE = 1;

            /**
             * DST補正時間のインデックス値
             */
            private static final int DST_DIFF = 2;

            /**
             * DST適用ルールのインデックス値
             */
            private static final int DST_RULE = 3;

            /**
             * 都市番号を表すインデックス値
             */
            private static final int CITY_NO = 4;

            /**
             * 都市名のインデックス値
             */
            private static final int CITY = 5;

            /**
             * 表示都市名のインデックス値
             */
            private static final int DISPLAY_CITY = 6;

            /**
             * 最低データカラム数
             */
            private static final int MIN_LENGTH = 7;

        }

        /**
         * CSVファイル用のインデックス値クラス（都市番号・経度・緯度）
         * 
         */
        private static class IndexMapPoint {

            /**
             * 都市番号のインデックス値
             */
            private static final int CITY_NO = 0;

            /**
             * タイムゾーン値のインデックス値
             */
            private static final int TIMEZONE = 1;

            /**
             * 経度のインデックス値
             */
            private static final int LONGITUDE = 2;

            /**
             * 緯度のインデックス値
             */
            private static final int LATITUDE = 3;

            /**
             * 最低データカラム数
             */
            private static final int MIN_LENGTH = 4;

        }

        /**
         * コンストラクタ。
         * 
         * @param context
         *            コンテキスト。
         */
        public Loader(final Context context) {
            // The context is kept for opening assets and for resolving where downloaded files
            // live.
            mContext = context;
            // Whether downloaded files overlay the assets is read once here from the shared DST
            // version state, so a later change does not affect this Loader.
            mUseDownloadData = CasioLib.getInstance().getAirData().getDstInfo().getDstVersion().isUseDownloadFile();
        }

        /**
         * 都市情報のリストを読み込みます。
         */
        public void loadCityList() {
            // Clearing first makes a repeated call rebuild the list rather than add duplicates.
            mCityList.clear();
            mUtcCityInfo = null;

            // Lists are appended in this order: WT cities, then map points, then presets, then HT
            // cities. The UTC search below takes the first match, so a WT record numbered 0 wins
            // over a map point with the same number.
            loadWTCityList();
            loadMapPointList();
            loadPresetList();
            loadHTCityList();

            // UTC 都市を探す。
            for (final CityInfo cityInfo : mCityList) {
                if (cityInfo.isUtc()) {
                    mUtcCityInfo = cityInfo;
                    break;
                }
            }

            // UTC都市情報が無い場合は、例外とする。
            if (mUtcCityInfo == null) {
                // Without a city numbered 0 the load fails with an unchecked exception, after the
                // list has already been filled.
                throw new RuntimeException("No UTC city data.");
            }
        }

        /**
         * 都市情報のリストを取得します。<br>
         * 先に {@link #loadCityList()}を行っておく必要があります。
         * 
         * @return 都市情報のリスト。
         */
        public List<CityInfo> getCityInfoList() {
            // Returns the loader's own list, not a copy. It is empty before loadCityList, and each
            // later call clears and refills it.
            return mCityList;
        }

        /**
         * UTC 都市情報を取得します。
         * 
         * @return UTC 都市情報。
         */
        public CityInfo getUtcCityInfo() {
            // Null until loadCityList completes without throwing.
            return mUtcCityInfo;
        }

        /**
         * HTリストの取得。
         */
        private void loadHTCityList() {

            // Builders are collected first so downloaded rows can patch or extend them before any
            // CityInfo is built.
            final List<Builder> cityList_ht = new ArrayList<Builder>();

            // asetsフォルダから読み込み。
            FileReader reader = null;
            try {
                boolean flag = true;
                // The bundled HT list is opened from assets at the path given by
                // getLocalFile(mContext, true).
                reader = FileReader.createFromAssets(
                        mContext, DstInfoFiles.DstRule.CITY_HT.getLocalFile(mContext, true).getPath());
                while (true) {
                    final String str = reader.readLine();
                    if (str == null) {
                        break;
                    }
                    // The first line is skipped as a header.
                    if (flag) {
                        flag = false;
                        continue;
                    }
                    final String[] values = str.split(",");
                    // Rows with fewer than six columns are logged and skipped; columns 4 and 5
                    // carry the zone ID and the display name.
                    if (values.length < IndexHTCity.MIN_LENGTH) {
                        Log.w(Tag.OTHER, "Unknown value:" + str);
                        continue;
                    }
                    final String cityNo = values[IndexHTCity.CITY_NO];
                    final String timezone = values[IndexHTCity.TIMEZONE];
                    final String dstDiff = values[IndexHTCity.DST_DIFF];
                    final String dstRule = values[IndexHTCity.DST_RULE];
                    final String timeZoneId = values[IndexHTCity.TIMEZONE_ID];
                    final String displaycity = values[IndexHTCity.DISPLAY_CITY];

                    try {
                        Builder city_data = new Builder();
                        city_data
                                .setCityNo(cityNo)
                                .setTimeZone(timezone)
                                .setDstDiff(dstDiff)
                                .setDstRule(dstRule);
                        // No city name is set, so setTimeZoneId derives one from the ID's last
                        // segment, and HT records get names like "New_York".
                        city_data.setTimeZoneId(timeZoneId).setDisplayCity(displaycity);
                        cityList_ht.add(city_data);
                    } catch (final IllegalStateException e) {
                        Log.w(Tag.OTHER, "Unknown value:" + str, e);
                    }
                }
            } catch (final IOException e) {
                Log.w(Tag.OTHER, "catch:", e);
            } finally {
                // The reader is closed even when reading fails; an IOException is logged and the
                // rows read so far are kept.
                if (reader != null) reader.close();
            }

            // ダウンロードデータ読み込み。
            if (mUseDownloadData) {
                final File file = DstInfoFiles.DstRule.CITY_HT.getLocalFile(mContext, false);
                if (file.exists()) {
                    reader = null;
                    try {
                        boolean flag = true;
                        reader = FileReader.createFromFile(file);
                        while (true) {
                            final String str = reader.readLine();
                            if (str == null) {
                                break;
                            }
                            if (flag) {
                                flag = false;
                                continue;
                            }
                            final String[] values = str.split(",");
                            // Downloaded HT rows need only the first four columns: number, offset,
                            // DST amount and rule.
                            if (values.length < IndexHTCity.DOWNLOAD_DATA_MIN_LENGTH) {
                                Log.w(Tag.OTHER, "Unknown value:" + str);
                                continue;
                            }
                            final String cityNo = values[IndexHTCity.CITY_NO];
                            final String timezone = values[IndexHTCity.TIMEZONE];
                            final String dstDiff = values[IndexHTCity.DST_DIFF];
                            final String dstRule = values[IndexHTCity.DST_RULE];
                            try {
                                Builder city_data = new Builder();
                                city_data.setCityNo(cityNo);
                                // 既存データから同じ都市番号のデータを探す。無ければ新しく新規作成する。
                                boolean newmake = true;
                                // A linear search finds the asset entry with the same parsed
                                // number. On a match that Builder is updated in place, so the zone
                                // ID and display name from its asset row are kept.
                                for (final Builder city_data_temp : cityList_ht) {
                                    if (city_data_temp.getCityNo() == city_data.getCityNo()) {
                                        city_data = city_data_temp;
                                        newmake = false;
                                        break;
                                    }
                                }
                                city_data
                                        .setTimeZone(timezone)
                                        .setDstDiff(dstDiff)
                                        .setDstRule(dstRule);
                                // A number missing from the assets becomes a new entry with no
                                // zone ID or display name unless the HTADD pass below supplies
                                // them.
                                if (newmake) {
                                    cityList_ht.add(city_data);
                                }
                            } catch (final IllegalStateException e) {
                                Log.w(Tag.OTHER, "Unknown value:" + str, e);
                            }
                        }
                    } catch (final IOException e) {
                        Log.w(Tag.OTHER, "catch:", e);
                    } finally {
                        if (reader != null) reader.close();
                    }
                }
            }

            // タイムゾーンIDと表示都市名をダウンロードデータで上書き
            if (mUseDownloadData) {
                // A second downloaded file replaces the zone ID and display name of entries that
                // already exist; its rows never add entries.
                final File file = DstInfoFiles.DstRule.CITY_HTADD.getLocalFile(mContext, false);
                if (file.exists()) {
                    reader = null;
                    try {
                        boolean flag = true;
                        reader = FileReader.createFromFile(file);
                        while (true) {
                            final String str = reader.readLine();
                            if (str == null) {
                                break;
                            }
                            if (flag) {
                                flag = false;
                                continue;
                            }
                            final String[] values = str.split(",");
                            // Rows need three columns: zone ID, display name and city number.
                            if (values.length < IndexHTCityAdd.DOWNLOAD_DATA_MIN_LENGTH) {
                                Log.w(Tag.OTHER, "Unknown value:" + str);
                                continue;
                            }
                            final String timezoneid = values[IndexHTCityAdd.TIMEZONE_ID];
                            final String displaycity = values[IndexHTCityAdd.DISPLAY_CITY];
                            final String cityNo = values[IndexHTCityAdd.CITY_NO];

                            try {
                                final Builder city_data = new Builder();
                                city_data.setCityNo(cityNo);

                                // 既存データのループ
                                for (final Builder city_data_temp : cityList_ht) {
                                    // Only the first Builder with that number is updated. A city
                                    // name set earlier is kept, because setTimeZoneId fills the
                                    // name only when none is set.
                                    if (city_data_temp.getCityNo() == city_data.getCityNo()) {
                                        city_data_temp.setTimeZoneId(timezoneid).setDisplayCity(displaycity);
                                        break;
                                    }
                                }

                            } catch (final IllegalStateException e) {
                                Log.w(Tag.OTHER, "Unknown value:" + str, e);
                            }
                        }
                    } catch (final IOException e) {
                        Log.w(Tag.OTHER, "catch:", e);
                    } finally {
                        if (reader != null) reader.close();
                    }
                }

            }

            // 変換を実行して最終的なリストにデータを保存します。
            for (final Builder temp : cityList_ht) {
                // Building happens last so that every overlay is reflected; build requires each
                // Builder to hold a valid city number.
                mCityList.add(temp.build());
            }
        }

        /**
         * HTCITY CSV ファイルの有効性チェックを行う。
         * 
         * @param file
         *            チェック対象ファイル
         * @return 真値はデータが適正に読み込めることを表す。
         */
        public static boolean checkCityHtFile(final File file) {
            boolean ret = false;
            // A missing file fails at once. Otherwise the status starts as NO_DATA, and only a
            // full match of the totals turns it into SUCCESS.
            if (!file.exists()) {
                Log.w(Tag.OTHER, "checkCityHtFile() file is not found.");
                return false;
            }

            // ステータス。
            CheckFileResult result = CheckFileResult.NO_DATA;

            FileReader reader = null;
            String str = null;
            try {
                reader = FileReader.createFromFile(file);
                boolean flag = true;
                // value1 holds the header's expected totals and starts at -1, so a file without a
                // header can be told apart; value2 adds up the same four columns over the data
                // rows.
                final int[] value1 = new int[4];
                final int[] value2 = new int[4];
                Arrays.fill(value1, -1);
                Arrays.fill(value2, 0);
                // Starting one below 30000 means the first data row must be numbered 30000 and
                // each later row exactly one higher: 30000, 30001, 30002 and so on.
                int previousCityNo = 29999;
                while (true) {
                    str = reader.readLine();
                    if (str == null) {
                        break;
                    }
                    final String strs[] = str.split(",");
                    // Any line with fewer than four columns, the header included, is a format
                    // error and stops reading.
                    if (strs.length < 4) {
                        Log.w(Tag.OTHER, "Unknown value:" + str);
                        result = CheckFileResult.FORMAT_ERR;
                        break;
                    }
                    // The header is parsed with the same conversions as the data, so its offset
                    // and DST totals are compared in minutes; a header offset total of "12.5" is
                    // compared as 750.
                    if (flag) {
                        flag = false;
                        value1[0] = Integer.parseInt(strs[0]); // 都市番号の合計。
                        value1[1] = CityInfo.parseHourToMinite(strs[1]); // タイムゾーンの合計。
                        value1[2] = CityInfo.parseHourToMinite(strs[2]); // DST加算時間の合計。
                        value1[3] = Integer.parseInt(strs[3]); // DSTルールの合計。
                        continue;
                    }

                    // 以降は連番の都市情報でまわす。
                    final int cityNo = Integer.parseInt(strs[0]);
                    final int timeZone = CityInfo.parseHourToMinite(strs[1]);
                    final int dstDiff = CityInfo.parseHourToMinite(strs[2]);
                    final int dstRule = Integer.parseInt(strs[3]);

                    // 総計用。
                    value2[0] += cityNo;
                    // Totals add the converted minute values: rows with offsets "9" and "-3.5" add
                    // 540 and -210, so the header must total 330 minutes, written "5.5".
                    value2[1] += timeZone;
                    value2[2] += dstDiff;
                    value2[3] += dstRule;

                    // 都市番号。
                    if (++previousCityNo != cityNo) {
                        // A gap or a repeat in the numbering is a format error.
                        Log.w(Tag.OTHER, "invalid city no:" + str);
                        result = CheckFileResult.FORMAT_ERR;
                        break;
                    }

                    // タイムゾーン。
                    if ((timeZone >= -840)
                            && (timeZone <= 840)) {
                        // OK
                    } else {
                        // Offsets outside -840 to 840 minutes, beyond 14 hours either way, are
                        // rejected.
                        Log.w(Tag.OTHER, "invalid timezone:" + str);
                        result = CheckFileResult.FORMAT_ERR;
                        break;
                    }

                    // DST加算時間の有効性チェック。
                    if ((dstDiff == 0)
                            || (dstDiff == 30)
                            || (dstDiff == 60)
                            || (dstDiff == 120)) {
                        // OK
                    } else {
                        // Only DST amounts of 0, 30, 60 or 120 minutes are accepted, so "1.5" (90
                        // minutes) fails.
                        Log.w(Tag.OTHER, "invalid dst-diff:" + str);
                        result = CheckFileResult.FORMAT_ERR;
                        break;
                    }

                    // DST寄せパターンIDの有効性チェック。
                    if ((dstRule >= 0)
                            && (dstRule <= 45)) {
                        // OK
                    } else {
                        // HT rules must lie in 0 to 45; unlike the WT check, 101 and 102 are
                        // rejected here.
                        Log.w(Tag.OTHER, "invalid dst-rule:" + str);
                        result = CheckFileResult.FORMAT_ERR;
                        break;
                    }

                }

                // 最終チェック
                if ((value1[0] != -1) && (result != CheckFileResult.FORMAT_ERR)) {
                    // The totals are compared only when a header was read and no format error
                    // occurred. All four must match; otherwise SIZE_CHECK_ERR is recorded and both
                    // arrays are logged.
                    boolean exec = true;
                    for (int i = 0; i < 4; i++) {
                        exec &= (value1[i] == value2[i]);
                    }
                    if (exec) {
                        ret = true;
                        result = CheckFileResult.SUCCESS;
                    } else {
                        result = CheckFileResult.SIZE_CHECK_ERR;
                        // エラーの場合は最終にログを吐き出す。
                        Log.w(Tag.OTHER, "checkDstVersionFile size=" + Arrays.toString(value1)
                                + ", count=" + Arrays.toString(value2));
                    }
                }

            } catch (final NumberFormatException e) {
                // A non-numeric cell anywhere, the header included, ends the check as a format
                // error; str still holds the offending line for the log.
                Log.w(Tag.OTHER, "Unknown value:" + str, e);
                result = CheckFileResult.FORMAT_ERR;
            } catch (final IOException e) {
                Log.w(Tag.OTHER, "catch:", e);
            } finally {
                if (reader != null) reader.close();
            }
            // The return value comes from the final status alone, so an IOException or an empty
            // file leaves a status other than SUCCESS and returns false.
            ret = (result == CheckFileResult.SUCCESS);
            Log.d(Tag.OTHER, "checkDstVersionFile() ret=" + ret);
            Log.d(Tag.OTHER, "[VALD] " + file.getName() + ", result=" + result);
            return ret;
        }

        /**
         * HTCITY_ADD CSV ファイルの有効性チェックを行う。
         * 
         * @param file
         *            チェック対象ファイル
         * @return 真値はデータが適正に読み込めることを表す。
         */
        public static boolean checkCityHtAddFile(final File file) {
            boolean ret = false;
            if (!file.exists()) {
                Log.w(Tag.OTHER, "checkCityHtAddFile() file is not found.");
                return false;
            }

            // ステータス。
            CheckFileResult result = CheckFileResult.NO_DATA;

            FileReader reader = null;
            String str = null;
            try {
                reader = FileReader.createFromFile(file);
                boolean flag = true;
                // There are three header totals: summed zone-ID length, summed display-name length
                // and summed city number; value2 collects the same from the rows.
                final int[] value1 = new int[3];
                final int[] value2 = new int[3];
                Arrays.fill(value1, -1);
                Arrays.fill(value2, 0);
                // There is no fixed start number: the first data row may carry any number, and
                // from then on each must be one more than the previous.
                int previousCityNo = -1;
                while (true) {
                    str = reader.readLine();
                    if (str == null) {
                        break;
                    }
                    final String strs[] = str.split(",");
                    // Fewer than three columns on any line is a format error.
                    if (strs.length < 3) {
                        Log.w(Tag.OTHER, "Unknown value:" + str);
                        result = CheckFileResult.FORMAT_ERR;
                        break;
                    }
                    if (flag) {
                        // The header's three cells must be integers. A header "40,18,60001" fits
                        // two rows numbered 30000 and 30001 whose IDs total 40 characters and
                        // whose names total 18.
                        value1[0] = Integer.parseInt(strs[0]); // TimeZoneIDの文字数の合計。
                        value1[1] = Integer.parseInt(strs[1]); // 都市名の文字数の合計。
                        value1[2] = Integer.parseInt(strs[2]); // 都市番号の合計。

                        flag = false;
                        continue;
                    }

                    // 以降は連番の都市情報でまわす。
                    final String timezoneid = strs[0];
                    final String displaycity = strs[1];
                    final int cityNo = Integer.parseInt(strs[2]);

                    // 総計用。
                    value2[0] += timezoneid.length();
                    // Lengths count the UTF-16 characters of the raw cells, spaces included, so
                    // the header totals must be computed the same way.
                    value2[1] += displaycity.length();
                    value2[2] += cityNo;

                    // 都市番号
                    if (previousCityNo != -1) {
                        // For every row after the first, the number must continue the sequence;
                        // previousCityNo is then set to this row's number below.
                        if (++previousCityNo != cityNo) {
                            Log.w(Tag.OTHER, "invalid city no:" + str);
                            result = CheckFileResult.FORMAT_ERR;
                            break;
                        }
                    }

                    // 大文字であるかどうか
                    if (CasioLibUtil.toUpperCase(displaycity).equals(displaycity)) {
                        // OK
                    } else {
                        // Display names must already be upper case as judged by the library's
                        // upper-casing helper, so "TOKYO" passes and "Tokyo" fails.
                        Log.w(Tag.OTHER, "invalid city name:" + str);
                        result = CheckFileResult.FORMAT_ERR;
                        break;
                    }
                    // Recording the current number keeps the sequence check relative to the last
                    // accepted row.
                    previousCityNo = cityNo;

                }

                // 最終チェック
                if ((value1[0] != -1) && (result != CheckFileResult.FORMAT_ERR)) {
                    // As in the HT check, totals are compared only after a header and without
                    // format errors, and any mismatch gives SIZE_CHECK_ERR.
                    boolean exec = true;
                    for (int i = 0; i < 3; i++) {
                        exec &= (value1[i] == value2[i]);
                    }
                    if (exec) {
                        ret = true;
                        result = CheckFileResult.SUCCESS;
                    } else {
                        result = CheckFileResult.SIZE_CHECK_ERR;
                        // エラーの場合は最終にログを吐き出す。
                        Log.w(Tag.OTHER, "checkCityHtAddFile size=" + Arrays.toString(value1)
                                + ", count=" + Arrays.toString(value2));
                    }
                }

            } catch (final NumberFormatException e) {
                Log.w(Tag.OTHER, "Unknown value:" + str, e);
                result = CheckFileResult.FORMAT_ERR;
            } catch (final IOException e) {
                Log.w(Tag.OTHER, "catch:", e);
            } finally {
                if (reader != null) reader.close();
            }
            ret = (result == CheckFileResult.SUCCESS);
            Log.d(Tag.OTHER, "checkCityHtAddFile() ret=" + ret);
            Log.d(Tag.OTHER, "[VALD] " + file.getName() + ", result=" + result);
            return ret;
        }

        /**
         * リストを読み込みます。
         */
        private void loadWTCityList() {

            // Builders are kept until downloaded rows have patched them.
            final List<Builder> cityList_wt = new ArrayList<Builder>();

            // assets直下からファイル読み込み
            FileReader reader = null;
            try {
                boolean isFirst = true;
                // The bundled WT list is opened from assets at the path given by
                // getLocalFile(mContext, true).
                reader = FileReader.createFromAssets(mContext,
                        DstInfoFiles.DstRule.CITY_WT.getLocalFile(mContext, true).getPath());
                while (true) {
                    final String str = reader.readLine();
                    if (str == null) {
                        break;
                    }
                    // 1行目は読み込まない。
                    if (isFirst) {
                        isFirst = false;
                        continue;
                    }
                    final String[] values = str.split(",");

                    // 項目数が足りないならば、無視する。
                    if (values.length < IndexWTCity.MIN_LENGTH) {
                        // Asset rows need all 18 columns, indexes 0 to 17, or they are skipped.
                        Log.w(Tag.OTHER, "Unknown value:" + str);
                        continue;
                    }

                    final String cityNo = values[IndexWTCity.CITY_NO];
                    final String timeZone = values[IndexWTCity.TIMEZONE];
                    final String dstDiff = values[IndexWTCity.DST_DIFF];
                    final String dstRule = values[IndexWTCity.DST_RULE];
                    final String city = values[IndexWTCity.CITY];
                    final String displayCity = values[IndexWTCity.DISPLAY_CITY];
                    final String country = values[IndexWTCity.COUNTRY];
                    final String iconFileName = values[IndexWTCity.ICON_FILE_NAME];
                    final String latitude = values[IndexWTCity.LATITUDE];
                    final String longitude = values[IndexWTCity.LONGITUDE];
                    final String group = values[IndexWTCity.GROUP];
                    // Both display flags are true for any non-empty cell, so "0" counts as true
                    // just as "1" does.
                    final boolean isCity100 = !TextUtils.isEmpty(values[IndexWTCity.IS_CITY100]);
                    final boolean isCity309 = !TextUtils.isEmpty(values[IndexWTCity.IS_CITY309]);
                    final String timeZoneTypeB = values[IndexWTCity.TIMEZONE_TYPE_B];
                    final String timeZoneGBA = values[IndexWTCity.TIMEZONE_GBA];
                    final String code = values[IndexWTCity.CODE];
                    final String dstFlagTypeB = values[IndexWTCity.DST_FLAG_TYPE_B];
                    final String dstFlagGBA = values[IndexWTCity.DST_FLAG_GBA];

                    try {
                        final Builder builder = new Builder();
                        // Each setter ignores an empty or non-numeric cell, keeping its default:
                        // offset, DST amount and rule then stay 0.
                        builder.setCityNo(cityNo)
                                .setTimeZone(timeZone)
                                .setDstDiff(dstDiff)
                                .setDstRule(dstRule);
                        // City and country are passed as read and are trimmed later by the
                        // constructor; the icon name is normalized by setIconFileName.
                        builder.setCity(city)
                                .setDisplayCity(displayCity)
                                .setCountry(country)
                                .setIconFileName(iconFileName);
                        // In the CSV, column 9 holds latitude and column 8 longitude; both are
                        // passed in the setter's latitude-then-longitude order.
                        builder.setLatLng(latitude, longitude)
                                .setGroup(group);
                        builder.setIsCity100(isCity100)
                                .setIsCity309(isCity309)
                                .setTimeZoneTypeB(timeZoneTypeB)
                                .setTimeZoneGBA(timeZoneGBA);
                        // The code and DST-target cells accept the no-data marker, which keeps
                        // CODE_EXTRA and DST_FLAG_EXTRA and so makes the city extra.
                        builder.setCode(code)
                                .setDstFlagTypeB(dstFlagTypeB)
                                .setDstFlagGBA(dstFlagGBA);

                        cityList_wt.add(builder);
                    } catch (final IllegalStateException e) {
                        Log.w(Tag.OTHER, "Unknown value:" + str, e);
                    }
                }
            } catch (final IOException e) {
                Log.w(Tag.OTHER, "catch:", e);
            } finally {
                if (reader != null) reader.close();
            }

            // ダウンロードデータ読み込み。
            if (mUseDownloadData) {
                // When enabled and present, the downloaded WT file can only update the offset, DST
                // amount and rule of cities already loaded.
                final File file = DstInfoFiles.DstRule.CITY_WT.getLocalFile(mContext, false);
                if (file.exists()) {
                    reader = null;
                    try {
                        boolean isFirst = true;
                        reader = FileReader.createFromFile(file);
                        while (true) {
                            final String str = reader.readLine();
                            if (str == null) {
                                break;
                            }
                            // 1行目は読み込まない。
                            if (isFirst) {
                                isFirst = false;
                                continue;
                            }
                            final String[] values = str.split(",");

                            // 項目数が足りないならば、無視する。
                            if (values.length < IndexWTCity.DOWNLOAD_DATA_MIN_LENGTH) {
                                // Downloaded rows need only four columns.
                                Log.w(Tag.OTHER, "Unknown value:" + str);
                                continue;
                            }

                            final String cityNo = values[IndexWTCity.CITY_NO];
                            final String timeZone = values[IndexWTCity.TIMEZONE];
                            final String dstDiff = values[IndexWTCity.DST_DIFF];
                            final String dstRule = values[IndexWTCity.DST_RULE];
                            try {
                                final Builder builder = new Builder();
                                builder.setCityNo(cityNo);
                                // 既存データから同じ都市番号のデータを探す。
                                for (final Builder builderTemp : cityList_wt) {
                                    // Rows whose number is not in the asset list are dropped
                                    // without a log; only the first match is patched.
                                    if (builderTemp.getCityNo() == builder.getCityNo()) {
                                        builderTemp
                                                .setTimeZone(timeZone)
                                                .setDstDiff(dstDiff)
                                                .setDstRule(dstRule);
                                        break;
                                    }
                                }
                            } catch (final IllegalStateException e) {
                                Log.w(Tag.OTHER, "Unknown value:" + str, e);
                            }
                        }
                    } catch (final IOException e) {
                        Log.w(Tag.OTHER, "catch:", e);
                    } finally {
                        if (reader != null) reader.close();
                    }
                }
            }

            // 変換を実行して最終的なリストにデータを保存します。
            for (final Builder temp : cityList_wt) {
                // All Builders are built here, after every overlay has been applied.
                mCityList.add(temp.build());
            }
        }

        /**
         * CITY_WT CSV ファイルの有効性チェックを行う。
         * 
         * @param file
         *            チェック対象ファイル
         * @return 真値はデータが適正に読み込めることを表す。
         */
        public static boolean checkCityWtFile(final File file) {
            boolean ret = false;
            if (!file.exists()) {
                Log.w(Tag.OTHER, "checkCityWtFile() file is not found.");
                return false;
            }

            // ステータス。
            CheckFileResult result = CheckFileResult.NO_DATA;

            FileReader reader = null;
            String str = null;
            try {
                reader = FileReader.createFromFile(file);
                boolean flag = true;
                final int[] value1 = new int[4];
                final int[] value2 = new int[4];
                Arrays.fill(value1, -1);
                Arrays.fill(value2, 0);
                // Starting at -1 means the first data row must be numbered 0, the UTC city, and
                // each later row one higher.
                int previousCityNo = -1;
                while (true) {
                    str = reader.readLine();
                    if (str == null) {
                        break;
                    }
                    final String strs[] = str.split(",");
                    if (strs.length < 4) {
                        Log.w(Tag.OTHER, "Unknown value:" + str);
                        result = CheckFileResult.FORMAT_ERR;
                        break;
                    }
                    // The header holds the expected totals of city number, offset minutes, DST
                    // minutes and rule, parsed like the data rows.
                    if (flag) {
                        flag = false;
                        value1[0] = Integer.parseInt(strs[0]); // 都市番号の合計。
                        value1[1] = CityInfo.parseHourToMinite(strs[1]); // タイムゾーンの合計。
                        value1[2] = CityInfo.parseHourToMinite(strs[2]); // DST加算時間の合計。
                        value1[3] = Integer.parseInt(strs[3]); // DSTルールの合計。
                        continue;
                    }

                    // 以降は連番の都市情報でまわす。
                    final int cityNo = Integer.parseInt(strs[0]);
                    final int timeZone = CityInfo.parseHourToMinite(strs[1]);
                    final int dstDiff = CityInfo.parseHourToMinite(strs[2]);
                    final int dstRule = Integer.parseInt(strs[3]);

                    // 総計用。
                    value2[0] += cityNo;
                    value2[1] += timeZone;
                    value2[2] += dstDiff;
                    value2[3] += dstRule;

                    // 都市番号。
                    if (++previousCityNo != cityNo) {
                        // Rows numbered 0, 1 and 3, for example, fail at 3.
                        Log.w(Tag.OTHER, "invalid city no:" + str);
                        result = CheckFileResult.FORMAT_ERR;
                        break;
                    }

                    // タイムゾーン。
                    if ((timeZone >= -840)
                            && (timeZone <= 840)) {
                        // OK
                    } else {
                        Log.w(Tag.OTHER, "invalid timezone:" + str);
                        result = CheckFileResult.FORMAT_ERR;
                        break;
                    }

                    // DST加算時間の有効性チェック。
                    if ((dstDiff == 0)
                            || (dstDiff == 30)
                            || (dstDiff == 60)
                            || (dstDiff == 120)) {
                        // OK
                    } else {
                        Log.w(Tag.OTHER, "invalid dst-diff:" + str);
                        result = CheckFileResult.FORMAT_ERR;
                        break;
                    }

                    // DST寄せパターンIDの有効性チェック。
                    if (((dstRule >= 0)
                            && (dstRule <= 45))
                            || (dstRule == 101)
                            || (dstRule == 102)) {
                        // OK
                    } else {
                        // WT rules may be 0 to 45, or exactly 101 or 102, the two values
                        // getDstRule remaps per device; 46 or 100 fails.
                        Log.w(Tag.OTHER, "invalid dst-rule:" + str);
                        result = CheckFileResult.FORMAT_ERR;
                        break;
                    }
                }

                // 最終チェック
                if ((value1[0] != -1) && (result != CheckFileResult.FORMAT_ERR)) {
                    // All totals must match for SUCCESS; for rows numbered 0, 1 and 2 the header's
                    // number total must be 3.
                    boolean exec = true;
                    for (int i = 0; i < 4; i++) {
                        exec &= (value1[i] == value2[i]);
                    }
                    if (exec) {
                        ret = true;
                        result = CheckFileResult.SUCCESS;
                    } else {
                        result = CheckFileResult.SIZE_CHECK_ERR;
                        // エラーの場合は最終にログを吐き出す。
                        Log.w(Tag.OTHER, "checkCityWtFile size=" + Arrays.toString(value1)
                                + ", count=" + Arrays.toString(value2));
                    }
                }

            } catch (final NumberFormatException e) {
                Log.w(Tag.OTHER, "Unknown value:" + str, e);
                result = CheckFileResult.FORMAT_ERR;
            } catch (final IOException e) {
                Log.w(Tag.OTHER, "catch:", e);
            } finally {
                if (reader != null) reader.close();
            }
            ret = (result == CheckFileResult.SUCCESS);
            Log.d(Tag.OTHER, "checkCityWtFile() ret=" + ret);
            Log.d(Tag.OTHER, "[VALD] " + file.getName() + ", result=" + result);
            return ret;
        }

        /**
         * リストを読み込みます。
         */
        private void loadMapPointList() {
            // マップポイントリストを読み込む。
            FileReader reader = null;
            try {
                boolean isFirst = true;
                // Map points have no download overlay; only the bundled asset is read, from the
                // path given by getLocalFile(mContext, true).
                reader = FileReader.createFromAssets(mContext,
                        DstInfoFiles.DstRule.MAP_POINT.getLocalFile(mContext, true).getPath());
                while (true) {
                    final String str = reader.readLine();
                    if (str == null) {
                        break;
                    }
                    // 1行目は読み込まない。
                    if (isFirst) {
                        isFirst = false;
                        continue;
                    }
                    final String[] values = str.split(",");

                    // 項目数が足りないならば、無視する。
                    if (values.length < IndexMapPoint.MIN_LENGTH) {
                        // Rows need four columns: number, offset, longitude and latitude.
                        Log.w(Tag.OTHER, "Unknown value:" + str);
                        continue;
                    }

                    final String cityNo = values[IndexMapPoint.CITY_NO];
                    final String timeZone = values[IndexMapPoint.TIMEZONE];
                    final String latitude = values[IndexMapPoint.LATITUDE];
                    final String longitude = values[IndexMapPoint.LONGITUDE];

                    try {
                        final Builder builder = new Builder();
                        // No DST amount or rule is set, so both stay 0. No names are given, so
                        // city and country become empty strings.
                        builder.setCityNo(cityNo)
                                .setTimeZone(timeZone);
                        // Every map point gets group 1.
                        builder.setLatLng(latitude, longitude)
                                .setGroup("1");

                        // Each point is built at once inside the try, so a row with a missing or
                        // non-numeric number throws IllegalStateException, is logged and is
                        // skipped.
                        mCityList.add(builder.build());
                    } catch (final IllegalStateException e) {
                        Log.w(Tag.OTHER, "Unknown value:" + str, e);
                    }
                }
            } catch (final IOException e) {
                Log.w(Tag.OTHER, "catch:", e);
            } finally {
                if (reader != null) reader.close();
            }
        }

        /**
         * リストを読み込みます。
         */
        private void loadPresetList() {

            // Builders are held until downloaded rows have patched them.
            final List<Builder> cityList_preset = new ArrayList<Builder>();

            // asetsフォルダから読み込み。
            FileReader reader = null;
            try {
                boolean flag = true;
                // The bundled preset file is opened from assets at the path given by
                // getLocalFile(mContext, true).
                reader = FileReader.createFromAssets(mContext,
                        DstInfoFiles.DstRule.SELECTION.getLocalFile(mContext, true).getPath());
                while (true) {
                    final String str = reader.readLine();
                    if (str == null) {
                        break;
                    }
                    if (flag) {
                        flag = false;
                        continue;
                    }
                    final String[] values = str.split(",");
                    if (values.length < IndexPreset.MIN_LENGTH) {
                        Log.w(Tag.OTHER, "Unknown value:" + str);
                        continue;
                    }
                    final String timezone = values[IndexPreset.TIMEZONE];
                    final String dstDiff = values[IndexPreset.DST_DIFF];
                    final String dstRule = values[IndexPreset.DST_RULE];
                    // In the asset file the city number is column 4. Column 0 is a separate preset
                    // number, used only to match downloaded rows.
                    final String cityNo = values[IndexPreset.CITY_NO];
                    final String city = values[IndexPreset.CITY];
                    final String displaycity = values[IndexPreset.DISPLAY_CITY];

                    try {
                        final Builder city_data = new Builder();
                        city_data
                                .setCityNo(cityNo)
                                .setTimeZone(timezone)
                                .setDstDiff(dstDiff)
                                .setDstRule(dstRule);
                        // Preset rows set a city name directly, so no name is derived from a zone
                        // ID.
                        city_data.setCity(city).setDisplayCity(displaycity);
                        cityList_preset.add(city_data);
                    } catch (final IllegalStateException e) {
                        Log.w(Tag.OTHER, "Unknown value:" + str, e);
                    }
                }
            } catch (final IOException e) {
                Log.w(Tag.OTHER, "catch:", e);
            } finally {
                if (reader != null) reader.close();
            }

            // ダウンロードデータ読み込み。
            if (mUseDownloadData) {
                // When enabled and present, the downloaded preset file only patches entries
                // already loaded.
                final File file = DstInfoFiles.DstRule.SELECTION.getLocalFile(mContext, false);
                if (file.exists()) {
                    reader = null;
                    try {
                        boolean flag = true;
                        reader = FileReader.createFromFile(file);
                        while (true) {
                            final String str = reader.readLine();
                            if (str == null) {
                                break;
                            }
                            if (flag) {
                                flag = false;
                                continue;
                            }
                            final String[] values = str.split(",");
                            // Rows with fewer than four columns are skipped.
                            if (values.length < IndexPreset.CITY_NO) {
                                Log.w(Tag.OTHER, "Unknown value:" + str);
                                continue;
                            }
                            // Column 0 of a downloaded row is the preset number, which becomes the
                            // city number below by adding 10000, so "5" matches city 10005.
                            final String cityNo = values[IndexPreset.NO];
                            final String timezone = values[IndexPreset.TIMEZONE];
                            final String dstDiff = values[IndexPreset.DST_DIFF];
                            final String dstRule = values[IndexPreset.DST_RULE];
                            try {
                                // preset用のNOに10000を加えたものが都市番号となるため
                                final int tunedCityNo = 10000 + Integer.parseInt(cityNo);

                                // 既存のリストから番号が一致する都市があれば置き換え。
                                for (final Builder city_data : cityList_preset) {
                                    // 都市番号のみ比較
                                    if ((city_data.getCityNo() == tunedCityNo)) {
                                        // Only the offset, DST amount and rule change, and only on
                                        // the first match; numbers without a match are ignored.
                                        city_data
                                                .setTimeZone(timezone)
                                                .setDstDiff(dstDiff)
                                                .setDstRule(dstRule);
                                        break;
                                    }
                                }

                            } catch (final IllegalStateException e) {
                                Log.w(Tag.OTHER, "Unknown value:" + str, e);
                            } catch (final NumberFormatException e) {
                                // A non-numeric preset number is logged and the row skipped,
                                // because Integer.parseInt runs here directly rather than through
                                // a Builder setter that would catch the error itself.
                                Log.w(Tag.OTHER, "Unknown value:" + str, e);
                            }
                        }
                    } catch (final IOException e) {
                        Log.w(Tag.OTHER, "catch:", e);
                    } finally {
                        if (reader != null) reader.close();
                    }
                }

            }

            // 最終的なリストにデータを保存します。
            for (final Builder temp : cityList_preset) {
                // All presets are built after patching; in the shared list they follow the WT and
                // map-point records.
                mCityList.add(temp.build());
            }
        }

        /** サーバからダウンロードされたデータを使うならtrue */
        private final boolean mUseDownloadData;

        /** コンテキスト */
        private final Context mContext;

        /** 都市リスト。 */
        private final List<CityInfo> mCityList = new ArrayList<CityInfo>();

        /** UTC 都市。 */
        private CityInfo mUtcCityInfo = null;
    }

}
