/*
 * Draws a walked course for sharing. setCoursePlot keeps a copy of the location list and asks
 * ShareCoursePresenter for a ShareCourseModel sized to the view. onSizeChanged rebuilds that model
 * when the width differs from the one it was built for. onDraw strokes the model's path and stamps
 * the point bitmap centred on each METS point. The point bitmap is loaded once from the OBB during
 * construction, its width is also handed to the presenter, and recycle frees it.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.dradania.gshockplus2.ext.common.util.ObbUtil;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.domain.model.LocationModel;
import com.dradania.gshockplus2.ext.steptracker.domain.model.ShareCourseModel;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.custom.ShareCoursePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Share用地図カスタムView
 */
public class ShareCourseView extends View {

    /** 描画用オブジェクト */
    private Paint mPaint = null;

    /** コース描画情報オブジェクト */
    private ShareCourseModel mCourseModel = null;

    /** コース描画サイズ（px）*/
    private int mCreatedWidth = 0;

    /** 緯度経度リスト */
    private List<LocationModel> mLocationList = new ArrayList<>();

    /** 中心点設定 */
    private boolean mIsCentering = false;

    /** METS描画用オブジェクト */
    private Paint mMetsPaint = null;

    /**
     * METSポイント画像Bitmap
     */
    private Bitmap mPointBitmap = null;


    public ShareCourseView(Context context) {
        super(context);
        initialize(context);
    }

    public ShareCourseView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public ShareCourseView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    /**
     * Shared by all three constructors; the stroke width comes from a dimension resource. If the
     * point bitmap cannot be loaded, setCoursePlot and onSizeChanged both return before building
     * mCourseModel, so onDraw draws nothing.
     */
    private void initialize(Context context) {

        mPaint = new Paint();
        // ストロークスタイルに設定
        mPaint.setStyle(Paint.Style.STROKE);
        // ストロークの太さを設定
        mPaint.setStrokeWidth(context.getResources().getDimension(R.dimen.stw_share_map_stroke_width));

        // METS用
        mMetsPaint = new Paint();

        // 画像作成
        if (mPointBitmap == null) {
            mPointBitmap = ObbUtil.getBitmapFromPath(context, "qx_sa8_share_greendot.png");
        }
    }

    /**
     * 色セット
     * @param color 色
     */
    public void setColor(int color) {

        if (mPaint.getColor() != color) {
            mPaint.setColor(color);
        }
    }

    /**
     * 緯度経度セット
     * @param locationList 緯度経度リスト
     * @param isCentering 中心点設定
     */
    public void setCoursePlot(List<LocationModel> locationList, boolean isCentering) {

        // Clearing first means a null or empty list leaves no stored points; in that case
        // mCourseModel is not touched and the previous course keeps being drawn.
        mLocationList.clear();
        mIsCentering = isCentering;

        if (locationList != null && locationList.size() > 0) {
            mLocationList.addAll(locationList);
            // Records the width the model is built for. Called before layout, getWidth() is 0, so
            // mCreatedWidth is 0; when layout later gives, say, 1080 px, onSizeChanged sees 1080
            // != 0 and rebuilds from the stored list.
            mCreatedWidth = getWidth();
            if (mPointBitmap == null) return;
            mCourseModel = ShareCoursePresenter.getCoursePlot(locationList, mCreatedWidth, getHeight(), mPointBitmap.getWidth(), mIsCentering);
        }
    }

    /**
     * 破棄
     */
    public void recycle() {

        if (mPointBitmap != null && !mPointBitmap.isRecycled()) {
            mPointBitmap.recycle();
        }
    }

    /**
     * サイズ変更時のイベント
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mPointBitmap == null) return;

        // Skips the rebuild when the new width equals the one setCoursePlot used, so a height-only
        // change keeps the old model.
        if (mCreatedWidth != w) {
            mCourseModel = ShareCoursePresenter.getCoursePlot(mLocationList, w, h, mPointBitmap.getWidth(), mIsCentering);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        if (mCourseModel != null) {

            canvas.drawPath(mCourseModel.getCoursePath(), mPaint);

            // METS平均のドット表示
            if (mPointBitmap != null) {

                for (Float[] point : mCourseModel.getMetsPointList()) {

                    // Subtracting half the bitmap size centres the dot on the point: a 24 x 24
                    // bitmap at point (100, 50) is drawn from (88, 38).
                    float imageWidth = mPointBitmap.getWidth();
                    float imageHeight = mPointBitmap.getHeight();
                    float centerX = imageWidth / 2;
                    float centerY = imageHeight / 2;

                    float x = point[0] - centerX;
                    float y = point[1] - centerY;

                    canvas.drawBitmap(mPointBitmap, x, y, mMetsPaint);
                }
            }
        }
    }
}
