/*
 * Scroll listener that snaps a vertical RecyclerView page list so that one child sits at the top,
 * then reports that child's tag as the selected page. Nothing happens while the list moves; all
 * the work runs in onStateIdle each time the list comes to rest. A pending target index set from
 * outside takes priority and is cleared once its child is found and scrolled to. Otherwise the
 * topmost child is snapped to y 0, and the listener is called only on the idle that follows a
 * finished snap, when that child is already at 0.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.custom;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradania.gshockplus2.ext.steptracker.presentation.view.custom.SelectPageVerticalRollView;

public class SelectPageVerticalRollPresenter extends RecyclerView.OnScrollListener {

    private SelectPageVerticalRollView.OnChangedPageListener mListener = null;
    /**
     * -1 means no pending target. Any other value is matched against the child tags on the next
     * idle.
     */
    private int mTargetIndex = -1;

    public void setOnChangedPageListener(SelectPageVerticalRollView.OnChangedPageListener action) {
        mListener = action;
    }

    public void setTargetIndex(int target) {
        this.mTargetIndex = target;
    }

    private void clearTargetIndex() {
        mTargetIndex = -1;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            onStateIdle(recyclerView);
        }
    }

    private void onStateIdle(@NonNull RecyclerView recyclerView) {
        int childCount = recyclerView.getChildCount();

        if (mTargetIndex != -1) {
            for (int i = 0; i < childCount; i++) {
                View view = recyclerView.getChildAt(i);
                // The tag must be an Integer, because the cast unboxes it; a tag of another type,
                // or a null tag, throws here.
                int index = (int) view.getTag();
                if (index == mTargetIndex) {
                    clearTargetIndex();
                    // getY is the child's offset from the top of the list, so scrolling by it
                    // brings the child to the top. If no visible child matches, the target stays
                    // set and is tried again on the next idle.
                    recyclerView.smoothScrollBy(0, (int) view.getY());
                    return;
                }
            }
        } else {
            // Starting at the list height means only children above the bottom edge can be chosen,
            // and the smallest y wins. For example, children at -40, 80 and 200 pick the one at
            // -40.
            float topY = recyclerView.getHeight();
            View topView = null;

            for (int i = 0; i < childCount; i++) {
                View view = recyclerView.getChildAt(i);
                // The cast requires the RecyclerView to be a SelectPageVerticalRollView. The alpha
                // follows whether the list is enabled.
                view.setAlpha(((SelectPageVerticalRollView) recyclerView).getAlpha(recyclerView.isEnabled()));
                if (topY > view.getY()) {
                    topY = view.getY();
                    topView = view;
                }
            }

            if (topView != null && topView.getY() != 0) {
                // Scrolling by -40 moves that child down to y 0. The idle that follows the scroll
                // then takes the else branch and notifies the listener.
                recyclerView.smoothScrollBy(0, (int) topView.getY());
            } else {
                if (mListener != null && topView != null) {
                    int index = (int) topView.getTag();

                    mListener.onChangedPage(index);
                }
            }
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }
}
