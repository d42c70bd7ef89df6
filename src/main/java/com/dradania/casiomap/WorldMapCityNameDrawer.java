/*
 * Draws a city name label centred horizontally on a point, with an optional icon to its left, over
 * a background box whose bottom edge sits at the point's Y. The constructor turns the chosen
 * type's dp padding, slant and height into pixels once. The setters store colours, typeface, text
 * size and background shape, and drawCityName reads them on every call. One Paint is reused for
 * the fill, the border stroke and the text, so each step sets its own colour and style first. A
 * background is drawn only when the base colour has nonzero alpha: a rounded rectangle for
 * RoundRect, a slanted four-sided shape otherwise.
 */
package com.dradania.casiomap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.SizeF;

/**
 * 都市名の文字列を描画するクラス
 */
class WorldMapCityNameDrawer {

    /**
     * 文字列背景描画タイプ
     */
    public enum DrawerType {
        /** 通常タイプ */
        NORMAL,
        /** 大きいタイプ */
        LARGE
    }

    // 都市名ありの背景画像を描画する際の補正値
    private static final float BASE_SIDE_EDGE_WIDTH = 6.0f;
    private static final float BASE_SIDE_WIDTH = 7.0f;
    private static final float BASE_SIDE_HEIGHT = 13.0f;

    // 都市名大きいありの背景画像を描画する際の補正値
    private static final float LARGE_BASE_SIDE_EDGE_WIDTH = 6.0f;
    private static final float LARGE_BASE_SIDE_WIDTH = 7.0f;
    private static final float LARGE_BASE_SIDE_HEIGHT = 15.0f;

    /**
     * The corner radius is passed straight to drawRoundRect in pixels, with no density scaling.
     */
    private static final float BASE_BORDER_RADIUS = 3.0f;
    private static final float BASE_BORDER_WIDTH = 1.0f;

    private final DrawerType mDrawerType;

    // 文字を描画するペイント
    private Paint mPaint = null;

    // 背景の高さ
    private final float mBaseHeight;
    // 背景の台形の斜辺部分の幅
    private final float mBaseSideEdge;
    // 背景の左右の余白幅
    private final float mBaseSideWidth;

    // 背景色
    private int mBaseColor = 0;
    // 文字色
    private int mTextColor = Color.WHITE;
    // 都市名ベースタイプ
    private WorldMapView.CityNameBaseType mBaseType = WorldMapView.CityNameBaseType.None;
    // 枠線色
    private int mBorderColor = 0;

    public WorldMapCityNameDrawer(DrawerType drawerType) {

        mDrawerType = drawerType;

        // Resources.getSystem() gives whole-screen display metrics with no Context. With density
        // 2.0 a NORMAL label gets 14 px side padding, a 12 px slant and a 26 px height.
        float density = Resources.getSystem().getDisplayMetrics().density;

        // LARGE differs only in height (15 dp against 13 dp); the padding and slant constants are
        // equal.
        if (drawerType == DrawerType.LARGE) {
            mBaseSideWidth = LARGE_BASE_SIDE_WIDTH * density;
            mBaseSideEdge = LARGE_BASE_SIDE_EDGE_WIDTH * density;
            mBaseHeight = LARGE_BASE_SIDE_HEIGHT * density;
        } else {
            mBaseSideWidth = BASE_SIDE_WIDTH * density;
            mBaseSideEdge = BASE_SIDE_EDGE_WIDTH * density;
            mBaseHeight = BASE_SIDE_HEIGHT * density;
        }
        // Anti-aliasing is set once here; colour and style are reset for each draw step.
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    /**
     * 文字列ベースカラーを取得する
     * @return 文字列ベースカラー
     */
    public int getBaseColor() {
        return mBaseColor;
    }

    /**
     * 文字列ベースカラーを設定する
     * @param baseColor 文字列ベースカラー
     */
    public void setBaseColor(int baseColor) {
        mBaseColor = baseColor;
    }

    /**
     * 文字色を設定する
     * @param textColor 文字色
     */
    public void setTextColor(int textColor) {
        mTextColor = textColor;
    }

    /**
     * 文字色を取得する
     * @return 文字色
     */
    public int getTextColor() {
        return mTextColor;
    }

    /**
     * タイプフェイスを取得
     * @return タイプフェイス
     */
    public Typeface getTypeface() {
        return mPaint.getTypeface();
    }

    /**
     * タイプフェイスを設定
     * @param typeface タイプフェイス
     */
    public void setTypeface(Typeface typeface) {
        mPaint.setTypeface(typeface);
    }

    /**
     * テキストサイズ取得
     * @return テキストサイズ
     */
    public float getTextSize() {
        return mPaint.getTextSize();
    }

    /**
     * テキストサイズ設定
     * @param size テキストサイズ
     */
    public void setTextSize(float size) {
        mPaint.setTextSize(size);
    }

    /**
     * 都市名ベースタイプを取得する
     * @return ベースタイプ
     */
    public WorldMapView.CityNameBaseType getBaseType() {
        return mBaseType;
    }

    /**
     * 都市名ベースタイプを設定する
     * @param baseType ベースタイプ
     */
    public void setBaseType(WorldMapView.CityNameBaseType baseType) {
        mBaseType = baseType;
    }

    /**
     * 枠線色を取得する
     * @return 枠線色
     */
    public int getBorderColor() {
        return mBorderColor;
    }

    /**
     * 枠線色を設定する
     * @param color 枠線色
     */
    public void setBorderColor(int color) {
        mBorderColor = color;
    }

    /**
     * 都市名の文字列・背景を描画する
     *
     * @param canvas 描画するキャンバス
     * @param name 都市名
     * @param cx 都市名描画中点のX座標
     * @param cy 都市名描画中点のY座標
     */
    public void drawCityName(Canvas canvas, String name, float cx, float cy) {
        // Passes a null bitmap, so the other overload zeroes the icon size and padding and the box
        // wraps only the text plus side padding.
        drawCityName(canvas, name, cx, cy, null, new SizeF(0, 0), 0);
    }

    /**
     * 都市名の文字列・背景を描画する
     *
     * @param canvas 描画するキャンバス
     * @param name 都市名
     * @param cx 都市名描画中点のX座標
     * @param cy 都市名描画中点のY座標
     * @param bitmap ビットマップ
     * @param bitmapSize ビットマップサイズ
     * @param bitmapPad ビットマップ余白
     */
    public void drawCityName(Canvas canvas, String name, float cx, float cy, Bitmap bitmap, SizeF bitmapSize, float bitmapPad) {
        // Without a bitmap, any size or padding the caller passed is discarded so it cannot widen
        // the box.
        if (bitmap == null) {
            bitmapSize = new SizeF(0, 0);
            bitmapPad = 0;
        }

        Paint.FontMetrics fm = mPaint.getFontMetrics();

        // 文字列の長さを取得する
        float textWidth = mPaint.measureText(name);

        // 背景座標の計算
        float baseSide = mBaseSideWidth;
        // The icon and its padding extend the box only to the left. Example: cx 100, text 60 wide,
        // side 14, icon 20, pad 4 gives xs = 32 and xe = 144; with no icon xs = 56 and xe is still
        // 144.
        float xs = cx - (textWidth/2f) - baseSide - bitmapSize.getWidth() - bitmapPad;
        float ys = cy - mBaseHeight;
        float xe = xs + textWidth + (baseSide * 2) + bitmapSize.getWidth() + bitmapPad;
        float ye = ys + mBaseHeight;
        // The box spans from cy - mBaseHeight to cy. The baseline below centres the text in the
        // box: height 26, size 20, descent 5 gives cy - 5.5. With a transparent base, textSize +
        // ascent (ascent is negative) is added, moving the baseline down toward cy.
        RectF pathRect = new RectF(xs, ys, xe, ye);

        // 文字座標計算
        float textBottomPosY = cy - (mBaseHeight - mPaint.getTextSize() + fm.descent) / 2;

        // 背景の描画（アルファ値が0でない場合のみ）
        if ((mBaseColor & 0xFF000000) != 0) {
            // The fill and the border use the same rectangle; the stroke is drawn last so the
            // border sits on top of the fill.
            if (mBaseType == WorldMapView.CityNameBaseType.RoundRect) {
                mPaint.setColor(mBaseColor);
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawRoundRect(pathRect, BASE_BORDER_RADIUS, BASE_BORDER_RADIUS, mPaint);
                mPaint.setColor(mBorderColor);
                mPaint.setStyle(Paint.Style.STROKE);
                canvas.drawRoundRect(pathRect, BASE_BORDER_RADIUS, BASE_BORDER_RADIUS, mPaint);
            } else {
                // The outline is a parallelogram whose top and bottom edges are both width - slant
                // + 10 long, with the top offset right by mBaseSideEdge. Example: left 0, right
                // 100, slant 12 gives a top from 7 to 105 and a bottom from -5 to 93.
                Path basePath = new Path();
                basePath.moveTo(pathRect.left + mBaseSideEdge - 5, pathRect.top);
                basePath.lineTo(pathRect.right + 5, pathRect.top);
                basePath.lineTo(pathRect.right - mBaseSideEdge + 5, pathRect.bottom);
                basePath.lineTo(pathRect.left - 5, pathRect.bottom);
                basePath.close();
                mPaint.setColor(mBaseColor);
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawPath(basePath, mPaint);
                // The border repeats the same four points, stroked in the border colour over the
                // fill.
                Path borderPath = new Path();
                borderPath.moveTo(pathRect.left + mBaseSideEdge - 5, pathRect.top);
                borderPath.lineTo(pathRect.right + 5, pathRect.top);
                borderPath.lineTo(pathRect.right - mBaseSideEdge + 5, pathRect.bottom);
                borderPath.lineTo(pathRect.left - 5, pathRect.bottom);
                borderPath.close();
                mPaint.setColor(mBorderColor);
                mPaint.setStyle(Paint.Style.STROKE);
                canvas.drawPath(borderPath, mPaint);
            }
        } else {
            //　背景色が透明の場合は下揃えに変更
            textBottomPosY += mPaint.getTextSize() + fm.ascent;
        }

        // 文字の描画
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Colour and style must be set here because the background steps leave the paint as a
        // STROKE in the border colour.
        mPaint.setColor(mTextColor);
        // The paint state is unchanged since textWidth was measured, so the name is centred on cx
        // whether or not an icon is present.
        canvas.drawText(name, cx - mPaint.measureText(name) / 2, textBottomPosY, mPaint);

        if (bitmap != null) {
            // The icon starts one side padding in from the box's left edge. In the example above
            // it spans 46 to 66, and the padding brings it up to the text at 70.
            float left = pathRect.left + baseSide;
            // The icon is centred vertically in the box.
            float top = pathRect.top + (float)((pathRect.height() - bitmapSize.getHeight()) / 2.0);
            RectF bitmapRect = new RectF(left, top, left + bitmapSize.getWidth(), top + bitmapSize.getHeight());
            Rect bitmapSrc = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            // A null paint draws the whole bitmap with default settings, scaled into bitmapSize.
            canvas.drawBitmap(bitmap, bitmapSrc, bitmapRect, null);
        }
    }
}
