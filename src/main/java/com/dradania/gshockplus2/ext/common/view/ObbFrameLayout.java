/*
 * A FrameLayout whose background is an image named by the imgFile layout attribute or later by
 * setImgFile, loaded as a bitmap and wrapped in a drawable by ObbUtil. The two shorter
 * constructors pass null attributes and style 0 to the full one, which applies the image only when
 * the attribute is present and non-empty.
 */
package com.dradania.gshockplus2.ext.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradania.gshockplus2.ext.common.util.ObbUtil;
import com.dradania.gshockplus2.ext.gravitymaster.R;

public class ObbFrameLayout extends FrameLayout {

    private String mImgFile;
    /**
     * Kept from construction so setImgFile can reach ObbUtil later.
     */
    private Context mContext;

    public ObbFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public ObbFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ObbFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.obb);
        mImgFile = typedArray.getString(R.styleable.obb_imgFile);
        typedArray.recycle();

        Log.i("ObbFrameLayout", "imgPath: "+mImgFile);

        if (mImgFile != null && !"".equals(mImgFile)){
            Bitmap picBitmap = ObbUtil.getBitmapFromPathForView(mContext, mImgFile);
            setBackground(ObbUtil.scaleBitmap2BitmapDrawable(context, picBitmap));
        }
    }

    public void setImgFile(String imgFile) {
        this.mImgFile = imgFile;

        // Unlike the constructor, this runs for any value, including null or empty.
        Bitmap bitmap = ObbUtil.getBitmapFromPathForView(mContext, imgFile);
        setBackground(ObbUtil.scaleBitmap2BitmapDrawable(mContext, bitmap));
    }
}
