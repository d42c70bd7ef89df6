/*
 * Scroll view that passes each scroll position change to at most one ScrollViewListener, after
 * CustomScrollView has handled it. With no listener set, only the superclass handles changes.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.myactivity.detail;

import android.content.Context;
import android.util.AttributeSet;

import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.CustomScrollView;

public class ActivityDetailScrollView extends CustomScrollView {

	private ScrollViewListener scrollViewListener = null;
	
	public ActivityDetailScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollViewListener != null) {
	        scrollViewListener.onScrollChanged(l, t, oldl, oldt);
	    }
	}
	
	public void setOnScrollViewListener(ScrollViewListener scrollViewListener){
        // Replaces any earlier listener; null stops forwarding.
        this.scrollViewListener = scrollViewListener;
    }
	
	public interface ScrollViewListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

}
