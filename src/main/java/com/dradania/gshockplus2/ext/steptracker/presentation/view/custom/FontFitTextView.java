/*
 * Shrinks the text one dp per draw pass until it wraps to no more than the set line count,
 * skipping each draw while the text is still too long.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * フォントサイズを自動で調整するレイアウト
 *
 */
public class FontFitTextView extends AppCompatTextView {

    private Integer mMaxLines = null;

    private Float mSetDp = null;

    public FontFitTextView(final Context context) {
        super(context);
    }

    public FontFitTextView(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
    }

    public FontFitTextView(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Fitting runs only once both values are set; setDp is the starting size in dp and is lowered
     * in place.
     */
    public void setMaxLine(final int maxLines, final float setDp) {
        mMaxLines = maxLines;
        mSetDp = setDp;
    }

    @Override
    public void onDraw(final Canvas canvas) {

        if (fontFit()) {
            super.onDraw(canvas);
        }
    }

    private boolean fontFit() {
        if (mMaxLines != null
                && mSetDp != null
                && getLineCount() > mMaxLines) {

            // Example: maxLines 2, setDp 14 and text on three lines gives 13 dp; setTextSize makes
            // the view lay out and redraw, so the check repeats until the text fits on two lines.
            mSetDp = mSetDp - 1f;
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, mSetDp);
            return false;
        }
        return true;
    }
}
