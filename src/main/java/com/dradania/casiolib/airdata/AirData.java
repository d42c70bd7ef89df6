/*
 * Holds the daylight-saving and leap-second data that init loads into one DstInfo. It also offers
 * static helpers that decide which air data types apply to a device type and that parse a
 * comma-separated number list into bytes. Type gives each kind of air data the preference name
 * used to store it.
 */
package com.dradania.casiolib.airdata;

import android.content.Context;

import com.dradania.casiolib.airdata.dstinfo.DstInfo;
import com.dradania.casiolib.util.CasioLibUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * エアデータクラス(外部公開)
 * - 新規のエアデータを追加する場合は、Type に追加する
 * - 判断箇所は決め打ちせず、Type に一つ一意にデータを作成して処理を合わせること。
 */
public class AirData {
    private final DstInfo mDstInfo = new DstInfo();

    /**
     * getDstInfo returns this same instance whether or not init has run, so callers see loaded
     * rule and leap-second data only after init.
     */
    public void init(Context context) {
        mDstInfo.loadDstRuleData(context);
        mDstInfo.loadLeapSecondData(context);
    }

    public DstInfo getDstInfo() {
        return mDstInfo;
    }

    /**
     * データ(Type)毎に実際に有効にするかを判断する。
     */
    public static boolean isEnableAirDataForDeviceType(Type type, CasioLibUtil.DeviceType deviceType) {
        // The two watch-software types are mutually exclusive per device. DST_INFO passes every
        // check below, so it is enabled for any device type.
        if (deviceType.isUseSotbWatchSoft()) {
            // Sotb のウォッチソフトエアデータを使う機種では通常のウォッチソフトエアデータは無効
            if (type == Type.WATCH_SOFT) {
                return false;
            }
        } else {
            // Sotb のウォッチソフトエアデータは対応機種のみ有効
            if (type == Type.SOTB_WATCH_SOFT) {
                return false;
            }
        }

        // GPSが無い端末はGPS関連のエアデータを除外する
        if (!deviceType.hasFeaturesGps() && (type == Type.LEAP_SECOND
                || type == Type.MAP
                || type == Type.SONY_FIRM
                || type == Type.CASIO_FIRM)) {
            return false;
        }

        // BLEファームエアデータは対応機種のみ使用する
        if (!deviceType.isUseBleFirmAirData() && type == Type.BLE_FIRM) {
            return false;
        }

        return true;
    }

    /**
     * Value からバイナリデータ(byte配列)を生成する。
     */
    public static byte[] getBinaryFromValue(final String value) {
        // A null value yields an empty array instead of an exception.
        if (value == null) {
            return new byte[0];
        }

        List<Byte> byteList = new ArrayList<>();

        // Limit 0 drops trailing empty pieces, and Integer.decode accepts decimal, 0x or # hex and
        // leading-zero octal. For example, "0x1F, 10" gives {31, 10}. An empty or non-numeric
        // piece throws NumberFormatException.
        final String[] valueKeyList = value.split(",", 0);
        for (String valueKey : valueKeyList) {
            // The byte cast keeps only the low 8 bits, so "255" becomes -1 and "256" becomes 0.
            byteList.add((byte)(int)Integer.decode(valueKey.trim()));
        }

        final byte[] data = new byte[byteList.size()];
        for (int i = 0; i < data.length; i++) {
            data[i] = byteList.get(i);
        }

        return data;
    }

    /**
     * エアデータタイプ。
     * Prefs の keyになるので値の修正、削除等には注意。
     */
    public enum Type {
        DST_INFO("dstinfo"),
        LEAP_SECOND("leapsecond"),
        WATCH_SOFT("watchsoft"),
        MAP("map"),
        SONY_FIRM("sfirm"),
        CASIO_FIRM("casiofirm"),
        BLE_FIRM("blefirm"),
        SOTB_WATCH_SOFT("sotbwatchsoft")
        ;

        private final String mPrefName;

        Type(String prefName) {
            mPrefName = prefName;
        }

        public String getPrefName() {
            return mPrefName;
        }
    }
}
