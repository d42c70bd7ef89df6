/*
 * Draws the chart's data points as images instead of plain circles. Each visible entry of each
 * data set is converted to pixel coordinates, and its position and attached
 * ActivityDetailPointModel decide whether it gets a start icon, a goal icon, a white "Highest"
 * marker or a point icon. drawCircles writes each point into the shared mCirclesBuffer before
 * calling one helper, and that helper reads its coordinates from the buffer, so the buffer must be
 * filled first. The start and goal bitmaps and the pressure flag are fixed in the constructor. The
 * static lookups map icon and pin numbers to asset file names without needing a renderer instance.
 */
package com.dradania.gshockplus2.ext.rangeman.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.dradania.gshockplus2.ext.common.util.ObbUtil;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWSettingSource;
import com.dradania.gshockplus2.ext.rangeman.domain.model.ActivityDetailPointModel;
import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * Line chart renderer that draws start, goal, highest and point icons in place of the circles.
 */
public class ImageLineChartRenderer extends LineChartRenderer {
    private final LineChart lineChart;

    /**
     * Loaded once at construction and rescaled on every draw by startImage and goalImage.
     */
    private final Bitmap sImg;
    private final Bitmap gImg;

    /**
     * Read from the settings only in the constructor. With pressure-based elevation the highest
     * flag is never read, so no Highest marker is drawn, and a later settings change needs a new
     * renderer.
     */
    private boolean isTypePressure = false;

    private Context mContext;

    public ImageLineChartRenderer(final LineChart chart, final ChartAnimator animator, final ViewPortHandler viewPortHandler,
            Context context) {
        super(chart, animator, viewPortHandler);
        lineChart = chart;
        mContext = context;

        sImg = ObbUtil.getBitmapFromPath(context, "qx_sb1_ms_icon_start_ending.png");
        gImg = ObbUtil.getBitmapFromPath(context, "qx_sb1_ms_icon_goal_ending.png");

        if (RMWSettingSource.getInstance().getElevationData() == RMWSettingSource.ELEVATION_TYPE_PRESSURE) {
            isTypePressure = true;
        }
    }

    /** buffer for drawing the circles */
    private float[] mCirclesBuffer = new float[2];

    /**
     * Picks one image per entry, and entries matching none of the four cases get no mark at all.
     */
    @Override
    protected void drawCircles(final Canvas c) {

        mRenderPaint.setStyle(Paint.Style.FILL);

        final float phaseY = mAnimator.getPhaseY();

        mCirclesBuffer[0] = 0;
        mCirclesBuffer[1] = 0;

        final List<ILineDataSet> dataSets = mChart.getLineData().getDataSets();

        for (int i = 0; i < dataSets.size(); i++) {

            final ILineDataSet dataSet = dataSets.get(i);

            if (!dataSet.isVisible() || !dataSet.isDrawCirclesEnabled() || dataSet.getEntryCount() == 0) {
                continue;
            }

            mCirclePaintInner.setColor(dataSet.getCircleHoleColor());

            final Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());

            mXBounds.set(mChart, dataSet);
            // Reset for each data set; with pressure elevation it stays false for every entry.
            boolean typeHighest = false;
            int event = 0;
            // count is mXBounds.min + range, the last index in the bounds computed for the current
            // viewport, so the goal icon marks the last entry in those bounds.
            for (int j = mXBounds.min, count = mXBounds.range + mXBounds.min; j <= count; j++) {

                final Entry e = dataSet.getEntryForIndex(j);

                // Every entry must carry an ActivityDetailPointModel as its data; any other type
                // throws ClassCastException, and null data throws NullPointerException on the
                // calls below.
                ActivityDetailPointModel detailPointModel = (ActivityDetailPointModel)e.getData();
                if (!isTypePressure) {
                    typeHighest = detailPointModel.isHighest();
                }
                event = detailPointModel.getEvent();

                mCirclesBuffer[0] = e.getX();
                // Scaling y by the animator phase makes the icons rise with the chart's entry
                // animation.
                mCirclesBuffer[1] = e.getY() * phaseY;

                trans.pointValuesToPixel(mCirclesBuffer);

                // The loop walks entries in index order, so the first point past the right edge
                // ends this data set.
                if (!mViewPortHandler.isInBoundsRight(mCirclesBuffer[0])) {
                    break;
                }

                // make sure the circles don't do shitty things outside bounds
                if (!mViewPortHandler.isInBoundsLeft(mCirclesBuffer[0]) || !mViewPortHandler.isInBoundsY(mCirclesBuffer[1])) {
                    continue;
                }
                // The radius is cast to int before doubling, so a radius of 4.7 gives circleSise 8
                // while diff stays 4.7. A radius below 1 gives 0, which createScaledBitmap
                // rejects.
                int circleSise = (int)dataSets.get(i).getCircleRadius() * 2;
                float diff = dataSets.get(i).getCircleRadius();
                // The checks run in priority order (start, then goal, then Highest, then a point
                // event), so each entry gets at most one mark.
                if (j == 0) {
                    startImage(c, circleSise, diff);
                } else if (j == count) {
                    goalImage(c, circleSise, diff);
                } else if (typeHighest) {
                    highestImage(c, circleSise, diff);
                } else if (event == 3) {
                    pointImage(c, circleSise, diff, detailPointModel.getMyPointModel().getIcon());
                }
            }
        }
    }

    /**
     * Scales the icon to three times circleSise and offsets it by three radii, centring it on the
     * point: radius 5 gives a 30-pixel icon drawn 15 pixels left of and above the point.
     */
    private void startImage(final Canvas c, int index, float diff) {
        diff = diff * 3;
        Bitmap img = scaleImage(sImg, index * 3);
        c.drawBitmap(img, mCirclesBuffer[0] - diff, mCirclesBuffer[1] - diff, mRenderPaint);
    }

    /**
     * Same sizing as startImage, applied to the goal icon.
     */
    private void goalImage(final Canvas c, int index, float diff) {
        diff = diff * 3;
        Bitmap img = scaleImage(gImg, index * 3);
        c.drawBitmap(img, mCirclesBuffer[0] - diff, mCirclesBuffer[1] - diff, mRenderPaint);
    }

    /**
     * Draws a red disc of the given radius with the number in white text at 1.5 times that size.
     * The text is shifted left by diff, twice as far for numbers above 9, and the method leaves
     * mRenderPaint set to white.
     */
    private void numberImage(final Canvas c, int radius, float diff, int index) {
        mRenderPaint.setColor(Color.RED);
        c.drawCircle(mCirclesBuffer[0], mCirclesBuffer[1], radius, mRenderPaint);

        mRenderPaint.setTextSize(radius * 1.5f);
        mRenderPaint.setColor(Color.WHITE);
        float diffX = diff;
        if (index > 9) {
            diffX *= 2;
        }
        String textPoint = "" + index;
        c.drawText(textPoint, mCirclesBuffer[0] - diffX, mCirclesBuffer[1] + diff, mRenderPaint);
    }

    /**
     * Receives circleSise, so highBase equals the truncated radius. For radius 5 it draws a white
     * dot of radius 5 and "Highest" in 15-pixel text whose baseline starts 20 pixels left of and
     * 15 pixels above the point.
     */
    private void highestImage(final Canvas c, int radius, float diff) {
        mRenderPaint.setColor(Color.WHITE);
        int highBase = radius / 2;
        c.drawCircle(mCirclesBuffer[0], mCirclesBuffer[1], highBase, mRenderPaint);

        mRenderPaint.setTextSize(highBase * 3);
        String textPoint = "Highest";
        c.drawText(textPoint, mCirclesBuffer[0] - diff * 4, mCirclesBuffer[1] - diff * 3, mRenderPaint);
    }

    /**
     * Loads the icon bitmap on every call, scales it to twice circleSise and offsets it by two
     * radii to centre it: radius 5 gives a 20-pixel icon offset by 10.
     */
    private void pointImage(final Canvas c, int radius, float diff, int pointId) {
        Bitmap img = ObbUtil.getBitmapFromPath(mContext, getIconResourceId(pointId));
        diff = diff * 2;
        img = scaleImage(img, radius * 2);
        c.drawBitmap(img, mCirclesBuffer[0] - diff, mCirclesBuffer[1] - diff, mRenderPaint);
    }

    /**
     * Scales to an index-by-index square without filtering, so the source aspect ratio is not
     * kept.
     */
    private Bitmap scaleImage(Bitmap img, int index) {
        return Bitmap.createScaledBitmap(img, index, index, false);
    }

    /**
     * Icons 1 to 23 map to their own numbered asset; 0 and any other value fall back to the _00
     * asset.
     */
    private String getIconResourceId(int iconID) {
        //@formatter:off
        switch (iconID) {
        case    1:
                return  "qx_gx7_pointicon48_01.png";
        case    2:
                return  "qx_gx7_pointicon48_02.png";
        case    3:
                return  "qx_gx7_pointicon48_03.png";
        case    4:
                return  "qx_gx7_pointicon48_04.png";
        case    5:
                return  "qx_gx7_pointicon48_05.png";
        case    6:
                return  "qx_gx7_pointicon48_06.png";
        case    7:
                return  "qx_gx7_pointicon48_07.png";
        case    8:
                return  "qx_gx7_pointicon48_08.png";
        case    9:
                return  "qx_gx7_pointicon48_09.png";
        case   10:
                return  "qx_gx7_pointicon48_10.png";
        case   11:
                return  "qx_gx7_pointicon48_11.png";
        case   12:
                return  "qx_gx7_pointicon48_12.png";
        case   13:
                return  "qx_gx7_pointicon48_13.png";
        case   14:
                return  "qx_gx7_pointicon48_14.png";
        case   15:
                return  "qx_gx7_pointicon48_15.png";
        case   16:
                return  "qx_gx7_pointicon48_16.png";
        case   17:
                return  "qx_gx7_pointicon48_17.png";
        case   18:
                return  "qx_gx7_pointicon48_18.png";
        case   19:
                return  "qx_gx7_pointicon48_19.png";
        case   20:
                return  "qx_gx7_pointicon48_20.png";
        case   21:
                return  "qx_gx7_pointicon48_21.png";
        case   22:
                return  "qx_gx7_pointicon48_22.png";
        case   23:
                return  "qx_gx7_pointicon48_23.png";
        case    0:
        default:
            return  "qx_gx7_pointicon48_00.png";
        }
    }
    //@formatter:on

    //@formatter:off
    public static String getIconResourceIdForUtil(int iconID) {
        // Holds the same table as getIconResourceId, so both must be edited together to stay in
        // step.
        switch (iconID) {
        case    1:
                return  "qx_gx7_pointicon48_01.png";
        case    2:
                return  "qx_gx7_pointicon48_02.png";
        case    3:
                return  "qx_gx7_pointicon48_03.png";
        case    4:
                return  "qx_gx7_pointicon48_04.png";
        case    5:
                return  "qx_gx7_pointicon48_05.png";
        case    6:
                return  "qx_gx7_pointicon48_06.png";
        case    7:
                return  "qx_gx7_pointicon48_07.png";
        case    8:
                return  "qx_gx7_pointicon48_08.png";
        case    9:
                return  "qx_gx7_pointicon48_09.png";
        case   10:
                return  "qx_gx7_pointicon48_10.png";
        case   11:
                return  "qx_gx7_pointicon48_11.png";
        case   12:
                return  "qx_gx7_pointicon48_12.png";
        case   13:
                return  "qx_gx7_pointicon48_13.png";
        case   14:
                return  "qx_gx7_pointicon48_14.png";
        case   15:
                return  "qx_gx7_pointicon48_15.png";
        case   16:
                return  "qx_gx7_pointicon48_16.png";
        case   17:
                return  "qx_gx7_pointicon48_17.png";
        case   18:
                return  "qx_gx7_pointicon48_18.png";
        case   19:
                return  "qx_gx7_pointicon48_19.png";
        case   20:
                return  "qx_gx7_pointicon48_20.png";
        case   21:
                return  "qx_gx7_pointicon48_21.png";
        case   22:
                return  "qx_gx7_pointicon48_22.png";
        case   23:
                return  "qx_gx7_pointicon48_23.png";
        case    0:
        default:
            return  "qx_gx7_pointicon48_00.png";
        }
    }
    //@formatter:on

    public static String setTransitPointImage(int index) {
        // Indices 1 to 7 select pin2 to pin8 and 8 selects the unnumbered pin asset. Index 0,
        // negative values and values above 8 keep pin1.
        String ret = "qx_gx7_pin1.png";
        switch (index) {
        case 0:
            break;
        case 1:
            ret = "qx_gx7_pin2.png";
            break;
        case 2:
            ret = "qx_gx7_pin3.png";
            break;
        case 3:
            ret = "qx_gx7_pin4.png";
            break;
        case 4:
            ret = "qx_gx7_pin5.png";
            break;
        case 5:
            ret = "qx_gx7_pin6.png";
            break;
        case 6:
            ret = "qx_gx7_pin7.png";
            break;
        case 7:
            ret = "qx_gx7_pin8.png";
            break;
        case 8:
            ret = "qx_gx7_pin.png";
            break;
        default:
            break;
        }
        return ret;
    }
}
