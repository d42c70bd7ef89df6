/*
 * Scroll view that reports the new vertical offset to a single optional listener after each scroll
 * change, ignoring the horizontal offset.
 */
package com.dradania.gshockplus2.ext.frogman.presentation.view.detail;

import android.content.Context;
import android.util.AttributeSet;

import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.CustomScrollView;

public class DivingDetailScrollView extends CustomScrollView {

    /**
     * Holds at most one listener, and setting a new one replaces the old; while it is null,
     * scrolling is not reported.
     */
    private OnScrollListener scrollViewListener = null;

    public DivingDetailScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            // For example, scrolling from y=40 to y=120 delivers 120, not the difference of 80.
            scrollViewListener.onScroll(y);
        }
    }

    public void setOnScrollViewListener(OnScrollListener mScrollViewListener) {
        this.scrollViewListener = mScrollViewListener;
    }

    public interface OnScrollListener {
        void onScroll(int scrollY);
    }
}
