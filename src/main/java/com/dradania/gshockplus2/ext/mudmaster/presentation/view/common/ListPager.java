/*
 * Drives a numbered page selector for a list. The prev/next image buttons and a
 * SelectPageScrollView inside the given view all change a 1-based currentPage, and each change
 * goes to LoadDataCallback.loadData(page) so the host fetches that page. setPages turns an item
 * count into a page count, rebuilds the scroll view's labels when that count changes and clamps
 * the current page. hundleButton keeps button alpha, enabled state and pager visibility in step
 * with the position. When the default locale language is Arabic, the two buttons are mirrored and
 * swap roles.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.common;

import android.animation.AnimatorSet;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ListPager {
    protected static final String CODE_ARABIA = "ar";


    public interface LoadDataCallback {
        void loadData(int page);
    }

    LoadDataCallback loadDataCallback;
    private AnimatorSet inAnimation;
    private ImageButton prevBtn;
    private ImageButton nextBtn;
    private FrameLayout pagerMain;
    private SelectPageScrollView selectPageScrollView;
    private View mView;
    /**
     * Highest page toNext can reach. It starts at 1, so forward does nothing until setPages has
     * run with more than one page, and it changes only when setPages rebuilds the page labels.
     */
    private int lastPage = 1;
    /**
     * 1-based page shown now; the scroll view works 0-based, hence the +1 and -1 conversions
     * around it.
     */
    protected int currentPage = 1;
    protected int totalPage = 0;
    private static final float BACKGROUND_ALPHA = 0.5f;
    private static final float FOREGROUND_ALPHA = 1.0f;
    private String language = Locale.getDefault()
            .getLanguage();
    protected float reverse = -1f;
    public void setCallback(PageChangedCallback callback) {
        this.callback = callback;
    }
    PageChangedCallback callback;
    private int pageRow;

    public interface PageChangedCallback {
        void onPageChanged();
    }

    public void setLoadDataCallback(LoadDataCallback loadDataCallback) {
        this.loadDataCallback = loadDataCallback;
    }

    /**
     * The view must contain pager_layout_include with prev, next and pager_main children plus
     * stw_check_scroll_page, because initButton looks them up here and uses them without null
     * checks. pageRow is the number of items per page and is a divisor in setPages, so it must be
     * positive.
     */
    public ListPager(View view, LoadDataCallback loadDataCallback, int pageRow) {
        this.loadDataCallback = loadDataCallback;
        this.pageRow = pageRow;
        this.mView = view;
        initButton();
    }

    public void loadData() {
        if (loadDataCallback != null) {
            loadDataCallback.loadData(currentPage);
        }
    }

    private void initButton() {
        prevBtn = mView.findViewById(R.id.pager_layout_include).findViewById(R.id.prev);
        nextBtn = mView.findViewById(R.id.pager_layout_include).findViewById(R.id.next);
        pagerMain = mView.findViewById(R.id.pager_layout_include).findViewById(R.id.pager_main);
        prevBtn.setEnabled(false);
        nextBtn.setEnabled(false);
        selectPageScrollView = mView.findViewById(R.id.stw_check_scroll_page);
        selectPageScrollView.setOnChangedPageListener(new SelectPageScrollView.OnChangedPageListener() {
            @Override
            public void onChangedPage(int index) {
                _Log.d("index:" + index);
                // The scroll view reports a 0-based index. Selecting there reloads data and
                // refreshes the buttons but, unlike the buttons, does not notify
                // PageChangedCallback.
                currentPage = index + 1;
                loadData();
                hundleButton();
            }
        });
        // Mirrors the arrow icon for right-to-left reading; the click handlers below swap which
        // step each button takes to match.
        if (language.equals(CODE_ARABIA)) {
            prevBtn.setScaleX(-1.0f);
        }
        prevBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View mView) {
                // Taps that QuickClickChecker flags as a quick click are dropped.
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
            nextBtn.setScaleX(-1.0f);
        }
        nextBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View mView) {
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
        // Decrements first, then undoes it when below page 1, so at the first page nothing is
        // loaded or notified. Otherwise the page is loaded, the buttons are refreshed, the scroll
        // view moves to the 0-based index and the listener is told.
        currentPage--;
        if (currentPage < 1) {
            currentPage = 1;
        } else {
            loadData();
            hundleButton();
            selectPageScrollView.setScrollPosition(currentPage - 1);
            // If no PageChangedCallback has been set, this call throws and the exception is only
            // logged, so the page change itself still completes.
            try {
                callback.onPageChanged();
            } catch (Exception e) {
                Log.d("error：", String.valueOf(e));
            }
        }
    }

    private void toNext() {

        currentPage++;
        _Log.d("nextBtn:" + currentPage + ",lastPage:" + lastPage);

        // Same pattern as toPrev against lastPage: with lastPage 3 and currentPage 3, the
        // increment to 4 is rolled back and nothing reloads.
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
        // Rounds up so a partial last page counts: 25 items at pageRow 10 give ceil(2.5) = 3
        // pages, and 0 items give 0.
        totalPage = (int) Math.ceil((double) total / pageRow);

        _Log.d("setPages:total:" + total + ",lastPage:" + lastPage + ",currentPage:" + currentPage + ",pageRow:" + pageRow + ",totalPage:" + totalPage);


        // When the list shrank below the current page, for example currentPage 5 and totalPage 3,
        // this jumps to the last page and reloads it. It returns before the labels and buttons are
        // updated, and it calls loadDataCallback without the null check that loadData() uses.
        if (totalPage > 0 && totalPage < currentPage) {
            currentPage = totalPage;
            loadDataCallback.loadData(totalPage);
            return;
        }
        // Labels "1" to lastPage are rebuilt only when the page count changes, so an unchanged
        // count leaves the scroll view as it is.
        if (lastPage != totalPage) {
            lastPage = totalPage;

            List<String> dataList = new ArrayList<>();
            for (int i = 1; i <= lastPage; i++) {
                dataList.add(String.valueOf(i));
            }
            // The delayed scroll below creates a Handler on the calling thread's Looper, so
            // setPages must be called from a thread that has one, normally the main thread.
            selectPageScrollView.setDataList(dataList);
            //0.5秒ほど待ってから現在ページの位置へスクロール
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Reads currentPage when the delay fires, not when it was posted.
                    selectPageScrollView.setScrollPosition(currentPage - 1);
                }
            }, 500);
        }

        hundleButton();
    }


    private void hundleButton() {
        // Exactly one page hides the whole pager. Any other count, including 0, falls through to
        // the alpha and enabled logic, and visibility is turned back on below only for two or more
        // pages.
        if (totalPage == 1) {
            //1ページのみ、ページャー非表示
            pagerMain.setVisibility(View.GONE);
            prevBtn.setVisibility(View.GONE);
            nextBtn.setVisibility(View.GONE);
        } else {
            // In Arabic the buttons swap roles, so the backward-acting one is used as prev.
            ImageButton prevBtn = language.equals(CODE_ARABIA) ? this.nextBtn : this.prevBtn;
            ImageButton nextBtn = language.equals(CODE_ARABIA) ? this.prevBtn : this.nextBtn;
            // Tested before the last-page case, so when currentPage is 1 the forward button is
            // enabled even if lastPage is also 1.
            if (currentPage == 1) {
                //先頭ページ
                prevBtn.setAlpha(BACKGROUND_ALPHA);
                nextBtn.setAlpha(FOREGROUND_ALPHA);
                prevBtn.setEnabled(false);
                nextBtn.setEnabled(true);
            } else if (currentPage == lastPage) {
                //末尾ページ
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
        // Kept separate from the branch above, so a pager hidden while there was one page
        // reappears once setPages reports more than one.
        if (totalPage > 1) {
            //複数ページ、ページャー表示
            pagerMain.setVisibility(View.VISIBLE);
            prevBtn.setVisibility(View.VISIBLE);
            nextBtn.setVisibility(View.VISIBLE);
        }

    }
}
