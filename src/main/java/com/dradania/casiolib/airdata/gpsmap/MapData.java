/*
 * Loads one map data file as a single byte array, either from the app's assets or from local
 * storage. The directory is chosen through the gps map configuration, and the bytes are wrapped in
 * an immutable holder; `load` returns null instead of throwing.
 */
package com.dradania.casiolib.airdata.gpsmap;

import android.content.Context;

import com.dradania.casiolib.airdata.AirDataConfig;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.FileReader;
import com.dradania.casiolib.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * 地図データ.
 */
public final class MapData {
    private final byte[] mData;

    private MapData(byte[] data) {
        mData = data;
    }

    /**
     * データを取得する.
     *
     * @return データ
     */
    public byte[] getData() {
        // Returns the stored array itself rather than a copy, so changes made by one caller are
        // seen by every later caller.
        return mData;
    }

    /**
     * 地図データを読み込む.
     *
     * @param context      Context
     * @param isLoadPreset true: アセットのプリセットファイルから読み込む
     * @param deviceType   デバイスタイプ
     * @param fileName     データファイル名
     * @return 地図データ
     */
    public static MapData load(Context context, boolean isLoadPreset, CasioLibUtil.DeviceType deviceType,
                               String fileName) {
        File dir = AirDataConfig.GpsMapDataFiles.Map.getLocalDir(context, isLoadPreset, deviceType);
        File file = new File(dir, fileName);
        try {
            byte[] data;
            if (isLoadPreset) {
                // For presets, the combined directory and file name is passed on as an asset path
                // rather than opened from disk.
                data = FileReader.readAllDataFromAssets(context, file.getPath());
            } else {
                data = FileReader.readAllDataFromFile(file);
            }
            // A null read result and a caught IOException both yield null, so callers must check
            // for null.
            return data != null ? new MapData(data) : null;
        } catch (IOException e) {
            Log.w(Log.Tag.OTHER, "catch:", e);
            return null;
        }
    }
}
