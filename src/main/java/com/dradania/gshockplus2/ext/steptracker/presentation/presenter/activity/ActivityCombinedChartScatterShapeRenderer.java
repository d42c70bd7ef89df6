/*
 * Replaces the chart's default scatter shape with a bitmap icon whose bottom center sits on the
 * data point. The icon is loaded once in the constructor from an asset path chosen by symbol type.
 * Each render draws a copy scaled down by IMAGE_FACTOR. After recycle(), renderShape draws
 * nothing.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.dradania.gshockplus2.ext.common.util.ObbUtil;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;
import com.github.mikephil.charting.renderer.scatter.IShapeRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Renderer for activity detail step count combined chart symbol.
 */
public class ActivityCombinedChartScatterShapeRenderer implements IShapeRenderer {
    /**
     * Stays null for any type outside the five known symbol types, and then the renderer draws
     * nothing.
     */
    private final Bitmap mImage;

    public ActivityCombinedChartScatterShapeRenderer(Context context, int type) {

    	// The accepted types are 0 to 4, which are also valid indices into SYMBOL_RESOURCE_IDS, so
    	// the lookup below cannot go out of range.
    	if (type == ActivityContents.SYMBOL_TYPE_INTERVAL ||
			type == ActivityContents.SYMBOL_TYPE_STOPWATCH ||
			type == ActivityContents.SYMBOL_TYPE_INTERVAL_AND_STOPWATCH ||
			type == ActivityContents.SYMBOL_TYPE_CALORIE ||
			type == ActivityContents.SYMBOL_TYPE_CALORIE_LINE) {
			mImage = ObbUtil.getBitmapFromPath(context, ActivityContents.SYMBOL_RESOURCE_IDS[type]);
		} else {
			mImage = null;
		}
    }

    @Override
    public void renderShape(Canvas c, IScatterDataSet dataSet, ViewPortHandler viewPortHandler, float posX, float posY, Paint paint) {
		if (mImage == null || mImage.isRecycled()) {
			return;
		}

		// With IMAGE_FACTOR 1.5, a 48x48 icon becomes 32x32; fractions are truncated by the int
		// cast.
		int width = (int)(mImage.getWidth() / ActivityContents.IMAGE_FACTOR);
		int height = (int)(mImage.getHeight() / ActivityContents.IMAGE_FACTOR);
		Bitmap image = Bitmap.createScaledBitmap(mImage, width, height, false);
		// Subtracting half the width centers the icon on posX, and subtracting the full height
		// puts its bottom edge at posY.
		c.drawBitmap(image, posX - (width / 2), posY - height, paint);
    }

	/**
	 * The guard makes repeat calls harmless, and renderShape checks isRecycled so it skips drawing
	 * afterwards.
	 */
	public void recycle() {
		if (mImage == null || mImage.isRecycled()) {
			return;
		}

		mImage.recycle();
	}
}
