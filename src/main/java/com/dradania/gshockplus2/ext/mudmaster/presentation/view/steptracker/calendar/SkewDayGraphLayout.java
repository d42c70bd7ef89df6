/*
 * A LinearLayout that draws its children slanted: each draw shears the canvas horizontally and
 * then shifts it right by MOVE_DP converted to pixels.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.steptracker.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class SkewDayGraphLayout extends LinearLayout {
    private static final float MOVE_DP = 10f;
    private static final float SKEW_X = -0.35f;
    private float mMove = 0f;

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

    protected void init(Context context) {
        // Converts the dp shift to pixels; for example, density 2.0 gives 20 px.
        mMove = MOVE_DP * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // A skew of -0.35 moves a point y pixels down 0.35 * y pixels to the left, so at y = 100
        // it moves 35 px left before the mMove shift. Only drawing changes; layout and touch areas
        // do not.
        canvas.skew(SKEW_X, 0);   // 斜める角度
        canvas.translate(mMove, 0f);
        super.dispatchDraw(canvas);
    }
}
