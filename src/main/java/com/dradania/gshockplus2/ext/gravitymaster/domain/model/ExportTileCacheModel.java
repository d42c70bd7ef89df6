/*
 * Describes a tile package (.tpk) cached per group on the device and checks whether a usable copy
 * is there. The constructor fixes the file path from the group id and the single/group flag.
 * existCache then tests that the file exists and that cRC32Check can open it as a ZIP archive.
 * Lombok's @Data supplies accessors for the extent, scale and URL fields that callers fill in.
 */
package com.dradania.gshockplus2.ext.gravitymaster.domain.model;

import android.content.Context;

import com.dradania.gshockplus2.ext.gravitymaster.xamarin.WatchIFReceptor;
import com.esri.arcgisruntime.geometry.Envelope;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import lombok.Data;

@Data
public class ExportTileCacheModel {
    public ExportTileCacheModel(Envelope extentForTPK, int groupId, boolean isMultiCheckin) {
        this.extentForTPK = extentForTPK;
        mContext = WatchIFReceptor.gravitymasterApplication.getApplicationContext();
        // For example, groupId 5 with isMultiCheckin true yields the external cache directory path
        // followed by /group5.tpk.
        String saveFolder = isMultiCheckin ? "/group" : "/single";
        String fileName = String.valueOf(groupId) + ".tpk";
        // アプリのローカルキャッシュディレクトリとする
        cachePath = mContext.getExternalCacheDir().getPath() + saveFolder + fileName;
    }

    public ExportTileCacheModel(int groupId, boolean isMultiCheckin) {
        this(null, groupId, isMultiCheckin);
    }

    Envelope extentForTPK;
    String cachePath;
    Context mContext;
    double scaleLevel = 0.0;
    String tiledUrl;

    public boolean existCache() {
        if (!new File(cachePath).exists()) return false;
        if (!cRC32Check(cachePath)) return false;
        return true;
    }

    /**
     * Returns false only if opening the archive or walking its entries throws IOException. Reading
     * each entry's name and CRC does not compare the CRC against the data.
     */
    public static boolean cRC32Check(String filePath) {
        boolean isZipCorrect = true;
        ZipFile zipFile = null;

        try {
            zipFile = new ZipFile(filePath);
            Enumeration enumEntries = zipFile.entries();
            while (enumEntries.hasMoreElements()) {
                //実質的に内容をチェックしているのはこの処理のみ
                ZipEntry zipEntry = (ZipEntry)enumEntries.nextElement();
                zipEntry.getName();
                zipEntry.getCrc();
            }
        } catch (IOException e) {
            isZipCorrect = false;
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    // a failure to close does not affect the result
                }
            }
        }
        return isZipCorrect;
    }
}
