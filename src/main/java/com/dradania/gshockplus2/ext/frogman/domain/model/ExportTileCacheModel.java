/*
 * Describes a tile package file in the app's external cache directory, keyed by log type. It
 * builds the file path, checks that the file exists and opens as a zip, and deletes it. Lombok
 * generates accessors for the fields.
 */
package com.dradania.gshockplus2.ext.frogman.domain.model;

import android.content.Context;

import com.dradania.gshockplus2.ext.common.util.CommonApplication;
import com.esri.arcgisruntime.geometry.Envelope;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import lombok.Data;

@Data
public class ExportTileCacheModel {

    Envelope extentForTPK;
    String cachePath;
    Context mContext;
    double scaleLevel = 0.0d;
    String tiledUrl;

    /**
     * Delegates with no extent.
     */
    public ExportTileCacheModel(int logType){
        this(null,logType);
    }

    public ExportTileCacheModel(Envelope extentForTPK, int logType){
        this.extentForTPK = extentForTPK;
        this.mContext = CommonApplication.getInstance().getApplicationContext();
        String _cache = mContext.getExternalCacheDir().getPath();
        String downloadTPKName = logType + ".tpk";
        // The log type is appended right after the fixed name, so log type 3 gives
        // "<cache>/diving_list3.tpk".
        this.cachePath =  _cache + "/diving_list" + downloadTPKName;
    }

    /**
     * This constructor leaves the extent null. Prefix "x" with log type 3 gives "<cache>/x3.tpk".
     */
    public ExportTileCacheModel(int logType, String prefix) {
        this.mContext = CommonApplication.getInstance().getApplicationContext();
        String _cache = mContext.getExternalCacheDir().getPath();
        String downloadTPKName = logType + ".tpk";
        this.cachePath =  _cache +  "/" + prefix + downloadTPKName;
    }

    public boolean existCache() {
        File file = new File(this.cachePath);
        if(!file.exists()){
            return false;
        }
        // A file that exists but cannot be opened as a zip counts as having no cache.
        return cRC32Check(this.cachePath);
    }

    /**
     * Returns true only if the path opens as a zip and its entries can be listed, and false on any
     * IOException. Entry names and checksums are read but do not affect the result.
     */
    public static boolean cRC32Check(String path){
        //file check
        ZipFile zipFile=null;
        try
        {
            zipFile = new ZipFile(path);
            Enumeration<?> enumerations=zipFile.entries();
            while(enumerations.hasMoreElements())
            {
                ZipEntry entry=(ZipEntry)enumerations.nextElement();
                String filesName=entry.getName();
                long crc=entry.getCrc();
            }
        }
        catch(IOException e)
        { return false; }
        finally
        {
            // The zip is closed on every path, and a failure while closing is ignored.
            try
            { if(zipFile!=null)zipFile.close(); }
            catch(IOException e) {}
        }
        return true;
    }

    public boolean deleteCache() {
        // Short-circuit: a missing or unreadable file returns false without trying to delete it,
        // and otherwise the result of the delete is returned.
        return existCache() && new File(getCachePath()).delete();
    }



}
