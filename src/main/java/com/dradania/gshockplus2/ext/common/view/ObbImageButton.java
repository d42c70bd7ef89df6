/*
 * An image button that takes two image names: imgFile for the foreground image and backgroundFile
 * for the background, each read from layout attributes or set through its own setter. ObbUtil
 * loads each name into a bitmap and then a drawable. The constructor reads both attributes, then
 * getBitmapFromPath applies whichever is non-null and non-empty; the setters replace one image at
 * any later time.
 */
package com.dradania.gshockplus2.ext.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageButton;

import com.dradania.gshockplus2.ext.common.util.ObbUtil;
import com.dradania.gshockplus2.ext.gravitymaster.R;

public class ObbImageButton extends AppCompatImageButton {

    private String imgFile;
    private String backgroundFile;
    private Context mContext;

    public ObbImageButton(Context context) {
        this(context, null);
    }

    public ObbImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ObbImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.obb);
        imgFile = typedArray.getString(R.styleable.obb_imgFile);
        // Both names are read before recycle, because the array cannot be used after it is
        // returned.
        backgroundFile = typedArray.getString(R.styleable.obb_backgroundFile);
        typedArray.recycle();

        Log.i("ObbImageButton", "imgPath: "+imgFile);

        getBitmapFromPath(mContext);
    }


    public void setImgFile(String imgFile) {
        this.imgFile = imgFile;

        // The setters skip the null and empty check that getBitmapFromPath makes.
        Bitmap bitmap = ObbUtil.getBitmapFromPathForView(mContext, imgFile);
        setImageDrawable(ObbUtil.scaleBitmap2BitmapDrawable(mContext, bitmap));
    }

    public void setBackgroundFile(String backgroundFile) {
        this.backgroundFile = backgroundFile;

        Bitmap bitmap = ObbUtil.getBitmapFromPathForView(mContext, backgroundFile);
        setBackgroundDrawable(ObbUtil.scaleBitmap2BitmapDrawable(mContext, bitmap));
    }

    /**
     * With only one attribute set, only that drawable is replaced; the other is left untouched.
     */
    private void getBitmapFromPath(Context context){
        if (imgFile != null && !"".equals(imgFile)){
            Bitmap picBitmap = ObbUtil.getBitmapFromPathForView(context, imgFile);
            setImageDrawable(ObbUtil.scaleBitmap2BitmapDrawable(context, picBitmap));
        }
        if (backgroundFile != null && !"".equals(backgroundFile)){
            Bitmap picBitmap = ObbUtil.getBitmapFromPathForView(context, backgroundFile);
            setBackgroundDrawable(ObbUtil.scaleBitmap2BitmapDrawable(context, picBitmap));
        }

    }
}
