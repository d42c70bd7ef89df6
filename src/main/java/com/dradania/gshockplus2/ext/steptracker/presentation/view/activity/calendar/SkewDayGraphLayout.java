/*
 * Linear layout whose children are drawn slanted: dispatchDraw shears the canvas horizontally and
 * shifts it right by a density-scaled 10 dp before the normal child drawing. Only drawing changes;
 * measuring, layout and touch areas stay unslanted.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.activity.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class SkewDayGraphLayout extends LinearLayout {
    /** 斜体変形*/
    private static final float SKEW_X = -0.35f;
    /** 調整用移動ピクセル*/
    private static final float MOVE_DP = 10.f;

    /** 移動ピクセル*/
    private float mMove = 0;

    public SkewDayGraphLayout(Context context) {
        super(context);
        init(context);
    }

    public SkewDayGraphLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SkewDayGraphLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 初期化処理
     * @param context コンテキスト
     */
    protected void init(Context context) {
        // Converts dp to pixels; a density of 2.0 gives 20 px.
        mMove = MOVE_DP * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The skew maps x to x - 0.35 * y, so a point 100 px down moves 35 px left, and the
        // translate adds mMove to every x, pulling the content back to the right.
        canvas.skew(SKEW_X, 0);
        canvas.translate(mMove, 0);
        super.dispatchDraw(canvas);
    }
}
