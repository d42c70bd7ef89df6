/*
 * Loads one firmware image for a device type into memory and keeps it as an immutable holder of
 * raw bytes. The static load gets a directory from AirDataConfig, for either the bundled preset
 * set or the downloaded set, and reads the whole named file in one call. The bytes are not parsed
 * or checked here.
 */
package com.dradania.casiolib.airdata.gpsfirmware;

import android.content.Context;

import com.dradania.casiolib.airdata.AirDataConfig;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.FileReader;
import com.dradania.casiolib.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * CasioFirm のファームウェアデータ
 */
public final class CasioFirmData {

    /**
     * ファームデータ
     */
    private final byte[] mData;

    /**
     * コンストラクタ
     * @param bytes ファームデータ
     */
    private CasioFirmData(byte[] bytes) {
        mData = bytes;
    }

    /**
     * ファームデータを取得する
     * @return ファームデータ
     */
    public byte[] getData() {
        // Returns the stored array itself, not a copy, so a caller that writes into it changes the
        // data seen by every other user of this instance.
        return mData;
    }

    /**
     * ファームデータを読み出す
     * @param context コンテキスト
     * @param isPreset プリセットのデータを読み込む場合true
     * @param deviceType デバイスタイプ
     * @param filename ファイル名
     * @return ファームデータ
     */
    public static CasioFirmData load(Context context, boolean isPreset, CasioLibUtil.DeviceType deviceType, String filename) {
        // パス設定
        File parentDir = AirDataConfig.GpsFirmwareDataFiles.CasioFirm.getLocalDir(context, isPreset, deviceType);
        // The file name is joined to the chosen directory; for presets the resulting path string
        // is then read as an asset path.
        File file = new File(parentDir, filename);

        // ファイル読み込み
        CasioFirmData data = null;
        try {
            byte[] rawData = null;
            if (isPreset) {
                // プリセットファイルの読み込み
                rawData = FileReader.readAllDataFromAssets(
                        context,
                        file.getPath());
            } else {
                // ダウンロードファイルの読み込み
                rawData = FileReader.readAllDataFromFile(file);
            }

            if (rawData != null) {
                data = new CasioFirmData(rawData);
            }
        } catch (IOException e) {
            // Read failures are only logged. The method then returns null, as it also does when
            // the reader yields null, so callers must check for null.
            Log.w(Log.Tag.OTHER, "catch:", e);
        }

        return data;
    }
}
