/*
 * A RelativeLayout that shows as its background the image named in its imgFile attribute, and lets
 * setImgFile swap it later. Construction goes through the three-argument constructor, which
 * applies the image only if the attribute holds a non-empty name; ObbUtil does the loading into a
 * bitmap and drawable.
 */
package com.dradania.gshockplus2.ext.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import com.dradania.gshockplus2.ext.common.util.ObbUtil;
import com.dradania.gshockplus2.ext.gravitymaster.R;

public class ObbRelativeLayout extends RelativeLayout {;

    private Context mContext;
    private String mImgFile;

    public ObbRelativeLayout(Context context) {
        this(context, null);
    }

    public ObbRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ObbRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        // The name is copied out before recycle, since the array may not be read afterwards.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.obb);
        mImgFile = typedArray.getString(R.styleable.obb_imgFile);
        typedArray.recycle();

        Log.i("ObbRelativeLayout", "imgPath: "+mImgFile);

        if (mImgFile != null && !"".equals(mImgFile)){
            Bitmap picBitmap = ObbUtil.getBitmapFromPathForView(mContext, mImgFile);
            setBackground(ObbUtil.scaleBitmap2BitmapDrawable(context, picBitmap));
        }
    }


    public void setImgFile(String imgFile) {
        this.mImgFile = imgFile;

        // Any value, even null or empty, is passed on here.
        Bitmap bitmap = ObbUtil.getBitmapFromPathForView(mContext, imgFile);
        setBackground(ObbUtil.scaleBitmap2BitmapDrawable(mContext, bitmap));
    }
}
