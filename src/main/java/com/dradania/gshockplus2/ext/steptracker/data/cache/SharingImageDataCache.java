/*
 * Holds share-ready Bitmaps in a map by key and writes a chosen one as a JPEG into the app cache
 * directory. A successful write also stores a default G-card record with the image path and
 * category. The class owns the bitmaps it holds: replacing or clearing a key recycles the old
 * bitmap. Every static entry point is synchronized and creates the singleton lazily.
 */
package com.dradania.gshockplus2.ext.steptracker.data.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.format.DateFormat;

import com.dradania.gshockplus2.ext.steptracker.data.entity.GCardEntity;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.share.GCardUseCase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SharingImageDataCache {

    public static final String SHARE_IMAGE_DIR_NAME_STEP_TRACKER = "steptracker";
    public static final String SHARE_IMAGE_DIR_NAME_INTERVAL = "interval";
    private static final String SHARE_IMAGE_FILE_NAME_PREFIX = "share_";
    private static final String SHARE_IMAGE_FILE_NAME_SUFFIX = ".jpg";

    private static SharingImageDataCache sInstance;

    private Map<String, Bitmap> mImageCache = new HashMap<>();

    public static synchronized void clearSharingImage() {
        if (sInstance == null) {
            sInstance = new SharingImageDataCache();
        }
        sInstance.clearSharingImageInternal();
    }

    public static synchronized void clearSharingImage(String key) {
        if (sInstance == null) {
            sInstance = new SharingImageDataCache();
        }
        sInstance.clearSharingImageInternal(key);
    }

    public static synchronized void setSharingImage(String key, Bitmap image) {
        if (sInstance == null) {
            sInstance = new SharingImageDataCache();
        }
        sInstance.setSharingImageInternal(key, image);
    }

    public static synchronized Bitmap getSharingImage(String key) {
        if (sInstance == null) {
            sInstance = new SharingImageDataCache();
        }
        return sInstance.getSharingImageInternal(key);
    }

    public static synchronized String saveSharingImage(Context context, String key, int category) {
        if (sInstance == null) {
            sInstance = new SharingImageDataCache();
        }
        return sInstance.saveSharingImageInternal(context, key, category);
    }

    /**
     * Recycles every bitmap not yet recycled before emptying the map, so bitmaps returned earlier
     * by getSharingImage can no longer be drawn.
     */
    private void clearSharingImageInternal() {
        for (String key : mImageCache.keySet()) {
            if (!mImageCache.get(key).isRecycled()) {
                mImageCache.get(key).recycle();
            }
        }
        mImageCache.clear();
    }

    /**
     * Clearing an absent key is harmless, because containsKey guards the recycle.
     */
    private void clearSharingImageInternal(String key) {
        if (mImageCache.containsKey(key) && !mImageCache.get(key).isRecycled()) {
            mImageCache.get(key).recycle();
        }
        mImageCache.remove(key);
    }

    private void setSharingImageInternal(String key, Bitmap image) {
        // The bitmap previously stored under the key is recycled before the new one replaces it.
        if (mImageCache.containsKey(key) && !mImageCache.get(key).isRecycled()) {
            mImageCache.get(key).recycle();
        }
        mImageCache.put(key, image);
    }

    /**
     * Returns the stored instance itself, which a later set or clear for the same key recycles;
     * returns null for an unknown key.
     */
    private Bitmap getSharingImageInternal(String key) {
        if (mImageCache.containsKey(key)) {
            return mImageCache.get(key);
        }
        return null;
    }

    private String saveSharingImageInternal(
            final Context context, final String key, int category) {
        // Returns null when the key has no image.
        if (mImageCache.containsKey(key)) {
            return saveSharingImageInternal(context, mImageCache.get(key), category);
        }
        return null;
    }

    private String saveSharingImageInternal(Context context, Bitmap bitmap, int category) {
        File outputDir = null;
        // category 1 is the step tracker, anything else the interval
        if (category == 1) {
            outputDir = new File(context.getCacheDir(), SHARE_IMAGE_DIR_NAME_STEP_TRACKER);
        } else {
            outputDir = new File(context.getCacheDir(), SHARE_IMAGE_DIR_NAME_INTERVAL);
        }
        // The result of mkdirs is ignored; if the directory cannot be created, opening the file
        // throws and the save returns null.
        outputDir.mkdirs();
        // Names have one-second resolution, so two saves in the same second and category write to
        // the same file.
        String filename = SHARE_IMAGE_FILE_NAME_PREFIX
                + DateFormat.format("yyyyMMdd_HHmmss", new Date())
                + SHARE_IMAGE_FILE_NAME_SUFFIX;
        File outputFile = new File(outputDir, filename);
        return saveSharingImageInternal(outputFile, bitmap, category);
    }

    private String saveSharingImageInternal(File outputFile, Bitmap bitmap, int category) {
        String path = null;
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(outputFile);
            // Writes a JPEG at quality 100; the G-card record is stored and the path returned only
            // if compress reports success.
            if(bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)) {
                GCardEntity card = GCardUseCase.createDefaultGCardData();
                card.setCardType(category);
                card.setImagePath(outputFile.getAbsolutePath());
                GCardUseCase.setGCardData(card);
                path = outputFile.getAbsolutePath();
            }
        } catch (IOException e) {
        } finally {
            // Closing runs on every path; a close failure is only printed and does not change the
            // returned path.
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e){
                e.printStackTrace();
            }
        }
        return path;
    }

}
