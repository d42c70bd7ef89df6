/*
 * Draws each scatter point as a bitmap symbol instead of a geometric shape. The constructor loads
 * one image, chosen by type from ActivityContents.SYMBOL_RESOURCE_ID. renderShape shrinks that
 * image by IMAGE_FACTOR and draws it with its bottom-center on the point. recycle frees the image,
 * after which renderShape draws nothing.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.steptracker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.dradania.gshockplus2.ext.common.util.ObbUtil;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;
import com.github.mikephil.charting.renderer.scatter.IShapeRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * 散布図の描画(View)
 */
public class ActivityCombinedChartScatterShapeRenderer implements IShapeRenderer {

    /**
     * 描画画像
     */
    private final Bitmap mImage;

    /**
     * コンストラクタ.
     *
     * @param context コンテキスト
     * @param type 画像の種類
     */
    public ActivityCombinedChartScatterShapeRenderer(Context context, int type) {
        // type indexes the three-entry symbol table, so it must be one of the SYMBOL_TYPE_* values
        // 0 to 2.
        mImage = ObbUtil.getBitmapFromPath(context, ActivityContents.SYMBOL_RESOURCE_ID[type]);
    }

    /**
     * 画像のサイズ等を変更して描画する。
     *
     * @param canvas        キャンバス
     * @param dataSet       データセット
     * @param viewPortHandler
     * @param posX          X軸の表示位置
     * @param posY          Y軸の表示位置
     * @param renderPaint
     */
    @Override
    public void renderShape(Canvas canvas, IScatterDataSet dataSet, ViewPortHandler viewPortHandler, float posX, float posY, Paint renderPaint) {

        if (mImage == null || mImage.isRecycled()) {
            return;
        }

        // E.g. a 30 by 45 pixel image becomes 20 by 30, with the fraction dropped by the cast. The
        // draw below is then offset by (-10, -30) so the image's bottom-center sits on the point.
        int dispW = (int) (mImage.getWidth() / ActivityContents.IMAGE_FACTOR);
        int dispH = (int) (mImage.getHeight() / ActivityContents.IMAGE_FACTOR);
        Bitmap bmp = Bitmap.createScaledBitmap(mImage, dispW , dispH, false);
        canvas.drawBitmap(bmp, posX - dispW / 2, posY - dispH, renderPaint);
    }


    /**
     * Bitmap解放
     */
    public void recycle() {

        if (mImage == null || mImage.isRecycled()) {
            return;
        }

        // Once recycled, the null-or-recycled guard in renderShape makes every later draw a no-op.
        mImage.recycle();
    }

}
