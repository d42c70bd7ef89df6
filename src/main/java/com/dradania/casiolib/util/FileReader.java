/*
 * Reads UTF-8 text line by line from a file or an asset, or reads a whole file or asset as bytes.
 * The create methods wrap the opened stream in a BufferedReader that this object then owns.
 * Callers read with readLine until it returns null and must then call close. The readAllData
 * methods close their own streams.
 */
package com.dradania.casiolib.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * アセットまたはファイルのテキストを行単位で読み込みます.
 */
public final class FileReader {

    private final BufferedReader mReader;

    private FileReader(final InputStream aInputStream) {
        mReader = new BufferedReader(new InputStreamReader(aInputStream, StandardCharsets.UTF_8));
    }

    /**
     * ファイルから読み込むFileReaderを生成します.
     */
    public static FileReader createFromFile(final File aFile) throws IOException {
        return new FileReader(new FileInputStream(aFile));
    }

    /**
     * アセットから読み込むFileReaderを生成します.
     */
    public static FileReader createFromAssets(final Context aContext, final String aPath) throws IOException {
        return new FileReader(aContext.getAssets().open(aPath));
    }

    /**
     * ファイルの全データを読み込みます.
     */
    public static byte[] readAllDataFromFile(final File aFile) throws IOException {
        try (InputStream in = new FileInputStream(aFile)) {
            return readAll(in);
        }
    }

    /**
     * アセットの全データを読み込みます.
     */
    public static byte[] readAllDataFromAssets(final Context aContext, final String aPath) throws IOException {
        try (InputStream in = aContext.getAssets().open(aPath)) {
            return readAll(in);
        }
    }

    private static byte[] readAll(final InputStream aInputStream) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buffer = new byte[8192];
        int length;
        // Copies in 8 KB chunks until read returns -1; an empty source gives an empty array.
        while ((length = aInputStream.read(buffer)) != -1) {
            out.write(buffer, 0, length);
        }
        return out.toByteArray();
    }

    /**
     * 一行読み込みます. 終端に達した場合はnullを返します.
     */
    public String readLine() throws IOException {
        return mReader.readLine();
    }

    /**
     * 閉じます.
     */
    public void close() {
        try {
            // Closing the BufferedReader also closes the stream it wraps. An IOException is logged
            // and not rethrown, so close never throws.
            mReader.close();
        } catch (IOException e) {
            Log.w(Log.Tag.FILE, "catch:", e);
        }
    }
}
