/*
 * Lists device images from the media store, newest first, and loads them into ImageViews either by
 * position or by path. load runs the query and must come before the index-based calls, which read
 * the one shared cursor and the data-column index it saved; until then those calls return null.
 * Static synchronized wrappers forward to a lazily created single instance. Image loading is
 * asynchronous, so a view's tags decide on completion whether the image is shown.
 */
package com.dradania.gshockplus2.ext.mudmaster.data.cache;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.util.LockUtil;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;

public class MediaImageDataCache {

    // ====================================================================================
    // メンバ変数
    // ------------------------------------------------------------------------------------
    private Cursor mDataCursor = null;
    /**
     * Column index of the file path in the cursor. getColumnIndex gives -1 when the column is
     * absent.
     */
    private int mMediaDataIndex = 0;


    // ====================================================================================
    // Singleton 対応
    // ------------------------------------------------------------------------------------
    private static MediaImageDataCache sInstance = null;

    /**
     * ----------------------------------------------------------------------------------------------
     * Loadメソッド(Public)
     * ----------------------------------------------------------------------------------------------
     */
    public static synchronized int load(Context context) {
        return getInstance().loadInternal(context);
    }

    public static synchronized String setImage(Context context, ImageView view, int index) {
        return getInstance().setImageInternal(context, view, index);
    }

    public static synchronized void setImage(Context context, ImageView view, String imagePath) {
        getInstance().setImageInternal(context, view, imagePath);
    }

    public static synchronized String getImagePath(int index) {
        return getInstance().getImagePathInternal(index);
    }

    /**
     * ----------------------------------------------------------------------------------------------
     * Singleton対応
     * ------------------------------------------------------------------------------------------
     */
    private static MediaImageDataCache getInstance() {
        if (sInstance == null) {
            sInstance = new MediaImageDataCache();
        }
        return sInstance;
    }

    private MediaImageDataCache() {

    }


    /**
     * ----------------------------------------------------------------------------------------------
     * Loadメソッド(Private)
     * ----------------------------------------------------------------------------------------------
     */

    private int loadInternal(Context context) {
        int cursorLength = 0;
        try {
            // If query throws, the previous cursor stays in place; if it returns null, mDataCursor
            // becomes null. In either case 0 is returned.
            mDataCursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, "date_added DESC");
            mDataCursor.moveToFirst();      // 位置情報を「画像一覧」の１個目に設定
            // The count may be 0; the false result of moveToFirst on an empty cursor is ignored.
            cursorLength = mDataCursor.getCount();

            final int MediaDataIndex = mDataCursor.getColumnIndex(MediaStore.Images.Media.DATA);
            mMediaDataIndex = MediaDataIndex;
        } catch (Exception e) {
            cursorLength = 0;
        }
        return cursorLength;


    }

    private String setImageInternal(final Context context, final ImageView imageView, final int index) {
        // Returns null for a missing view, a cursor that was never loaded, an index at or past the
        // count, or a position the cursor cannot reach, such as a negative index. A successful
        // moveToPosition also selects the row read below.
        if (imageView == null || mDataCursor == null) {
            return null;
        } else if (mDataCursor.getCount() <= index) {
            return null;
        } else if (mDataCursor.moveToPosition(index) == false) {
            return null;
        }

        String imagePath = mDataCursor.getString(mMediaDataIndex);
        final String path = imagePath;
        // Loading is asynchronous: the path is returned at once, before the image is shown or
        // fails.
        Picasso.get()
            .load(new File(imagePath))
            .fit().centerCrop()
            .into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                    Object objTag = imageView.getTag();
                    // タグのインデックスが要求時と一致する場合のみ表示する
                    if(objTag instanceof Float){
                        int tagIndex = (int)((float)(Float)objTag);
                        if(tagIndex == index){
                            LockUtil.lock();
                            // The tag is replaced by the path, so a later callback for the same
                            // view no longer finds a Float and does nothing.
                            imageView.setTag(path);
                            imageView.setVisibility(View.VISIBLE);
                        }
                    }
                }
                @Override
                public void onError(Exception e) {
                    // INVISIBLE keeps the view's space in the layout.
                    imageView.setVisibility(View.INVISIBLE);
                }
            });
        return imagePath;
    }

    private void setImageInternal(final Context context, final ImageView imageView, final String imagePath) {

        // TextUtils.isEmpty covers both null and empty paths.
        if (imageView == null || TextUtils.isEmpty(imagePath)) {
            return;
        }

        final String path = imagePath;

        Picasso.get().load(new File(imagePath))
            .fit().centerCrop()
            .into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                    // The image is shown only when the keyed selection-index tag is set.
                    // setTag(path) writes the plain tag, which is separate from that keyed tag.
                    if(imageView.getTag(R.id.stw_share_item_tag_image_select_item_index) == null){
                        imageView.setVisibility(View.INVISIBLE);
                    }else {
                        imageView.setTag(path);
                        imageView.setVisibility(View.VISIBLE);
                    }
                }
                @Override
                public void onError(Exception e) {
                    imageView.setVisibility(View.INVISIBLE);
                }
            });
    }

    /**
     * Uses the same guards as the index-based setImage, but only returns that row's path without
     * loading anything.
     */
    private String getImagePathInternal(int index) {
        if (mDataCursor == null) {
            return null;
        } else if (mDataCursor.getCount() <= index) {
            return null;
        } else if (mDataCursor.moveToPosition(index) == false) {
            return null;
        }

        return mDataCursor.getString(mMediaDataIndex);
    }
}
