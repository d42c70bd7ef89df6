/*
 * Image view that forces its height to equal its measured width and can show a bitmap loaded from
 * the OBB as its background, named either by the obb_imgFile layout attribute at construction or
 * later through setImgFile.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.dradania.gshockplus2.ext.common.util.ObbUtil;
import com.dradania.gshockplus2.ext.gravitymaster.R;

/**
 * 正方形ImageView
 */
public class SquareImageView extends AppCompatImageView {

    /**
     * コンテキスト
     */
    private Context mContext;
    /**
     * File for background
     */
    private String mImgFile;


    /**
     * The one- and two-argument constructors chain to the three-argument one, so every instance
     * reads the attribute and keeps mContext for setImgFile.
     */
    public SquareImageView(Context context) {
        this(context, null);
        this.initialize(context);
    }

    public SquareImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        this.initialize(context);
    }

    public SquareImageView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initialize(context);

        mContext = context;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.obb);
        mImgFile = typedArray.getString(R.styleable.obb_imgFile);
        typedArray.recycle();
        // A missing or empty attribute leaves the default background in place.
        if (mImgFile != null && !mImgFile.isEmpty()) {
            Log.i("SquareImageView", "imgPath: " + mImgFile);
            Bitmap bmp = ObbUtil.getBitmapFromPath(context, mImgFile);
            this.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bmp));
        }
    }

    private void initialize(Context context) {
        // No special process
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The superclass measures first so the width follows the parent's spec; the height is then
        // replaced by it, e.g. a 300 px width yields a 300 x 300 view whatever height was
        // requested.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        setMeasuredDimension(measuredWidth, measuredWidth);
    }

    /**
     * 背景画像ファイルを変更する
     * @param imgFile
     */
    public void setImgFile(String imgFile) {
        mImgFile = imgFile;

        // A null or empty name updates mImgFile but keeps the current background.
        if (mImgFile != null && !mImgFile.isEmpty()) {
            Log.i("SquareImageView", "imgPath: " + mImgFile);
            Bitmap bmp = ObbUtil.getBitmapFromPath(mContext, mImgFile);
            this.setBackground(new BitmapDrawable(mContext.getResources(), bmp));
        }
    }

}
