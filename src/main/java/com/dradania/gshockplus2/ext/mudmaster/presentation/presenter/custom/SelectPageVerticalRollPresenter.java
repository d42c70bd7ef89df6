/*
 * Scroll listener that snaps a vertical page list so one child sits at the top edge whenever
 * scrolling stops, then reports that child's page. With a target index set, the first idle event
 * scrolls that child to the top and clears the target. The next idle event takes the snap branch,
 * which finds the child with the smallest Y and scrolls it to zero. Once that child is already at
 * zero, the listener gets its tag as the page. Every child must carry an Integer tag with its page
 * index, and the RecyclerView must be a SelectPageVerticalRollView.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.custom;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dradania.gshockplus2.ext.mudmaster.presentation.view.custom.SelectPageVerticalRollView;

public class SelectPageVerticalRollPresenter extends RecyclerView.OnScrollListener {
    private SelectPageVerticalRollView.OnChangedPageListener mListener = null;
    /**
     * -1 means no target is set; any other value is a page tag to scroll to on the next idle
     * event.
     */
    private int mTargetIndex = -1;

    public void setOnChangedPageListener(SelectPageVerticalRollView.OnChangedPageListener listener) {
        mListener = listener;
    }

    public void setTargetIndex(int index) {
        mTargetIndex = index;
    }

    private void clearTargetIndex() {
        mTargetIndex = -1;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState){
        super.onScrollStateChanged(recyclerView, newState);

        // 止まった
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            onStateIdle(recyclerView);
        }
    }

    private void onStateIdle(RecyclerView recyclerView) {
        int count = recyclerView.getChildCount();
        // 対象とするindexが決まっていた場合
        if (mTargetIndex != -1) {
            for(int i = 0; i < count; ++i) {
                View child = recyclerView.getChildAt(i);
                // The tag is unboxed for comparison, so a child without an Integer tag fails here.
                if(((Integer)child.getTag()) == mTargetIndex) {
                    // Cleared before scrolling so that the idle event after this scroll takes the
                    // snap branch, which then reports the page.
                    clearTargetIndex();
                    // Scrolls by the child's current Y to bring its top to zero; for example, a
                    // target child at y=240 gives a scroll of 240.
                    recyclerView.smoothScrollBy(0, (int)child.getY());
                    break;
                }
            }
        } else {
            // Y座標が小さい位置まで移動する
            float candidate = recyclerView.getHeight();
            View topChild = null;
            for(int i = 0; i < count; ++i) {
                View child = recyclerView.getChildAt(i);

                // Alpha depends on the view's enabled state and is set only in this snap branch,
                // not when moving to a target.
                child.setAlpha(((SelectPageVerticalRollView)recyclerView).getAlpha(recyclerView.isEnabled()));

                if(child.getY() < candidate) {
                    topChild = child;
                    candidate = child.getY();
                }
            }
            // Childが無かった場合、もしくは最上位のViewが場所が合っていた場合はスクロールしない
            if(topChild != null && topChild.getY() != 0) {
                // For example, with children at y=-80 and y=120 the first is chosen and the list
                // scrolls by -80. The next idle event then finds it at zero and reports its page.
                recyclerView.smoothScrollBy(0, (int)candidate);
            } else if (mListener != null && topChild != null) {
                // お知らせする
                int page = (Integer)topChild.getTag();
                mListener.onChangedPage(page);
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }
}
