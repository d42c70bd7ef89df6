package com.dradania.casiomap;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 地図画像から判別した各座標の色情報を保持します。<br>
 * 海／地上／時差ライン／マップピンを表す<br>
 */
public class MapData {
    /**
     * マーク種類 ：	海
     */
    public static final byte MARK_SEA			= 0;
    /**
     * マーク種類 ：	時差 -12
     */
    public static final byte MARK_TZ_N12		= 1;
    /**
     * マーク種類 ：	時差 -11
     */
    public static final byte MARK_TZ_N11		= 2;
    /**
     * マーク種類 ：	時差 -10
     */
    public static final byte MARK_TZ_N10		= 3;
    /**
     * マーク種類 ：	時差 -9
     */
    public static final byte MARK_TZ_N9		= 4;
    /**
     * マーク種類 ：	時差 -8
     */
    public static final byte MARK_TZ_N8		= 5;
    /**
     * マーク種類 ：	時差 -7
     */
    public static final byte MARK_TZ_N7		= 6;
    /**
     * マーク種類 ：	時差 -6
     */
    public static final byte MARK_TZ_N6		= 7;
    /**
     * マーク種類 ：	時差 -5
     */
    public static final byte MARK_TZ_N5		= 8;
    /**
     * マーク種類 ：	時差 -4
     */
    public static final byte MARK_TZ_N4		= 9;
    /**
     * マーク種類 ：	時差 -3
     */
    public static final byte MARK_TZ_N3		= 10;
    /**
     * マーク種類 ：	時差 -2
     */
    public static final byte MARK_TZ_N2		= 11;
    /**
     * マーク種類 ：	時差 -1
     */
    public static final byte MARK_TZ_N1		= 12;
    /**
     * マーク種類 ：	時差 0
     */
    public static final byte MARK_TZ_0			= 13;
    /**
     * マーク種類 ：	時差 +1
     */
    public static final byte MARK_TZ_1			= 14;
    /**
     * マーク種類 ：	時差 +2
     */
    public static final byte MARK_TZ_2			= 15;
    /**
     * マーク種類 ：	時差 +3
     */
    public static final byte MARK_TZ_3			= 16;
    /**
     * マーク種類 ：	時差 +4
     */
    public static final byte MARK_TZ_4			= 17;
    /**
     * マーク種類 ：	時差 +5
     */
    public static final byte MARK_TZ_5			= 18;
    /**
     * マーク種類 ：	時差 +6
     */
    public static final byte MARK_TZ_6			= 19;
    /**
     * マーク種類 ：	時差 +7
     */
    public static final byte MARK_TZ_7			= 20;
    /**
     * マーク種類 ：	時差 +8
     */
    public static final byte MARK_TZ_8			= 21;
    /**
     * マーク種類 ：	時差 +9
     */
    public static final byte MARK_TZ_9			= 22;
    /**
     * マーク種類 ：	時差 +10
     */
    public static final byte MARK_TZ_10		= 23;
    /**
     * マーク種類 ：	時差 +11
     */
    public static final byte MARK_TZ_11		= 24;
    /**
     * マーク種類 ：	時差 +12
     */
    public static final byte MARK_TZ_12		= 25;
    /**
     * マーク種類 ：	時差 +13
     */
    public static final byte MARK_TZ_13		= 26;
    /**
     * マーク種類 ：	時差 +14
     */
    public static final byte MARK_TZ_14		= 27;
    /**
     * マーク種類 ：	時差 -9:30
     */
    public static final byte MARK_TZ_N9_H		= 28;
    /**
     * マーク種類 ：	時差 -4:30
     */
    public static final byte MARK_TZ_N4_H		= 29;
    /**
     * マーク種類 ：	時差 -3:30
     */
    public static final byte MARK_TZ_N3_H		= 30;
    /**
     * マーク種類 ：	時差 +3:30
     */
    public static final byte MARK_TZ_3_H		= 31;
    /**
     * マーク種類 ：	時差 +4:30
     */
    public static final byte MARK_TZ_4_H		= 32;
    /**
     * マーク種類 ：	時差 +5:30
     */
    public static final byte MARK_TZ_5_H		= 33;
    /**
     * マーク種類 ：	時差 5:45
     */
    public static final byte MARK_TZ_5_3Q		= 34;
    /**
     * マーク種類 ：	時差 6:30
     */
    public static final byte MARK_TZ_6_H		= 35;
    /**
     * マーク種類 ：	時差 8:45
     */
    public static final byte MARK_TZ_8_3Q		= 36;
    /**
     * マーク種類 ：	時差 9:30
     */
    public static final byte MARK_TZ_9_H		= 37;
    /**
     * マーク種類 ：	時差 10:30
     */
    public static final byte MARK_TZ_10_H		= 38;
    /**
     * マーク種類 ：	時差 11:30
     */
    public static final byte MARK_TZ_11_H		= 39;
    /**
     * マーク種類 ：	時差 12:30
     */
    public static final byte MARK_TZ_12_H		= 40;
    /**
     * マーク種類 ：	時差 12:45
     */
    public static final byte MARK_TZ_12_3Q		= 41;
    /**
     * マーク種類 ：	時差 8:30
     */
    public static final byte MARK_TZ_8_H		= 42;

    /**
     * マーク種類 ：	陸地
     */
    public static final byte MARK_GROUND		= 100;
    /**
     * マーク種類 ：フォーカス
     */
    public static final byte MARK_FOCUSED		= 101;
    /**
     * マーク種類 ：未定義
     */
    public static final byte MARK_UNKNOWN		= -1;


    /**	地図のバイト配列	*/
    public final byte[] mMap;

    /** マーク種類のタイムゾーンマップ<br>
     *  文字列のタイムゾーンからbyteのタイムゾーンマークの対応表 */
    public static final Map<String, Byte> TIME_ZONE_MAP;
    static{
        // LinkedHashMap keeps insertion order, so iteration yields the unsigned keys first and the
        // "+" keys last. Negative offsets exist only with "-"; half-hour negatives are limited to
        // -9:30, -4:30 and -3:30.
        Map<String, Byte> tmpMap = new LinkedHashMap<String, Byte>();
        tmpMap.put("-12",	MARK_TZ_N12);
        tmpMap.put("-11",	MARK_TZ_N11);
        tmpMap.put("-10",	MARK_TZ_N10);
        tmpMap.put("-9",	MARK_TZ_N9);
        tmpMap.put("-8",	MARK_TZ_N8);
        tmpMap.put("-7",	MARK_TZ_N7);
        tmpMap.put("-6",	MARK_TZ_N6);
        tmpMap.put("-5",	MARK_TZ_N5);
        tmpMap.put("-4",	MARK_TZ_N4);
        tmpMap.put("-3",	MARK_TZ_N3);
        tmpMap.put("-2",	MARK_TZ_N2);
        tmpMap.put("-1",	MARK_TZ_N1);
        tmpMap.put("0",		MARK_TZ_0);
        tmpMap.put("1",		MARK_TZ_1);
        tmpMap.put("2",		MARK_TZ_2);
        tmpMap.put("3",		MARK_TZ_3);
        tmpMap.put("4",		MARK_TZ_4);
        tmpMap.put("5",		MARK_TZ_5);
        tmpMap.put("6",		MARK_TZ_6);
        tmpMap.put("7",		MARK_TZ_7);
        tmpMap.put("8",		MARK_TZ_8);
        tmpMap.put("9",		MARK_TZ_9);
        tmpMap.put("10",	MARK_TZ_10);
        tmpMap.put("11",	MARK_TZ_11);
        tmpMap.put("12",	MARK_TZ_12);
        tmpMap.put("13",	MARK_TZ_13);
        tmpMap.put("14",	MARK_TZ_14);
        tmpMap.put("-9:30",	MARK_TZ_N9_H);
        tmpMap.put("-4:30",	MARK_TZ_N4_H);
        tmpMap.put("-3:30",	MARK_TZ_N3_H);
        tmpMap.put("3:30",	MARK_TZ_3_H);
        tmpMap.put("4:30",	MARK_TZ_4_H);
        tmpMap.put("5:30",	MARK_TZ_5_H);
        tmpMap.put("5:45",	MARK_TZ_5_3Q);
        tmpMap.put("6:30",	MARK_TZ_6_H);
        tmpMap.put("8:30",	MARK_TZ_8_H);
        tmpMap.put("8:45",	MARK_TZ_8_3Q);
        tmpMap.put("9:30",	MARK_TZ_9_H);
        tmpMap.put("10:30",	MARK_TZ_10_H);
        tmpMap.put("11:30",	MARK_TZ_11_H);
        tmpMap.put("12:30",	MARK_TZ_12_H);
        tmpMap.put("12:45",	MARK_TZ_12_3Q);
        // The "+" keys repeat the positive entries so that strings from getTimezoneString, which
        // always carry a sign, are found: 345 minutes gives "+5:45", which maps to MARK_TZ_5_3Q
        // (34). Both "0" and "+0" map to MARK_TZ_0; there is no "-0".
        tmpMap.put("+0",	MARK_TZ_0);
        tmpMap.put("+1",	MARK_TZ_1);
        tmpMap.put("+2",	MARK_TZ_2);
        tmpMap.put("+3",	MARK_TZ_3);
        tmpMap.put("+4",	MARK_TZ_4);
        tmpMap.put("+5",	MARK_TZ_5);
        tmpMap.put("+6",	MARK_TZ_6);
        tmpMap.put("+7",	MARK_TZ_7);
        tmpMap.put("+8",	MARK_TZ_8);
        tmpMap.put("+9",	MARK_TZ_9);
        tmpMap.put("+10",	MARK_TZ_10);
        tmpMap.put("+11",	MARK_TZ_11);
        tmpMap.put("+12",	MARK_TZ_12);
        tmpMap.put("+13",	MARK_TZ_13);
        tmpMap.put("+14",	MARK_TZ_14);
        tmpMap.put("+3:30",	MARK_TZ_3_H);
        tmpMap.put("+4:30",	MARK_TZ_4_H);
        tmpMap.put("+5:30",	MARK_TZ_5_H);
        tmpMap.put("+5:45",	MARK_TZ_5_3Q);
        tmpMap.put("+6:30",	MARK_TZ_6_H);
        tmpMap.put("+8:30",	MARK_TZ_8_H);
        tmpMap.put("+8:45",	MARK_TZ_8_3Q);
        tmpMap.put("+9:30",	MARK_TZ_9_H);
        tmpMap.put("+10:30",	MARK_TZ_10_H);
        tmpMap.put("+11:30",	MARK_TZ_11_H);
        tmpMap.put("+12:30",	MARK_TZ_12_H);
        tmpMap.put("+12:45",	MARK_TZ_12_3Q);
        // All callers share this one map instance.
        TIME_ZONE_MAP = tmpMap;
    }

    /** マップの幅	*/
    public final int mWidth;
    /** マップの高さ		*/
    public final int mHeight;

    /** 地図の原点のX座標 */
    public int mOriginX;
    /** 地図の原点のY座標 */
    public int mOriginY;

    /**
     * コンストラクタです<br>
     * 画像サイズを指定して生成。<br>
     * @param width 画像の幅
     * @param height 画像の高さ
     */
    public MapData(int width, int height){
        mWidth = width;
        mHeight = height;
        // Holds width × height marks, e.g. 360 × 180 gives 64,800 bytes. A new map reads as
        // MARK_SEA everywhere, because Java zero-fills arrays and MARK_SEA is 0. A negative
        // product throws NegativeArraySizeException.
        mMap = new byte[width * height];
    }

    /**
     * タイムゾーンを文字列変換します。<br>
     * +9,-3:30形式で返します。<br>
     *
     * @param timezone タイムゾーン(単位：分)
     *
     * @return 文字列変換されたタイムゾーン
     */
    public static String getTimezoneString(int timezone) {
        // Integer division truncates toward zero and the minute uses the absolute value, so the
        // sign is carried by the hour: -210 gives hour -3 and minute 30, hence "-3:30".
        // Under an hour the hour is 0, so the sign is written from the offset itself: -30 gives "-0:30".
        int hour = timezone / 60;
        int minute = Math.abs(timezone) % 60;
        String str;
        if (minute == 0) {
            // Locale.ENGLISH keeps ASCII digits and signs whatever the device locale, so the
            // result matches the TIME_ZONE_MAP keys.
            str = String.format(Locale.ENGLISH, "%+d", hour);
        } else {
            str = String.format(Locale.ENGLISH, "%s%d:%02d", timezone < 0 ? "-" : "+", Math.abs(hour), minute);
        }
        return str;
    }

    /**
     * タイムゾーン取得
     *
     * @param tz 文字列のタイムゾーン
     * @return byteのタイムゾーン
     */
    public static int getTimezone(String tz) {
        Map<String, Byte> myMap = TIME_ZONE_MAP;
        int timezone = -1;
        // Unknown strings, including null, leave -1, the same value as MARK_UNKNOWN; a match is
        // unboxed from Byte to its mark number.
        if(myMap.containsKey(tz)) {
            timezone = myMap.get(tz);
        }

        return timezone;
    }
}
