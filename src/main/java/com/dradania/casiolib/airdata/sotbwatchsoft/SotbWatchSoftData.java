/*
 * Reads one WatchSoft data file in full and wraps its bytes in a holder. The bytes come either
 * from the app's assets or from a local folder. The folder is resolved from the SotbWatchSoft
 * configuration using the device type and the assets flag, and the file name is joined onto it. A
 * read failure gives null rather than an exception.
 */
package com.dradania.casiolib.airdata.sotbwatchsoft;

import android.content.Context;

import com.dradania.casiolib.airdata.AirDataConfig;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.FileReader;
import com.dradania.casiolib.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * WatchSoftデータの管理クラスです。
 */
public final class SotbWatchSoftData {

    /**
     * WatchSoftのバイナリデータ
     */
    private final byte[] mData;

    /**
     * WatchSoftのデータファイルを読み込み、SotbWatchSoftDataクラスを生成して返却します。
     *
     * @param context    アプリケーションのコンテキスト
     * @param fromAssets trueの場合、assetsのデータを読み込む
     * @param type       デバイス情報
     * @param fileName   データのファイル名
     * @return SotbWatchSoftDataクラス。データを読み込めなかった場合はnull
     */
    public static SotbWatchSoftData load(Context context, boolean fromAssets, CasioLibUtil.DeviceType type, String fileName) {
        // データ保存先のフォルダ
        File dir = AirDataConfig.SotbWatchSoftFiles.SotbWatchSoft.getLocalDir(context, fromAssets, type);
        // データのファイルオブジェクト
        File file = new File(dir, fileName);
        // 返却するインスタンス

        SotbWatchSoftData ret = null;
        try {
            byte[] data;
            // For assets only the path string of the joined File is used, so dir plus fileName
            // must form a path relative to the assets root.
            if (fromAssets) {
                // assetsから読み込む
                data = FileReader.readAllDataFromAssets(context, file.getPath());
            } else {
                // フォルダからファイルを読み込む
                data = FileReader.readAllDataFromFile(file);
            }
            // A null read result leaves ret null, the same outcome as an IOException, so callers
            // see null in both cases.
            if (data != null) {
                ret = new SotbWatchSoftData(data);
            }
        } catch (IOException e) {
            Log.w(Log.Tag.OTHER, "catch:", e);
        }
        return ret;
    }

    /**
     * コンストラクタです。
     *
     * @param data WatchSoftのバイナリデータ
     */
    private SotbWatchSoftData(byte[] data) {
        mData = data;
    }

    /**
     * WatchSoftのバイナリデータを取得します。
     *
     * @return WatchSoftのバイナリデータ
     */
    public byte[] getData() {
        // Returns the array that was passed to the constructor, not a copy, so a caller that
        // changes it changes this instance's data.
        return mData;
    }
}
