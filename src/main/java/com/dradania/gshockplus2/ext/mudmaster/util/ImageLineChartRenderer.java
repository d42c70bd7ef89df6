/*
 * Replaces the MPAndroidChart line renderer's circle drawing so that altitude points are marked by
 * their MyActivityAltitudeModel type. drawCircles walks the entries of each visible data set
 * inside the current x bounds and turns each one into pixels in the shared mCirclesBuffer. A
 * helper then draws a start, goal or pin bitmap, or a white "Highest" dot with a label, at that
 * spot. The three bitmaps are loaded once in the constructor and scaled again on every draw. Every
 * entry in a drawn data set must carry a MyActivityAltitudeModel.
 */
package com.dradania.gshockplus2.ext.mudmaster.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.dradania.gshockplus2.ext.common.util.ObbUtil;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.MyActivityAltitudeModel;
import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * スタート、ゴール画像の点プロットをするカスタムレンダラー
 */
public class ImageLineChartRenderer extends LineChartRenderer {
    private final Bitmap sImg;
    private final Bitmap gImg;
    private final Bitmap pointMemoryImg;
    /**
     * When this is true, goal points get no marker, so the chart shows only start, highest and pin
     * markers.
     */
    private boolean isNowMissionLog;

    /**
     * 拡大縮小の点の描画に必要
     */
    private float[] mCirclesBuffer = new float[2];

    /**
     *
     * コンストラクタで画像を取得
     */
    public ImageLineChartRenderer(final LineChart chart, final ChartAnimator animator, final ViewPortHandler viewPortHandler, final Context context, boolean isNowMissionLog) {

        super(chart, animator, viewPortHandler);
        this.isNowMissionLog = isNowMissionLog;
        // Each bitmap is loaded by file name through ObbUtil once per renderer.
        sImg = ObbUtil.getBitmapFromPath(context, "qx_sb1_ms_icon_start_ending.png");
        gImg = ObbUtil.getBitmapFromPath(context, "qx_sb1_ms_icon_goal_ending.png");
        pointMemoryImg = ObbUtil.getBitmapFromPath(context, "qx_sd9_graph_pin.png");

    }

    @Override
    protected void drawCircles(Canvas c) {
        // FILL style makes the "Highest" dot drawn by highestImage a solid disc.
        mRenderPaint.setStyle(Paint.Style.FILL);

        float phaseY = mAnimator.getPhaseY();
        mCirclesBuffer[0] = 0f;
        mCirclesBuffer[1] = 0f;

        List<ILineDataSet> dataSets = mChart.getLineData().getDataSets();
        for (int i = 0; i < dataSets.size(); i++) {
            ILineDataSet dataSet = dataSets.get(i);
            // Hidden sets, sets with circles turned off and empty sets are skipped whole.
            if (!dataSet.isVisible() || !dataSet.isDrawCirclesEnabled() ||
                    dataSet.getEntryCount() == 0) {
                continue;
            }
            mCirclePaintInner.setColor(dataSet.getCircleHoleColor());
            Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
            // mXBounds limits j to the entries in the visible x range. min plus range is the last
            // index, which is why the loop bound is inclusive.
            mXBounds.set(mChart, dataSet);
            int boundsRangeCount = mXBounds.range + mXBounds.min;

            for (int j = mXBounds.min; j <= boundsRangeCount; j++) {
                Entry point = dataSet.getEntryForIndex(j);
                // The cast requires every entry's data to be a MyActivityAltitudeModel; other data
                // throws ClassCastException, and null data fails at getType.
                MyActivityAltitudeModel model = (MyActivityAltitudeModel) point.getData();

                boolean isMap = false;
                boolean isHigest = false;
                if (model.getType() == MyActivityAltitudeModel.TYPE_POINT_MEMORY) {
                    isMap = true;
                } else if (model.getType() == MyActivityAltitudeModel.TYPE_HIGHEST) {
                    isHigest = true;
                }
                mCirclesBuffer[0] = point.getX();
                // Y is scaled by the animator phase, so the markers rise along with the chart's y
                // animation.
                mCirclesBuffer[1] = point.getY() * phaseY;

                trans.pointValuesToPixel(mCirclesBuffer);

                // Once a point lies past the right edge the loop stops, so any later entries in
                // this set get no marker.
                if (!mViewPortHandler.isInBoundsRight(mCirclesBuffer[0]))
                    break;

                // make sure the circles don't do shitty things outside bounds
                if (!mViewPortHandler.isInBoundsLeft(mCirclesBuffer[0])
                        || !mViewPortHandler.isInBoundsY(mCirclesBuffer[1]))
                    continue;

                // The cast applies before the multiply: a radius of 4.5 becomes 4 and then 8, not
                // 9.
                int draw = (int) dataSets.get(i).getCircleRadius() * 2;
                float radious = dataSets.get(i).getCircleRadius();

                // Entries of any other type, and goal points while isNowMissionLog is true, get no
                // marker.
                if (model.getType() == MyActivityAltitudeModel.TYPE_START) {
                    startImage(c, draw, radious);
                } else if (model.getType() == MyActivityAltitudeModel.TYPE_GOAL && !isNowMissionLog) {
                    goalImage(c, draw, radious);
                } else if (isHigest) {
                    highestImage(c, draw, radious);
                } else if (isMap) {
                    pointImage(c, draw, radious);
                }
            }
        }
    }

    private void startImage(Canvas c, int draw, float radious) {

        // The bitmap is three times draw wide, and the offset is three radii, which is half that
        // width, so the bitmap is centred on the point. With a radius of 4, draw is 8, the square
        // is 24 pixels and it is drawn from 12 pixels left of and above the point.
        float drawWidth = draw * 3;
        float selectedBitmapPositionX = radious * 3;
        Bitmap scaleImg = scaleImage(sImg, (int) drawWidth);
        c.drawBitmap(scaleImg, mCirclesBuffer[0] - selectedBitmapPositionX, mCirclesBuffer[1] - selectedBitmapPositionX, mRenderPaint);
    }

    private void goalImage(Canvas c, int draw, float radious) {

        float drawWidth = draw * 3;
        float selectedBitmapPositionX = radious * 3;
        Bitmap scaleImg = scaleImage(gImg, (int) drawWidth);
        c.drawBitmap(scaleImg, mCirclesBuffer[0] - selectedBitmapPositionX, mCirclesBuffer[1] - selectedBitmapPositionX, mRenderPaint);
    }

    private void highestImage(Canvas c, int draw, float radious) {

        // This sets the shared paint to white, and the colour and text size set here stay on
        // mRenderPaint after the call.
        mRenderPaint.setColor(Color.WHITE);
        // round is the radius again in whole pixels. The label's text size is three times that,
        // and the text starts four radii left of and three radii above the point.
        int round = draw / 2;
        c.drawCircle(mCirclesBuffer[0], mCirclesBuffer[1], round, mRenderPaint);
        mRenderPaint.setTextSize(round * 3);
        c.drawText("Highest", mCirclesBuffer[0] - radious * 4, mCirclesBuffer[1] - radious * 3, mRenderPaint);
    }

    /**
     * Uses the same sizing and centring as startImage, with the pin bitmap.
     */
    private void pointImage(Canvas c, int draw, float radious) {

        float drawWidth = draw * 3;
        float selectedBitmapPositionX = radious * 3;
        Bitmap scaleImg = scaleImage(pointMemoryImg, (int) drawWidth);
        c.drawBitmap(scaleImg, mCirclesBuffer[0] - selectedBitmapPositionX, mCirclesBuffer[1] - selectedBitmapPositionX, mRenderPaint);
    }

    /**
     * Scales the bitmap to a square boxWidth by boxWidth without filtering, whatever the source's
     * aspect ratio. It is called for each bitmap marker on every draw.
     */
    private Bitmap scaleImage(Bitmap bitmap, int boxWidth) {
        return Bitmap.createScaledBitmap(bitmap, boxWidth, boxWidth, false);
    }

}
