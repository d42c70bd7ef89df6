/*
 * Draws a ring chart in which each entry with positive data gets a clockwise arc starting at
 * twelve o'clock, sized by its share of the data total. setEntries filters the entries, sums their
 * total and loads one label bitmap per kept entry into a parallel list. onDraw draws every slice
 * as LINES concentric arcs, places a label at the middle of each slice, and draws separator lines
 * at slice starts and ends. With no kept entries it draws a full ring in ALL_SKIP_COLOR instead.
 * initialize must run before the first draw, since onDraw always uses mPaint.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.dradania.gshockplus2.ext.common.util.ObbUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * エントリの合計に対しての円グラフ
 */
public class PieChartView extends View {
    /**
     * Reference width for the START_SPACE, END_SPACE and END_LINE_WIDTH gaps, which scale by width
     * / BASE_SIZE; LINE_WIDTH and SPACE_WIDTH are used only as a 5.5 to 2 ratio.
     */
    private static final float BASE_SIZE = 196f;
    private static final float START_SPACE = 5f;
    private static final int LINES = 8;
    private static final float LINE_WIDTH = 5.5f;
    private static final float SPACE_WIDTH = 2f;
    private static final float END_SPACE = 2f;
    private static final float END_LINE_WIDTH = 5f;

    /**
     * Serves as the cut-off at or below which data is dropped, and as the entry count that selects
     * the empty ring.
     */
    protected static final int NO_RESOURCE_DATA = 0;

    /**
     * Inner radius of the ring as a percent of its outer radius.
     */
    private float mTransparentCircleRadiusPercent = 41f;
    private Paint mPaint = null;
    /**
     * Parallel to mList: label i belongs to entry i, and null marks an entry without a label.
     */
    private List<Bitmap> mLabelList = new ArrayList<>();
    private List<Entry> mList = new ArrayList<>();
    /**
     * Sum of all kept data; it is positive whenever mList has entries, so the share division in
     * onDraw never has a zero divisor.
     */
    private float mMax = NO_RESOURCE_DATA;

    private static final int ALL_SKIP_COLOR = 0x4DADADAD;

    public PieChartView(final Context context) {
        this(context, null);
    }

    public PieChartView(final Context context, @Nullable final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieChartView(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initialize(final float transparentCircleRadiusPercent) {
        mTransparentCircleRadiusPercent = transparentCircleRadiusPercent;
        mPaint = initialPaint();
    }


    /**
     * Old label bitmaps are recycled first, so they must not be in use elsewhere once new entries
     * arrive. Entries with data of zero or less are skipped: data 30, 0 and 10 keep two entries
     * and a total of 40.
     */
    public void setEntries(final List<Entry> list) {
        for (final Bitmap bitmap : mLabelList) {
            if (bitmap != null) {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }

        mLabelList.clear();
        mList.clear();

        mMax = NO_RESOURCE_DATA;
        for (final Entry entry : list) {
            if (entry.getData() <= NO_RESOURCE_DATA) {
                continue;
            }

            mList.add(entry);
            mMax += entry.getData();

            // An empty label id means no label, and the null added below keeps the two lists
            // aligned; any other id is loaded as a path through ObbUtil and scaled before use.
            if (!entry.getLabelResourceId().equals("")) {
                final Bitmap bm = ObbUtil.getBitmapFromPath(getContext(), entry.getLabelResourceId());
                final BitmapDrawable drawable = ObbUtil.scaleBitmap2BitmapDrawable(getContext(), bm);
                mLabelList.add(drawable.getBitmap());
            } else {
                mLabelList.add(null);
            }
        }

        invalidate();
    }

    private Paint initialPaint() {
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        return paint;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        //矩形領域の取得
        float mW = (float) canvas.getWidth();
        float mH = (float) canvas.getHeight();

        // The chart fits the largest centred square: a 400 by 300 canvas gives offsetX 50 and side
        // 300, while a taller canvas keeps its width and is centred vertically.
        float offsetX = 0f;
        float offsetY = 0f;
        if (mW > mH) {
            offsetX = (mW - mH) / 2;
            mW = mH;
        } else {
            offsetY = (mH - mW) / 2;
        }

        final RectF rect = new RectF();

        //配置位置の補正（0度の分）
        final float startSpotX = START_SPACE * mW / BASE_SIZE;
        // Gaps scale with the side: at side 392, startSpotX is 10, endSpotX 4 and endLineWidth 10.
        final float endSpotX = END_SPACE * mW / BASE_SIZE;
        final float endLineWidth = END_LINE_WIDTH * mW / BASE_SIZE;

        //最大円の半径長さ
        final float maxRadius = mW / 2f;
        final float divPointX = offsetX + maxRadius;
        final float divPointY = offsetY + maxRadius;

        //真ん中の着色禁止された部分の補正
        final float offsetRadius = startSpotX + endSpotX;
        // ringOffset pushes the whole ring out by 2 × startSpotX + endSpotX. At side 196 and
        // density 1, ringOffset is 12 and outerRadius is 98 − 12 − 3 = 83; at 41 percent,
        // innerRadius is about 34.03.
        final float ringOffset = offsetRadius + startSpotX;

        //最大円の半径長さの補正
        final float outerRadius = maxRadius - ringOffset - (3f * getResources().getDisplayMetrics().density);

        //内側の透明な円の半径長さ
        final float innerRadius = outerRadius * mTransparentCircleRadiusPercent / 100f;

        //最大長さと半透明長さの差分
        final float lineOffsetWidth = outerRadius - innerRadius + END_SPACE;

        // 線の幅
        final float mDLineTop = LINES;
        // The band between the radii, widened by the unscaled END_SPACE, is split into LINES equal
        // slots of line plus gap; in the example the band is about 50.97, a slot 6.37, lineWidth
        // 4.67 and spaceWidth 1.70.
        final float allLineWidth = lineOffsetWidth / mDLineTop;
        final float lineWidth = (allLineWidth * LINE_WIDTH) / (LINE_WIDTH + SPACE_WIDTH);

        // 線と線の幅
        final float spaceWidth = (allLineWidth * SPACE_WIDTH) / (LINE_WIDTH + SPACE_WIDTH);
        // -90 degrees is twelve o'clock on the canvas, and positive sweeps go clockwise.
        final float startAngle = -90f;

        float drawAngle = startAngle;

        final int DEF_BK_COLOR = Color.rgb(222, 222, 222);

        final List<float[]> pointList = new ArrayList<>();
        final List<float[]> pointList2 = new ArrayList<>();

        for (int i = 0; i < mList.size(); i++) {

            // With data 30 and 10 the sweeps are 270 and 90 degrees, so the first slice runs from
            // -90 to 180 and the second from 180 to 270.
            final float point = mList.get(i).data / mMax * 360f;

            final float lineAngle = point;

            final float startRadius = innerRadius + ringOffset;
            float startPoint = startRadius;

            mPaint.setStrokeWidth(lineWidth);
            mPaint.setColor(mList.get(i).color);

            for (int j = 0; j < LINES; j++) {
                // A stroke is centred on its path, so each arc radius is the previous outer edge
                // plus a gap plus half a line, and the other half is added after drawing. After
                // all LINES arcs, startPoint has grown by the band width, reaching about 97 in the
                // example.
                startPoint += (spaceWidth + (lineWidth / 2f));
                rect.set(divPointX - startPoint, divPointY - startPoint, divPointX + startPoint, divPointY + startPoint);
                canvas.drawArc(rect, drawAngle, lineAngle, false, mPaint);
                startPoint += (lineWidth / 2f);
            }

            // Radial segment at the slice start, from just inside the first arc to the outer edge
            // of the last (the spaceWidth terms cancel to startPoint); it is stored and drawn
            // after all arcs so that it paints over them.
            final float pointBlack1X = (float) (Math.cos(Math.toRadians(drawAngle)) * (startRadius + spaceWidth - 1)) + divPointX;
            final float pointBlack1Y = (float) (Math.sin(Math.toRadians(drawAngle)) * (startRadius + spaceWidth - 1)) + divPointY;
            final float pointBlack2X = (float) (Math.cos(Math.toRadians(drawAngle)) * (startPoint + spaceWidth - spaceWidth)) + divPointX;
            final float pointBlack2Y = (float) (Math.sin(Math.toRadians(drawAngle)) * (startPoint + spaceWidth - spaceWidth)) + divPointY;
            final float[] pointArray1 = new float[4];
            pointArray1[0] = pointBlack1X;
            pointArray1[1] = pointBlack1Y;
            pointArray1[2] = pointBlack2X;
            pointArray1[3] = pointBlack2Y;
            pointList.add(pointArray1);

            // The end segment is built the same way at endAngle, which also becomes the next
            // slice's start.
            final float endAngle = drawAngle + lineAngle;
            final float pointBlack3X = (float) (Math.cos(Math.toRadians(endAngle)) * (startRadius + spaceWidth - 1)) + divPointX;
            final float pointBlack3Y = (float) (Math.sin(Math.toRadians(endAngle)) * (startRadius + spaceWidth - 1)) + divPointY;
            final float pointBlack4X = (float) (Math.cos(Math.toRadians(endAngle)) * (startPoint + spaceWidth - spaceWidth)) + divPointX;
            final float pointBlack4Y = (float) (Math.sin(Math.toRadians(endAngle)) * (startPoint + spaceWidth - spaceWidth)) + divPointY;
            final float[] pointArray2 = new float[4];
            pointArray2[0] = pointBlack3X;
            pointArray2[1] = pointBlack3Y;
            pointArray2[2] = pointBlack4X;
            pointArray2[3] = pointBlack4Y;
            pointList2.add(pointArray2);

            // ラベルは扇形の中央に配置
            final float TxtX = (float) (Math.cos(Math.toRadians(drawAngle + (lineAngle / 2f)))
                    * ((outerRadius + innerRadius) / 2f + ringOffset))
                    + divPointX;
            final float TxtY = (float) (Math.sin(Math.toRadians(drawAngle + (lineAngle / 2f)))
                    * ((outerRadius + innerRadius) / 2f + ringOffset))
                    + divPointY;

            // Each label bitmap is centred on the slice's mid angle, at the middle radius of the
            // band plus ringOffset, and is skipped when it is null or recycled.
            final Bitmap bm = mLabelList.get(i);
            if (bm != null) {
                if (!bm.isRecycled()) {
                    canvas.drawBitmap(bm, (TxtX - (bm.getWidth() / 2)), (TxtY - (bm.getHeight() / 2)), mPaint);
                }
            }

            drawAngle = endAngle;
        }

        //始点の線
        for (int i = 0; i < pointList.size(); i++) {

            // Each start segment is moved sideways, clockwise into its slice, by endLineWidth ×
            // length / outerRadius (about 3 px in the example), then drawn in DEF_BK_COLOR as a
            // separator.
            final float[] array = pointList.get(i);

            final float strokeX = endLineWidth * (array[3] - array[1]) / outerRadius;
            final float strokeY = -endLineWidth * (array[2] - array[0]) / outerRadius;

            array[0] = array[0] - strokeX;
            array[1] = array[1] - strokeY;
            array[2] = array[2] - strokeX;
            array[3] = array[3] - strokeY;

            mPaint.setColor(DEF_BK_COLOR);
            mPaint.setStrokeWidth(endLineWidth);
            canvas.drawLines(array, mPaint);
        }

        //終点の線
        for (int i = 0; i < pointList2.size(); i++) {

            // End segments shift the other way, back into their slice, by endSpotX × length /
            // outerRadius, plus endLineWidth / outerRadius on both axes. A DEF_BK_COLOR stroke
            // wider by endSpotX is drawn first, then one in the slice colour on top, leaving an
            // edge in DEF_BK_COLOR on each side; index i of pointList2 matches entry i.
            final float[] array = pointList2.get(i);

            final float strokeX = ((array[3] - array[1]) * endSpotX + endLineWidth) / outerRadius;
            final float strokeY = (-(array[2] - array[0]) * endSpotX + endLineWidth) / outerRadius;

            array[0] = array[0] + strokeX;
            array[1] = array[1] + strokeY;
            array[2] = array[2] + strokeX;
            array[3] = array[3] + strokeY;

            mPaint.setColor(DEF_BK_COLOR);
            mPaint.setStrokeWidth(endLineWidth + endSpotX);
            canvas.drawLines(array, mPaint);

            mPaint.setColor(mList.get(i).color);
            mPaint.setStrokeWidth(endLineWidth);
            canvas.drawLines(array, mPaint);
        }

        //データが無いものには灰色を設定
        if (mList.size() == NO_RESOURCE_DATA) {

            // With no entries, a single full-circle slice in ALL_SKIP_COLOR is drawn the same way;
            // drawAngle is still -90 here, so its start and end lines fall on the same radius.
            final float point = 360f;

            final float lineAngle = point;

            final float startRadius = innerRadius + ringOffset;
            float startPoint = startRadius;

            mPaint.setStrokeWidth(lineWidth);
            mPaint.setColor(ALL_SKIP_COLOR);

            for (int j = 0; j < LINES; j++) {
                startPoint += (spaceWidth + (lineWidth / 2f));
                rect.set(divPointX - startPoint, divPointY - startPoint, divPointX + startPoint, divPointY + startPoint);
                canvas.drawArc(rect, drawAngle, lineAngle, false, mPaint);
                startPoint += (lineWidth / 2f);
            }

            final float pointBlack1X = (float) (Math.cos(Math.toRadians(drawAngle)) * (startRadius + spaceWidth - 1)) + divPointX;
            final float pointBlack1Y = (float) (Math.sin(Math.toRadians(drawAngle)) * (startRadius + spaceWidth - 1)) + divPointY;
            final float pointBlack2X = (float) (Math.cos(Math.toRadians(drawAngle)) * (startPoint + spaceWidth - spaceWidth)) + divPointX;
            final float pointBlack2Y = (float) (Math.sin(Math.toRadians(drawAngle)) * (startPoint + spaceWidth - spaceWidth)) + divPointY;
            final float[] pointArray1 = new float[4];
            pointArray1[0] = pointBlack1X;
            pointArray1[1] = pointBlack1Y;
            pointArray1[2] = pointBlack2X;
            pointArray1[3] = pointBlack2Y;

            //始点の線
            final float strokeX1 = endLineWidth * (pointArray1[3] - pointArray1[1]) / outerRadius;
            final float strokeY1 = -endLineWidth * (pointArray1[2] - pointArray1[0]) / outerRadius;

            pointArray1[0] = pointArray1[0] - strokeX1;
            pointArray1[1] = pointArray1[1] - strokeY1;
            pointArray1[2] = pointArray1[2] - strokeX1;
            pointArray1[3] = pointArray1[3] - strokeY1;

            mPaint.setColor(DEF_BK_COLOR);
            mPaint.setStrokeWidth(endLineWidth);
            canvas.drawLines(pointArray1, mPaint);

            //終点の線
            final float[] pointArray2 = new float[4];
            drawAngle = drawAngle + lineAngle;

            final float pointBlack3X = (float) (Math.cos(Math.toRadians(drawAngle)) * (startRadius + spaceWidth - 1)) + divPointX;
            final float pointBlack3Y = (float) (Math.sin(Math.toRadians(drawAngle)) * (startRadius + spaceWidth - 1)) + divPointY;
            final float pointBlack4X = (float) (Math.cos(Math.toRadians(drawAngle)) * (startPoint + spaceWidth - spaceWidth)) + divPointX;
            final float pointBlack4Y = (float) (Math.sin(Math.toRadians(drawAngle)) * (startPoint + spaceWidth - spaceWidth)) + divPointY;
            pointArray2[0] = pointBlack3X;
            pointArray2[1] = pointBlack3Y;
            pointArray2[2] = pointBlack4X;
            pointArray2[3] = pointBlack4Y;

            final float strokeX2 = ((pointArray2[3] - pointArray2[1]) * endSpotX + endLineWidth) / outerRadius;
            final float strokeY2 = (-(pointArray2[2] - pointArray2[0]) * endSpotX + endLineWidth) / outerRadius;

            pointArray2[0] = pointArray2[0] + strokeX2;
            pointArray2[1] = pointArray2[1] + strokeY2;
            pointArray2[2] = pointArray2[2] + strokeX2;
            pointArray2[3] = pointArray2[3] + strokeY2;

            mPaint.setColor(DEF_BK_COLOR);
            mPaint.setStrokeWidth(endLineWidth + endSpotX);
            canvas.drawLines(pointArray2, mPaint);

            mPaint.setColor(ALL_SKIP_COLOR);
            mPaint.setStrokeWidth(endLineWidth);
            canvas.drawLines(pointArray2, mPaint);
        }
    }

    /**
     * Serializable value holder for one slice; onDraw reads data and color directly, and
     * labelResourceId is the path given to ObbUtil.
     */
    public static class Entry implements Serializable {
        float data;
        int color;
        String labelResourceId;

        public void setColor(final int color) {
            this.color = color;
        }

        public void setData(final float data) {
            this.data = data;
        }

        public void setLabelResourceId(final String stringText) {
            this.labelResourceId = stringText;
        }

        public float getData() {
            return data;
        }

        public int getColor() {
            return color;
        }

        public String getLabelResourceId() {
            return labelResourceId;
        }

        /**
         * Leaves data at 0, which setEntries drops, and labelResourceId null.
         */
        public Entry() {
        }

        public Entry(final float data, final int color, final String labelResourceId) {
            this.data = data;
            this.color = color;
            this.labelResourceId = labelResourceId;
        }
    }

}
