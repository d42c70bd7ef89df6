/*
 * A text view whose background is the image named in its imgFile attribute or passed later to
 * setImgFile; the text itself is unaffected. The three-argument constructor, reached from the
 * other two, reads the attribute and applies the image only when it is non-null and non-empty,
 * with ObbUtil loading the bitmap and building the drawable.
 */
package com.dradania.gshockplus2.ext.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.dradania.gshockplus2.ext.common.util.ObbUtil;
import com.dradania.gshockplus2.ext.gravitymaster.R;

public class ObbTextView extends AppCompatTextView {

    /**
     * Saved so setImgFile can load images after construction.
     */
    private Context mContext;
    private String mImgFile;

    public ObbTextView(Context context) {
        this(context, null);
    }

    public ObbTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ObbTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.obb);
        mImgFile = typedArray.getString(R.styleable.obb_imgFile);
        typedArray.recycle();

        Log.i("ObbTextView", "imgPath: "+mImgFile);

        if (mImgFile != null && !"".equals(mImgFile)){
            Bitmap picBitmap = ObbUtil.getBitmapFromPathForView(mContext, mImgFile);
            setBackground(ObbUtil.scaleBitmap2BitmapDrawable(context, picBitmap));
        }
    }

    public void setImgFile(String imgFile) {
        this.mImgFile = imgFile;

        // Skips the constructor's null and empty check.
        Bitmap bitmap = ObbUtil.getBitmapFromPathForView(mContext, imgFile);
        setBackground(ObbUtil.scaleBitmap2BitmapDrawable(mContext, bitmap));
    }
}
