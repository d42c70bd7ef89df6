/*
 * Shows a vertical list with a fixed number of equal-height rows and reports page changes through
 * a SelectPageVerticalRollPresenter registered as its scroll listener. setDataList installs a
 * fresh SelectPageAdapter and the row count, and onSizeChanged sizes rows to fit. setEnabled fades
 * the rows and, when disabling, scrolls to the disabled position; touches are swallowed while the
 * view is disabled.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.custom.SelectPageVerticalRollPresenter;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.custom.SettingSelectData;

import java.util.List;

public class SelectPageVerticalRollView extends RecyclerView {

    /**
     * Rows per visible height; onSizeChanged divides the height by it, so a value of zero throws
     * ArithmeticException.
     */
    private int mMaxDisplayItems = 3;

    private int mDisabledPosition = 0;

    /**
     * Created once in initialize, which all three constructors call, so setOnChangedPageListener
     * can forward to it.
     */
    private SelectPageVerticalRollPresenter mPresenter = null;

    public SelectPageVerticalRollView(Context context) {
        super(context);
        initialize();
    }

    public SelectPageVerticalRollView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public SelectPageVerticalRollView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    // Setter

    public void setDisabledPosition(int position) {
        mDisabledPosition = position;
    }

    public void setOnChangedPageListener(OnChangedPageListener l) {
        mPresenter.setOnChangedPageListener(l);
    }

    /**
     * Each call replaces the adapter; the count also sets row height on the next size change.
     */
    public void setDataList(List<SettingSelectData> list, int maxDisplayItems) {
        mMaxDisplayItems = maxDisplayItems;
        setAdapter(new SelectPageAdapter(this, list, maxDisplayItems, null));
    }

    public void setDataList(List<SettingSelectData> list, int maxDisplayItems, Integer gravity) {
        mMaxDisplayItems = maxDisplayItems;
        setAdapter(new SelectPageAdapter(this, list, maxDisplayItems, gravity));
    }

    /**
     * ポジション位置指定でスクロール
     * @param position ポジション
     */
    public void setFirstScrollPosition(int position) {
        int childCount = getChildCount();
        View view;
        for (int i = 0; i < childCount; i++) {
            view = getChildAt(i);
            // The tag is cast to int, so every attached child must carry an Integer tag; a
            // matching child is scrolled by its Y so it sits at the top.
            if ((int) view.getTag() == position) {
                scrollBy(0, (int) view.getY());
                return;
            }
        }
        // With no attached match, the view falls back to scrollToPosition.
        scrollToPosition(position);
    }

    @Override
    public void setEnabled(boolean enabled) {
        boolean current = isEnabled();
        super.setEnabled(enabled);
        // Work runs only on a real change: disabling first snaps to mDisabledPosition, then every
        // attached row takes alpha 1.0 or 0.45.
        if (current != enabled) {
            if (!enabled) {
                setFirstScrollPosition(mDisabledPosition);
            }

            float alpha = getAlpha(enabled);
            for (int i = 0, cnt = getChildCount(); i < cnt; i++) {
                getChildAt(i).setAlpha(alpha);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!isEnabled()) {
            // （タッチイベントを他で受け付けさせない為）消費扱いとする
            return true;
        }
        return super.onTouchEvent(e);
    }

    /**
     * Each row gets an equal share of the new height, so h 300 with 3 items gives rows of 100;
     * every child is cast to TextView.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        final int childCnt = this.getChildCount();
        final int maxItem = h / mMaxDisplayItems;
        TextView v;
        for (int i = 0; i < childCnt; i++) {
            v = (TextView) getChildAt(i);
            if (v.getHeight() != maxItem) {
                v.setHeight(maxItem);
            }
        }
    }

    private void initialize() {
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        if (mPresenter == null) {
            mPresenter = new SelectPageVerticalRollPresenter();
            addOnScrollListener(mPresenter);
        }
    }

    /**
     * An overload, separate from View.getAlpha(), that maps the enabled state to the row alpha the
     * adapter also uses.
     */
    public float getAlpha(boolean isEnable) {
        return isEnable ? 1.0f : 0.45f;
    }

    public interface OnChangedPageListener {
        void onChangedPage(int position);
    }

}
