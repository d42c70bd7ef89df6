/*
 * Memoizes Bitmaps loaded through ObbUtil, keyed by path, in an LruCache capped at 5 MiB of pixel
 * data. The singleton is created by the first get, and remove does nothing before then.
 */
package com.dradania.gshockplus2.ext.steptracker.data.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.dradania.gshockplus2.ext.common.util.ObbUtil;

public class ResourceImageCache {
    private static final int CACHE_SIZE = 5 * 1024 * 1024;
    private static final int SAMPLING_WIDTH = 180;

    private static ResourceImageCache sInstance;

    /**
     * Each bitmap is weighed in bytes as rowBytes × height; a 180×180 ARGB_8888 bitmap counts 720
     * × 180 = 129,600 bytes toward the limit.
     */
    private LruCache<String, Bitmap> mLruCache = new LruCache<String, Bitmap>(CACHE_SIZE) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getRowBytes() * value.getHeight();
        }
    };

    public static synchronized Bitmap get(Context context, String pathName) {
        if (sInstance == null) {
            sInstance = new ResourceImageCache(context);
        }
        return sInstance.getInternal(context, pathName);
    }

    public static synchronized void remove(String pathName) {
        if (sInstance != null) {
            sInstance.removeInternal(pathName);
        }
    }

    private ResourceImageCache(Context context) {
    }

    private Bitmap getInternal(Context context, String pathName) {
        // String.valueOf stores a null path under the key "null". A failed load returns null and
        // is not cached, so it is retried on the next call.
        Bitmap cache = mLruCache.get(String.valueOf(pathName));
        if (cache == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inSampleSize = options.outWidth / SAMPLING_WIDTH;
            options.inJustDecodeBounds = false;
            cache = ObbUtil.getBitmapFromPath(context, pathName);
            if (cache != null) {
                mLruCache.put(String.valueOf(pathName), cache);
            }
        }
        return cache;
    }

    private void removeInternal(String pathName) {
        mLruCache.remove(pathName);
    }
}
