/*
 * Keeps the enclosing ViewPager and ScrollView from taking over a gesture that starts in this
 * layout, so its content can be dragged freely. setScrollViewAndViewPager must be called first;
 * without it the layout only consumes touches.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.viewpager.widget.ViewPager;

/**
 * タッチ中は親のViewPager・ScrollViewにタッチイベントを奪わせないレイアウト。
 */
public class MapContainer extends RelativeLayout {

    private ViewPager mViewPager;
    private ScrollView mScrollView;

    public MapContainer(final Context context) {
        super(context);
    }

    public MapContainer(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewAndViewPager(final ViewPager viewPager, final ScrollView scrollView) {
        mViewPager = viewPager;
        mScrollView = scrollView;
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {

        int action = event.getAction();

        // Only ACTION_UP hands interception back to the parents; every other action, including the
        // first down, blocks it again.
        if (action == MotionEvent.ACTION_UP) {
            if (mViewPager != null) {
                mViewPager.requestDisallowInterceptTouchEvent(false);
            }
            if (mScrollView != null) {
                mScrollView.requestDisallowInterceptTouchEvent(false);
            }
        } else {
            if (mViewPager != null) {
                mViewPager.requestDisallowInterceptTouchEvent(true);
            }
            if (mScrollView != null) {
                mScrollView.requestDisallowInterceptTouchEvent(true);
            }
        }
        // Returning false never intercepts, so children still get the events; onTouchEvent then
        // claims whatever they leave, which keeps the gesture here.
        return false;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        return true;
    }

}
