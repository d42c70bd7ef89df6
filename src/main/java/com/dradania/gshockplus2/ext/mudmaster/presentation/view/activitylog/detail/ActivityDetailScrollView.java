/*
 * Scroll view that reports each scroll-position change to a single optional listener, after the
 * parent class has handled it; the detail fragment uses it to recognize touches that land on the
 * map.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.activitylog.detail;

import android.content.Context;
import android.util.AttributeSet;

import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.CustomScrollView;

public class ActivityDetailScrollView extends CustomScrollView {
    private ScrollViewListener scrollViewListener;

    public ActivityDetailScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, scroll changes are simply not reported; setting a new one replaces
        // the old one.
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public void setOnScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    public static interface ScrollViewListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
