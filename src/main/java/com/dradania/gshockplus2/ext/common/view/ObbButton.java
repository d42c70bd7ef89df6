/*
 * A button whose background comes from an image named in the layout's imgFile attribute or set
 * later through setImgFile, with ObbUtil loading the bitmap and turning it into a drawable. Every
 * constructor funnels into the three-argument one, which reads the attribute and applies the image
 * once.
 */
package com.dradania.gshockplus2.ext.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatButton;

import com.dradania.gshockplus2.ext.common.util.ObbUtil;
import com.dradania.gshockplus2.ext.gravitymaster.R;

public class ObbButton extends AppCompatButton {

    private String imgFile;
    private Context context;

    public ObbButton(Context context) {
        this(context, null);
    }

    public ObbButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ObbButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // The attribute is copied out before recycle, since the TypedArray must not be read after
        // it is returned.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.obb);
        imgFile = typedArray.getString(R.styleable.obb_imgFile);
        typedArray.recycle();

        Log.i("ObbButton", "imgPath: "+imgFile);

        getBitmapFromPath(context);
    }


    public void setImgFile(String imgFile) {
        this.imgFile = imgFile;

        // Unlike the constructor, no null or empty check is made here, so any value goes straight
        // to ObbUtil.
        Bitmap bitmap = ObbUtil.getBitmapFromPathForView(context, imgFile);
        setBackgroundDrawable(ObbUtil.scaleBitmap2BitmapDrawable(context, bitmap));
    }

    private void getBitmapFromPath(Context context){
        if (imgFile != null && !"".equals(imgFile)){
            Bitmap picBitmap = ObbUtil.getBitmapFromPathForView(context, imgFile);
            setBackgroundDrawable(ObbUtil.scaleBitmap2BitmapDrawable(context, picBitmap));
        }
    }
}
