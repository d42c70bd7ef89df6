/*
 * A SwitchCompat whose thumb, not its background, is drawn from the image named in the imgFile
 * attribute or given later to setImgFile. The full constructor, which the shorter ones call with
 * null attributes and style 0, sets the thumb only for a non-empty name, using ObbUtil to load it
 * and wrap it as a drawable.
 */
package com.dradania.gshockplus2.ext.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.SwitchCompat;

import com.dradania.gshockplus2.ext.common.util.ObbUtil;
import com.dradania.gshockplus2.ext.gravitymaster.R;

public class ObbSwitchCompat extends SwitchCompat {

    private Context mContext;
    private String mImgFile;

    public ObbSwitchCompat(Context context) {
        this(context, null);
    }

    public ObbSwitchCompat(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ObbSwitchCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.obb);
        mImgFile = typedArray.getString(R.styleable.obb_imgFile);
        typedArray.recycle();

        Log.i("ObbSwitchCompat", "imgPath: "+mImgFile);

        if (mImgFile != null && !"".equals(mImgFile)){
            Bitmap picBitmap = ObbUtil.getBitmapFromPathForView(mContext, mImgFile);
            // Only the thumb changes; the track drawable is left untouched.
            setThumbDrawable(ObbUtil.scaleBitmap2BitmapDrawable(context, picBitmap));
        }
    }

    public void setImgFile(String imgFile) {
        this.mImgFile = imgFile;

        Bitmap bitmap = ObbUtil.getBitmapFromPathForView(mContext, imgFile);
        // Unlike the constructor, any value, including null or empty, is passed on.
        setThumbDrawable(ObbUtil.scaleBitmap2BitmapDrawable(mContext, bitmap));
    }
}
