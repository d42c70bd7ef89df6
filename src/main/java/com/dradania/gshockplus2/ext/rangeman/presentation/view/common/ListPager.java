/*
 * Drives a paging control made of previous and next buttons plus a SelectPageScrollView of page
 * numbers. currentPage is 1-based while the scroll view uses 0-based indices, so values shift by
 * one in each direction. Every page change calls LoadDataCallback.loadData with the new page.
 * setPages turns an item count into a page count, rebuilds the number list when it changed, and
 * refreshes the buttons, which stay disabled until setPages or a page change runs. The constructor
 * looks up the views inside the given root, so they must already be inflated there.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.common;

import android.animation.AnimatorSet;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.common.view.ObbImageButton;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.QuickClickChecker;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ListPager {

    protected static final String CODE_ARABIA = "ar";

    private ObbImageButton prevBtn;
    private ObbImageButton nextBtn;
    private FrameLayout pagerMain;

    private AnimatorSet inAnimation;
    PageChangedCallback callback;
    LoadDataCallback loadDataCallback;

    private SelectPageScrollView selectPageScrollView;

    private static final float BACKGROUND_ALPHA = 0.5f;
    private static final float FOREGROUND_ALPHA = 1.0f;

    /**
     * lastPage starts at 1, so a first setPages call with exactly one page leaves the number list
     * untouched.
     */
    private int lastPage = 1;
    protected int currentPage = 1;
    protected int totalPage = 0;
    /**
     * Read once when the pager is built, so a later locale change is not picked up.
     */
    private String language = Locale.getDefault().getLanguage();
    /**
     * Used as scaleX to mirror the arrow images horizontally.
     */
    protected float reverse = -1;
    /**
     * Items per page; it must be positive for setPages to produce a usable page count.
     */
    private int pageRow;
    private View mView;

    public void setCallback(PageChangedCallback callback) {
        this.callback = callback;
    }

    public void setLoadDataCallback(LoadDataCallback loadDataCallback) {
        this.loadDataCallback = loadDataCallback;
    }

    public ListPager(View view, LoadDataCallback loadDataCallback, int pageRow) {
        this.loadDataCallback = loadDataCallback;
        this.pageRow = pageRow;
        this.mView = view;
        initButton();
    }

    public void loadData() {
        if (null != loadDataCallback) {
            loadDataCallback.loadData(currentPage);
        }
    }

    private void initButton() {
        prevBtn = (ObbImageButton) mView.findViewById(R.id.pager_layout_include).findViewById(R.id.prev);
        nextBtn = (ObbImageButton) mView.findViewById(R.id.pager_layout_include).findViewById(R.id.next);
        pagerMain = (FrameLayout) mView.findViewById(R.id.pager_layout_include).findViewById(R.id.pager_main);
        prevBtn.setEnabled(false);
        nextBtn.setEnabled(false);
        selectPageScrollView = (SelectPageScrollView) mView.findViewById(R.id.stw_check_scroll_page);
        selectPageScrollView.setOnChangedPageListener(new SelectPageScrollView.OnChangedPageListener() {
            @Override
            public void onChangedPage(int toIndex) {
                _Log.d("index:" + toIndex);
                // Picking a page in the scroll view reloads the data and refreshes the buttons.
                // Unlike the arrow buttons, it does not call PageChangedCallback.
                currentPage = toIndex + 1;
                loadData();
                hundleButton();
            }
        });

        // Mirror the arrow buttons and swap their roles for right-to-left Arabic layout
        if (language.equals(CODE_ARABIA)) {
            prevBtn.setScaleX(reverse);
        }
        prevBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Taps that QuickClickChecker flags as too quick are dropped.
                if (QuickClickChecker.isQuickClick()) {
                    return;
                }
                if (language.equals(CODE_ARABIA)) {
                    toNext();
                } else {
                    toPrev();
                }
            }
        });
        if (language.equals(CODE_ARABIA)) {
            nextBtn.setScaleX(reverse);
        }
        nextBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (QuickClickChecker.isQuickClick()) {
                    return;
                }
                if (language.equals(CODE_ARABIA)) {
                    toPrev();
                } else {
                    toNext();
                }
            }
        });

    }

    private void toPrev() {
        // From page 1 the counter drops to 0 and is reset to 1, with no reload and no callback.
        currentPage--;
        if (currentPage < 1) {
            currentPage = 1;
        } else {
            loadData();
            hundleButton();
            selectPageScrollView.setScrollPosition(currentPage - 1);
            try {
                // Exceptions from the callback are only logged, including the NullPointerException
                // thrown when no callback was set.
                callback.onPageChanged();
            } catch (Exception e) {
                Log.d("error：", String.valueOf(e));
            }
        }
    }

    private void toNext() {
        currentPage++;
        _Log.d("nextBtn:" + currentPage + ",lastPage:" + lastPage);
        // The upper bound is lastPage, which only setPages updates. For example, on page 3 of 3 a
        // tap computes 4 and is reset to 3 without reloading.
        if (currentPage > lastPage) {
            currentPage = lastPage;
        } else {
            loadData();
            hundleButton();
            selectPageScrollView.setScrollPosition(currentPage - 1);
            try {
                callback.onPageChanged();
            } catch (Exception e) {
                Log.d("error：", String.valueOf(e));
            }
        }
    }

    public void setPages(int total) {
        // Rounds up: 23 items at 10 per page gives ceil(2.3) = 3 pages, and 0 items gives 0.
        totalPage = (int) Math.ceil((double) total / pageRow);
        _Log.d("setPages:total:" + total + ",lastPage:" + lastPage + ",currentPage:" + currentPage + ",pageRow:" + pageRow +",totalPage:"+totalPage);
        // When the page count shrinks below the current page, for example from 5 pages to 3 while
        // on page 5, the pager jumps to page 3, reloads it, and returns without rebuilding the
        // number list or the buttons.
        if (totalPage > 0 && totalPage < currentPage) {
            currentPage = totalPage;
            loadDataCallback.loadData(currentPage);
            return;
        }

        if (lastPage != totalPage) {
            lastPage = totalPage;
            List<String> numbers = new ArrayList<>();
            for (int i = 1; i <= lastPage; i++) {
                numbers.add(String.valueOf(i));
            }
            selectPageScrollView.setDataList(numbers);
            // new Handler() binds to the calling thread's Looper, so setPages must run on a thread
            // that has one. The scroll to currentPage is applied 500 ms after the new list is set.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    selectPageScrollView.setScrollPosition(currentPage - 1);
                }
            }, 500);
        }
        hundleButton();
    }

    private void hundleButton() {
        // A single page hides the whole control, and more than one page shows it below. With 0
        // pages the visibility is left as it was, though the enabled states are still updated.
        if (totalPage == 1) {
            pagerMain.setVisibility(View.GONE);
            prevBtn.setVisibility(View.GONE);
            nextBtn.setVisibility(View.GONE);
        } else {
            // Page 1 is checked first, so the prev button is disabled there whatever lastPage
            // holds. In Arabic the buttons swap roles, so the backward-acting one is used as prev.
            ObbImageButton prevBtn = language.equals(CODE_ARABIA) ? this.nextBtn : this.prevBtn;
            ObbImageButton nextBtn = language.equals(CODE_ARABIA) ? this.prevBtn : this.nextBtn;
            if (currentPage == 1) {
                prevBtn.setAlpha(BACKGROUND_ALPHA);
                nextBtn.setAlpha(FOREGROUND_ALPHA);
                prevBtn.setEnabled(false);
                nextBtn.setEnabled(true);
            } else if (currentPage == lastPage) {
                prevBtn.setAlpha(FOREGROUND_ALPHA);
                nextBtn.setAlpha(BACKGROUND_ALPHA);
                prevBtn.setEnabled(true);
                nextBtn.setEnabled(false);
            } else {
                prevBtn.setAlpha(FOREGROUND_ALPHA);
                nextBtn.setAlpha(FOREGROUND_ALPHA);
                prevBtn.setEnabled(true);
                nextBtn.setEnabled(true);
            }
        }
        if (totalPage > 1) {
            pagerMain.setVisibility(View.VISIBLE);
            prevBtn.setVisibility(View.VISIBLE);
            nextBtn.setVisibility(View.VISIBLE);
        }
    }

    public interface LoadDataCallback {
        void loadData(int currentPage);
    }

    public interface PageChangedCallback {
        void onPageChanged();
    }
}
