/*
 * Reads a watch software binary stored as text lines of space-separated hexadecimal values and
 * wraps the resulting bytes. The public load picks the source from isPreset: the app assets for
 * presets, or the local file system otherwise. It closes any reader it opened. The private load
 * does the parsing and yields null for an empty or malformed file.
 */
package com.dradania.casiolib.airdata.watchsoft;

import android.content.Context;

import com.dradania.casiolib.airdata.AirDataConfig;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.FileReader;
import com.dradania.casiolib.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * ダウンロードするファイル(ROMファイル)を読み出すためのクラスです.
 */
public final class WatchSoftData {

    /** BINファイルデータ */
    private final byte[] mData;

    /**
     * コンストラクタ
     * @param data データ
     */
    private WatchSoftData(byte[] data) {
        // Stores the array reference as given, so getData hands callers this same array.
        mData = data;
    }

    /**
     * BINファイルデータを取得します.
     * @return BINファイルデータ(null不可)
     */
    public byte[] getData() {
        return mData;
    }

    /**
     * WatchSoftData(バイナリデータ)を読み込みます.
     * @param context アプリケーションコンテキスト(null不可)
     * @param isPreset プリセットデータか
     * @param devType デバイス種別
     * @param fileName ファイル名
     * @param countryCode カントリーコード
     * @return WatchSoftData(null可)
     */
    public static WatchSoftData load(
            Context context, boolean isPreset, CasioLibUtil.DeviceType devType, String fileName, int countryCode) {
        // Stays null unless a reader opened and parsing produced at least one byte, so a missing
        // after-file, an IOException or an unparseable file all end in null.
        WatchSoftData data = null;

        FileReader reader = null;
        try {
            // For presets, the path of this directory is used as an asset path rather than a file
            // system path.
            File dir = AirDataConfig.WatchSoftFiles.WatchSoft.getLocalDir(context, isPreset, devType, countryCode);
            File file = new File(dir, fileName);

            if (isPreset) {
                // プリセットファイル
                reader = FileReader.createFromAssets(context, file.getPath());
            } else {
                // アフターファイル
                if (file.exists()) {
                    // A missing after-file leaves reader null, which skips parsing and returns
                    // null without logging.
                    reader = FileReader.createFromFile(file);
                }
            }

            if (reader != null) {
                byte[] bytes = load(reader);
                if (bytes != null) {
                    data = new WatchSoftData(bytes);
                }
            }
        } catch (IOException e) {
            // IOExceptions from opening the source and from readLine inside the private load both
            // end here.
            Log.w(Log.Tag.OTHER, "catch:", e);
        } finally {
            if (reader != null) {
                reader.close();
            }
        }

        return data;
    }

    /**
     * WatchSoftData(バイナリデータ)を読み込みます.
     * @param reader FileReader(null不可)
     * @return WatchSoftData(null可)
     * @throws IOException
     */
    private static byte[] load(FileReader reader) throws IOException {
        // 全データを格納するリスト
        List<Byte> data;
        String str = null;
        try {
            data = new ArrayList<Byte>();
            while (true) {
                // 一行読み込み
                str = reader.readLine();
                if (str == null) {
                    break; // BINファイルデータ終端に到達
                }
                // The first token of each line is skipped, so "0000 01 FF" adds 0x01 and 0xFF, and
                // a line with only one token adds nothing.
                String[] values = str.split(" ");
                // 先頭はアドレスのため、２番目からデータを格納
                for (int i = 1; i < values.length; i++) {
                    // The byte cast keeps the low 8 bits, so "FF" stores -1 and "1A3" stores 0xA3.
                    // Two spaces in a row give an empty token, which throws.
                    data.add((byte) Integer.parseInt(values[i], 16));
                }
            }
        } catch (NumberFormatException e) {
            // One bad token discards every byte read so far, so the whole file yields null rather
            // than partial data.
            data = null;
            Log.w(Log.Tag.OTHER, "Unknown value:" + str, e);
        }

        // IO読み込み正常
        byte[] ret = null;
        if (data != null && !data.isEmpty()) {
            ret = new byte[data.size()];
            for (int i = 0; i < data.size(); i++) {
                ret[i] = data.get(i);
            }
        }

        return ret;
    }

}
