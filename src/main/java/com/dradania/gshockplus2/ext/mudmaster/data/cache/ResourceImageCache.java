/*
 * Decodes drawable resources at a reduced size and keeps the bitmaps in a byte-bounded LRU cache
 * keyed by resource id. Static synchronized get and remove work on one lazily created instance.
 */
package com.dradania.gshockplus2.ext.mudmaster.data.cache;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

public class ResourceImageCache {
    private static final int CACHE_SIZE = 1024 * 1024 * 5;
    private static final int SAMPLING_WIDTH = 180;
    private static ResourceImageCache sInstance;

    private LruCache<String, Bitmap> mLruCache;

    public static synchronized Bitmap get(Resources res, final int resId) {
        if (null == sInstance) {
            sInstance = new ResourceImageCache(res);
        }
        return sInstance.getInternal(res, resId);
    }

    public static synchronized void remove(final int resId) {
        if (null != sInstance) {
            sInstance.removeInternal(resId);
        }
    }

    private ResourceImageCache(final Resources res) {
        mLruCache = new LruCache<String, Bitmap>(CACHE_SIZE) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Entries are sized in bytes, so CACHE_SIZE is a 5 MiB budget.
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    private Bitmap getInternal(Resources res, final int resId) {
        Bitmap btm = mLruCache.get(String.valueOf(resId));
        if (null == btm) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(res, resId, options);
            // A bounds-only decode supplies the width, and integer division by 180 sets the sample
            // size. A 720 px width gives 4; anything under 180 gives 0, which the decoder treats
            // as 1.
            options.inSampleSize = options.outWidth / SAMPLING_WIDTH;
            options.inJustDecodeBounds = false;
            btm = BitmapFactory.decodeResource(res, resId, options);
            // LruCache.put throws on a null value, so resId must be a decodable image.
            mLruCache.put(String.valueOf(resId), btm);
        }
        return btm;
    }

    private void removeInternal(final int resId) {
        mLruCache.remove(String.valueOf(resId));
    }

}
