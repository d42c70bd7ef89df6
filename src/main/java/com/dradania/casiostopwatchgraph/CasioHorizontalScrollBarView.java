/*
 * Draws a horizontal scroll bar: a fixed-width handle, sized and coloured from resources, whose
 * position follows a 0–1 ratio passed to scroll(), over a resource background colour.
 */
package com.dradania.casiostopwatchgraph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

public class CasioHorizontalScrollBarView extends View {

    private float mWidth = 0;
    private float mHeight = 0;
    private float mHandleWidth = 0;
    private float mScroll = 0;
    private final Paint mPaint;

    public CasioHorizontalScrollBarView(Context context) {
        super(context);
        initView();
    }

    public CasioHorizontalScrollBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CasioHorizontalScrollBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    {
        // The instance initializer runs before each constructor body, so mPaint exists when
        // initView styles it.
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    private void initView() {
        mHandleWidth = getResources().getDimensionPixelSize(R.dimen.sw_graph_scrollbar_handle_length);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.sw_graph_scrollbar_handle));
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.sw_graph_scrollbar_background));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // These sizes feed onDraw; before the first layout both are 0.
        mWidth = w;
        mHeight = h;
    }

    /**
     * スクロールする
     *
     * @param ratio スクロール位置（0.0～1.0）
     */
    public void scroll(float ratio) {
        mScroll = ratio;
        // postInvalidate schedules a redraw and can be called off the UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Example: width 300, handle 60, ratio 0.5 puts the handle at 120–180; at ratio 1 its
        // right edge meets the view's right edge.
        float scrollable = mWidth - mHandleWidth;
        float handleStartPosition = scrollable * mScroll;
        canvas.drawRect(
                handleStartPosition,
                0,
                handleStartPosition + mHandleWidth,
                mHeight,
                mPaint);
    }
}
