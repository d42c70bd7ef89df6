package com.dradania.gshockplus2.ext.rangeman.domain.model;

import android.content.Context;

import com.dradania.gshockplus2.ext.common.util.CommonApplication;
import com.esri.arcgisruntime.geometry.Envelope;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import lombok.Data;

/**
 * Model of a cached TPK file stored in the external cache directory.
 */
@Data
public class ExportTileCacheModel {

    Envelope extentForTPK;
    String cachePath;
    Context mContext;
    double scaleLevel = 0d;

    /**
     *
     * @param scaleLevel - number appended to the TPK file name
     * @param cachePath - file name prefix of the cached TPK
     */
    public ExportTileCacheModel(int scaleLevel, String cachePath) {
        this.mContext = CommonApplication.getInstance().getApplicationContext();
        String tpkDir = mContext.getExternalCacheDir().getPath();
        String lebel = String.valueOf(scaleLevel) + ".tpk";
        // Example: scaleLevel 12 and prefix "area_" give "<external cache dir>/area_12.tpk". No
        // separator is added between the prefix and the level.
        this.cachePath = tpkDir + "/" + cachePath + lebel;
    }

    /**
     * TPK existence check
     * @return TPKファイルの存在判定
     */
    public boolean existCache() {
        // Checking file exists
        File tpk = new File(cachePath);
        if (!tpk.exists()) {
            return false;
        }
        // CRC32 Checking
        if (!cRC32Check(cachePath)) {
            // A file that exists but cannot be opened as a zip counts as no cache.
            return false;
        }
        return true;
    }

    /**
     * Reads every entry of the zip file to check that it can be opened
     * @param tpkPath path of the TPK file
     * @return false if the file could not be read
     */
    public static boolean cRC32Check(final String tpkPath) {
        ZipFile zipFile = null;
        try {
            // Throws an IOException for a file that is not a readable zip, such as a partial
            // write. The catch below turns that into false.
            zipFile = new ZipFile(tpkPath);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                entry.getName();
                entry.getCrc();
            }
        } catch (IOException e) {
            return false; // maybe the file is broken!
        } finally {
            // A failure on close is ignored, so the result depends only on opening and listing the
            // entries.
            try {
                if (zipFile != null) {
                    // Safe Closing .
                    zipFile.close();
                }
            } catch (IOException e) {
                // ignore
            }
        }
        return true;
    }

    /**
     * Delete process of TPK
     * @return true if the cache existed and was deleted
     */
    public boolean deleteCache() {
        // Short-circuits: a missing or unreadable file is not deleted, and false is returned.
        return existCache() && new File(getCachePath()).delete();
    }
}
