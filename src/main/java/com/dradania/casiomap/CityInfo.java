/*
 * Holds one city record (type, number, name bytes, time zone in minutes, coordinate, area group)
 * plus a mutable tag string. The name bytes are copied on construction and decoded once into a
 * cached string by convertBytesToString. That decoder keeps printable ASCII, Shift_JIS half-width
 * katakana and a fixed table for bytes 0x80–0x93, and drops every other byte. equals and hashCode
 * compare coordinates after truncating them to steps of a millionth of a degree, the same
 * arithmetic compareCoordinates uses, so nearly identical coordinates still match.
 */
package com.dradania.casiomap;

import java.util.Arrays;

/**
 * 都市属性の情報を保持します。<br>
 */
public final class CityInfo {
    /** QW-3459及びCG-2000Gの特殊文字の範囲（Start） */
    private static final int QW3459_SPECIFIC_CHARS_BEGIN = 0x80;
    /** QW-3459及びCG-2000Gの特殊文字の範囲（End） */
    private static final int QW3459_SPECIFIC_CHARS_END = 0x93;

    /** QW-3459及びCG-2000Gの特殊文字（0x80～0x93） */
    private static final String[] QW3459_SPECIFIC_CHARS = {
      "￥"           // 0x80
    , ":"            // 0x81
    , "≪"            // 0x82
    , ""             // 0x83
    , "-"            // 0x84
    , ""             // 0x85
    , ""             // 0x86
    , "±"            // 0x87
    , "'"            // 0x88
    , ""             // 0x89
    , ","            // 0x8a
    , "≫"            // 0x8b
    , "◆"            // 0x8c
    , "♪"            // 0x8d
    , ""             // 0x8e
    , ""             // 0x8f
    , "【"           // 0x90
    , "】"           // 0x91
    , "\u25c0\ufe0e" // 0x92
    , "\u25b6\ufe0e" // 0x93
    };

    /**
     * 都市属性の種類
     */
    public enum CityType {
        /** World Timeに登録されている都市属性 */
        WT_CITY,
        /** World Timeのユーザーにより作成された都市属性 */
        MY_POINT,
        /** 現在地（位置情報） */
        CURRENT_LOCATION,
    }

    /** 都市属性の種類 */
    private final CityType mCityType;
    /** 都市番号 */
    private final int mCityNo;
    /** 都市名のbytes */
    private final byte[] mCityName;
    /** 都市名のキャッシュ(mCityNameから生成されたもの) */
    private final String mCityNameCache;

    /** タイムゾーン(単位：分) */
    private final int mTimeZone;

    /** 緯度／経度 */
    private final LatLng mLatLng;

    /** 地図エリア */
    private final int mGroup;

    /** 都市比較用のタグ文字列 */
    private String mTag;

    /**
     * CityInfoのコンストラクタ<br>
     * <br>
     *
     * @param cityType 地図ポイントの都市タイプ
     * @param city_no 都市番号
     * @param cityName 都市名
     * @param timezone タイムゾーン(単位：分)
     * @param coodinate	緯度／経度
     * @param group エリア
     */
    public CityInfo(CityType cityType, int city_no, byte[] cityName, int timezone, LatLng coodinate, int group)
    {
        mCityType = cityType;
        mCityNo = city_no;
        // A null array and an empty array are both stored as null, so equals treats them alike and
        // the decoded name is "" for both.
        if(cityName != null && cityName.length > 0)
            mCityName = Arrays.copyOf(cityName, cityName.length);
        else
            mCityName = null;
        // The name is decoded once here, and getCityName returns this cached string, so decoding
        // never runs on a getter call.
        mCityNameCache = convertBytesToString(mCityName);
        mTimeZone = timezone;
        mLatLng = coodinate;
        mGroup = group;
    }

    /**
     * CityInfoのコンストラクタ<br>
     * <br>
     *
     * @param city_no 都市番号
     * @param cityName 都市名
     * @param timezone タイムゾーン(単位：分)
     * @param coodinate	緯度／経度
     * @param group エリア
     */
    public CityInfo(int city_no, byte[] cityName, int timezone, LatLng coodinate, int group)
    {
        this(CityType.WT_CITY, city_no, cityName, timezone, coodinate, group);
    }

    /**
     * コピーコンストラクタ<br>
     *
     * @param pointInfo コピー元
     */
    public CityInfo(CityInfo pointInfo)
    {
        // The name bytes go through the main constructor, which gives the copy its own array; the
        // LatLng object, whose fields are final, is shared, and the tag is not carried over, so
        // the copy starts with a null tag.
        this(pointInfo.mCityType, pointInfo.mCityNo, pointInfo.mCityName, pointInfo.mTimeZone, pointInfo.mLatLng, pointInfo.mGroup);
    }

    /**
     * 地図ポイントの都市タイプを取得する<br>
     * <br>
     *
     * @return 地図ポイントの都市タイプ
     */
    public CityType getCityType()
    {
        return mCityType;
    }

    /**
     * Getは、パラメータを取得します<br>
     * <br>
     *
     * @return 都市番号
     */
    public int getCityNo()
    {
        return mCityNo;
    }

    /**
     * Getは、パラメータを取得します<br>
     * <br>
     *
     * @return 都市名
     */
    public String getCityName()
    {
        return mCityNameCache;
    }
    /**
     * Returns the stored array itself, not a copy, or null when the name was null or empty;
     * writing into it does not change the cached string.
     */
    public byte[] getCityNameBytes()
    {
        return mCityName;
    }

    /**
     * Getは、パラメータを取得します<br>
     * <br>
     *
     * @return タイムゾーン(単位：分)
     */
    public int getTimeZone()
    {
        return mTimeZone;
    }

    /**
     * タイムゾーンの名称を取得する<br>
     * <br>
     *
     * @return タイムゾーンの名称
     */
    public String getTimeZoneString()
    {
        // Minutes become an offset string, e.g. 540 gives "+9" and -210 gives "-3:30".
        return MapData.getTimezoneString(getTimeZone());
    }

    /**
     * Getは、パラメータを取得します<br>
     * <br>
     *
     * @return	緯度／経度
     */
    public LatLng getLatLng()
    {
        return mLatLng;
    }

    /**
     * Getは、パラメータを取得します<br>
     * <br>
     *
     * @return グループ
     */
    public int getGroup()
    {
        return mGroup;
    }

    /**
     * The tag is not part of equals or hashCode; CityUtils matches it against an office tag.
     */
    public String getTag()
    {
        return mTag;
    }

    public void setTag(String tag)
    {
        mTag = tag;
    }

    /**
     * オブジェクトの等価性を評価する。<br>
     *
     * @param	other	比較用オブジェクト
     *
     * @return 等しい場合はtrue
     */
    @Override
    public boolean equals(Object other)
    {
        CityInfo o = (CityInfo) other;
        // The tag is ignored, and coordinates only need to agree after truncation to a millionth
        // of a degree.
        return this.mCityType == o.mCityType &&
                Arrays.equals(this.mCityName, o.mCityName) &&
                this.mCityNo == o.mCityNo &&
                compareCoordinates(this.mLatLng, o.mLatLng) == 0 && // 精度落として比較
                this.mTimeZone == o.mTimeZone &&
                this.mGroup == o.mGroup;
    }

    /**
     * equalsと整合するハッシュ値を返す。座標はcompareCoordinatesと同じ精度で扱う。<br>
     *
     * @return ハッシュ値
     */
    @Override
    public int hashCode()
    {
        // The name is hashed by content, matching Arrays.equals in equals. The coordinates are
        // truncated exactly as in compareCoordinates, so records that compare equal get the same
        // hash; with a null coordinate that term is left out.
        int result = Arrays.hashCode(new Object[]{mCityType, mCityNo, mTimeZone, mGroup});
        result = 31 * result + Arrays.hashCode(mCityName);
        if (mLatLng != null) {
            result = 31 * result + Arrays.hashCode(new long[]{
                    (long)(mLatLng.latitude * 10000000.0) / 10,
                    (long)(mLatLng.longitude * 10000000.0) / 10});
        }
        return result;
    }

    /**
     * 緯度・経度の比較を行う。<br>
     * <br>
     */
    public static int compareCoordinates(LatLng pos1, LatLng pos2) {
        // Scaling by 1e7 and casting truncates toward zero, then dividing by 10 drops one more
        // digit. For example, 35.12345671 and 35.12345679 both become 351234567 and then 35123456,
        // so they compare as equal.
        long latitudeDiff = (long)(pos1.latitude * 10000000.0) / 10 - (long)(pos2.latitude * 10000000.0) / 10;
        // Latitude decides the order first; longitude is compared only when the truncated
        // latitudes are equal.
        if (Math.abs(latitudeDiff) == 0) {
            long longitudeDiff = (long)(pos1.longitude * 10000000.0) / 10 - (long)(pos2.longitude * 10000000.0) / 10;
            if (Math.abs(longitudeDiff) == 0) {
                return 0;
            } else if (longitudeDiff > 0) {
                return 1;
            } else {
                return -1;
            }
        } else if (latitudeDiff > 0) {
            return 1;
        } else {
            return -1;
        }
    }

    public static class LatLng {
        public final double latitude;
        public final double longitude;

        public LatLng(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    /**
     * Each byte is masked to 0–255 and handled by range. Bytes in 0x00–0x1F, 0x7F, 0x94–0xA0 and
     * 0xE0–0xFF match no branch and are skipped.
     */
    public static String convertBytesToString(byte[] cityName) {
        if(cityName != null && cityName.length > 0) {
            StringBuilder numToChar = new StringBuilder(cityName.length);
            for(int i = 0; i < cityName.length; i++){
                byte b = cityName[i];
                int v = b & 0xff;
                // Printable ASCII from 0x20 to 0x7E maps straight to the same char.
                if (0x20 <= v && v < 0x7f){ // 半角
                    numToChar.append((char)v);
                }else if (0xA1 <= v && v <= 0xDF){ // 半角カナ
                    try {
                        // In Shift_JIS, 0xA1–0xDF are single-byte half-width katakana, so each
                        // byte decodes alone; if decoding throws, that byte is dropped silently.
                        numToChar.append(new String(new byte[]{b}, "Shift_JIS"));
                    }
                    catch (Exception e) {
                    }
                }else if (QW3459_SPECIFIC_CHARS_BEGIN <= v && v <= QW3459_SPECIFIC_CHARS_END) {	// QW-3459及びCG-2000Gの特殊文字(0x80～0x93)
                    // Subtracting 0x80 gives an index from 0 to 19, which exactly covers the
                    // 20-entry table.
                    numToChar.append(QW3459_SPECIFIC_CHARS[v - QW3459_SPECIFIC_CHARS_BEGIN]);
                }
            }
            if(numToChar.length() > 0) {
                return numToChar.toString();
            }
        }
        // An empty string is returned instead of null when the input is null or empty or no byte
        // was kept.
        return "";
    }
}
