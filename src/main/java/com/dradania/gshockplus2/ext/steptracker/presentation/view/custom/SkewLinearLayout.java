/*
 * Lays its children out as a normal LinearLayout but draws them sheared sideways, using a skew and
 * shift derived from a fixed 5 dp offset in onSizeChanged and applied to the canvas in
 * dispatchDraw, with matching side padding reserved on both edges.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * 背景用カスタムView
 */
public class SkewLinearLayout extends LinearLayout {

    /** ずらし距離 */
    private static final int SKEW_DP = 5;

    /** 移動量 */
    private float mMove = 0;
    /** ずらし量（px）*/
    private float mSkewPx = 0;
    /** 歪み量 */
    private float mXSkew = 0;


    public SkewLinearLayout(Context context) {
        super(context);
        init(context);
    }

    public SkewLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SkewLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 初期化
     * @param context
     */
    protected void init(Context context) {

        // px変換
        mSkewPx = context.getResources().getDisplayMetrics().density * SKEW_DP;
    }

    /**
     * サイズ変更時のイベント
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        // At density 3 the 5 dp offset is 15 px. That gives a skew of -(15 * 7.5) / w, about
        // -0.104 for w = 1080, a shift of 11 px (11.25 truncated) and side padding of 22 px (22.5
        // truncated).
        super.onSizeChanged(w, h, oldw, oldh);

        // 歪み量を算出 基準：左右上げ幅の1.5倍
        mXSkew = -(mSkewPx * (1.5f * 5)) / (float)w;
        // 移動量を算出　基準：左右上げ幅の0.75倍
        mMove = (int)(mSkewPx * 0.75f);

        // Padding
        int padding = (int)Math.abs((mSkewPx * 1.5f));
        this.setPadding(padding, 0, padding, 0);
    }

    /**
     * Returns the computed padding whatever setPadding stored; mSkewPx is set in init, so layout
     * reserves it even before the first size change.
     */
    @Override
    public int getPaddingLeft() {

        return (int)Math.abs((mSkewPx * 1.5f));
    }

    @Override
    public int getPaddingRight() {

        return (int)Math.abs((mSkewPx * 1.5f));
    }

    /**
     * Canvas描画
     * @param canvas
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {

        // 斜め
        canvas.skew(mXSkew, 0);
        // 移動
        canvas.translate(mMove, 0);

        // The canvas transform is applied only here, before the children draw, so the layout's own
        // background stays unsheared.
        super.dispatchDraw(canvas);
    }
}
