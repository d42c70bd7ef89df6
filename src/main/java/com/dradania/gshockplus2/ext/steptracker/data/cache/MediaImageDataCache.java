/*
 * Queries MediaStore for all images, newest first, keeps the cursor open, and serves image file
 * paths from it by position. Images are loaded into ImageViews asynchronously with Picasso, fit
 * and center-cropped. A load call must come before the index-based methods, which return null
 * while no cursor exists. The path-based overload resolves bare names against the mounted obb
 * folder or the assets, and loads other paths as files. In either overload, a successful load only
 * makes the view visible if the view's tag state still matches the request.
 */
package com.dradania.gshockplus2.ext.steptracker.data.cache;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.dradania.gshockplus2.ext.common.util.MapManager;
import com.dradania.gshockplus2.ext.common.util.ObbUtil;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.LockUtil;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

public class MediaImageDataCache {

    private static MediaImageDataCache sInstance;

    /**
     * Cursor over all MediaStore images, newest first; each load replaces it, and it stays open
     * for index lookups.
     */
    private Cursor mDataCursor = null;

    /**
     * Column index of the image file path in the cursor, set by load.
     */
    private int mMediaDataIndex = 0;

    /**
     * Returns the image count, or 0 if the query fails.
     */
    public static synchronized int load(Context context) {
        return getInstance().loadInternal(context);
    }

    public static synchronized String setImage(Context context, ImageView imageView, int index) {
        return getInstance().setImageInternal(context, imageView, index);
    }

    public static synchronized String setImage(Context context, ImageView imageView, String path) {
        return getInstance().setImageInternal(context, imageView, path);
    }

    public static synchronized String getImagePath(int index) {
        return getInstance().getImagePathInternal(index);
    }

    /**
     * Not synchronized itself; it is only reached from the synchronized static methods.
     */
    private static MediaImageDataCache getInstance() {
        if (sInstance == null) {
            sInstance = new MediaImageDataCache();
        }
        return sInstance;
    }

    private MediaImageDataCache() {

    }

    private int loadInternal(Context context) {
        int result = 0;
        try {
            mDataCursor = context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    null,
                    null,
                    null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC"
            );
            // A null cursor from the query makes moveToFirst throw, and the catch turns that into
            // a result of 0.
            mDataCursor.moveToFirst();
            result = mDataCursor.getCount();
            mMediaDataIndex = this.mDataCursor.getColumnIndex(MediaStore.Images.Media.DATA);
        } catch (Exception e) {
            result = 0;
        }

        return result;
    }

    private String setImageInternal(final Context context, final ImageView imageView, final int index) {
        String result = null;
        // Out-of-range indexes return null: moveToPosition fails for negative values and the count
        // check catches the rest.
        if (imageView == null
                || mDataCursor == null
                || index >= mDataCursor.getCount()
                || !mDataCursor.moveToPosition(index)) {
            return result;
        }
        // The path is returned at once, before Picasso has finished loading.
        result = mDataCursor.getString(mMediaDataIndex);
        final String path = result;
        Picasso.get()
                .load(new File(path))
                .fit()
                .centerCrop()
                .into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        // The view is shown only if its tag still holds this index as a Float; a
                        // view retagged with another index in the meantime is left untouched, so a
                        // late load cannot show the wrong image. The tag is then replaced by the
                        // path, so the index no longer matches.
                        Object tag = imageView.getTag();
                        if (tag instanceof Float) {
                            int selected = (int) (float) (Float) (tag);
                            if (selected == index) {
                                LockUtil.lock();
                                imageView.setTag(path);
                                imageView.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        imageView.setVisibility(View.INVISIBLE);
                        _Log.e("###MediaImageDataCache.setImageInternal(int):error " + e.getMessage());
                    }
                });
        return result;
    }

    private String setImageInternal(Context context, final ImageView imageView, String path) {
        RequestCreator requestCreator = null;
        if (imageView == null) {
            return null;
        }

        if (TextUtils.isEmpty(path)) {
            return null;
        }

        String result = path;

        // A path without a slash is treated as a bare image name and resolved against app
        // resources; anything else is loaded as a file.
        if (path.indexOf("/") == -1) {
            String rootPath = ObbUtil.getAssetsRootPath();
            // With no assets root path, the name is looked up in the assets through ObbUtil; a
            // null asset path leaves requestCreator null and the method returns null.
            if (rootPath == null || rootPath.isEmpty()) {
                String assetPath = ObbUtil.getPathByAssets(context, path);
                if (assetPath != null) {
                    requestCreator = Picasso.get().load(assetPath);
                }
            } else {
                // Picks the density folder inside the mounted obb folder: a densityDpi of 480, at
                // or above DENSITY_XHIGH (320), gives res/drawable-xhdpi, while 240 gives
                // res/drawable-hdpi. The returned value becomes this full file path.
                result = ObbUtil.getMountedObbFolder(context) + "/"
                        + (MapManager.densityDpi >= DisplayMetrics.DENSITY_XHIGH ? "res/drawable-xhdpi" : "res/drawable-hdpi") + "/" + path;
                requestCreator = Picasso.get().load(new File(result));
            }
        } else {
            requestCreator = Picasso.get().load(new File(path));
        }

        if (requestCreator == null) {
            return null;
        }

        // The view's plain tag receives the name as it was passed in, not the resolved path.
        final String finalPath = path;
        requestCreator
                .fit()
                .centerCrop()
                .into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        // The view is shown only if the keyed select-index tag is set; otherwise
                        // it is hidden even though loading succeeded.
                        Object tag = imageView.getTag(R.id.stw_share_item_tag_image_select_item_index);
                        if (tag == null) {
                            imageView.setVisibility(View.INVISIBLE);
                        } else {
                            imageView.setTag(finalPath);
                            imageView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        imageView.setVisibility(View.INVISIBLE);
                        _Log.e("###MediaImageDataCache.setImageInternal(String):error " + e.getMessage());
                    }
                });
        return result;
    }

    /**
     * Reads the path at an index without loading an image; returns null under the same conditions
     * as setImage by index.
     */
    private String getImagePathInternal(int index) {
        if (mDataCursor == null
                || index >= mDataCursor.getCount()
                || !mDataCursor.moveToPosition(index)) {
            return null;
        }
        return mDataCursor.getString(mMediaDataIndex);
    }

}
