/*
 * Drives a paged list through previous and next buttons and a page scroll selector. Pages are
 * 1-based here while the selector's positions are 0-based, so values are converted with +1 and -1
 * in each direction. Moving by button or selector updates currentPage, asks the LoadDataCallback
 * to load that page and refreshes the buttons. setPages turns an item count into a page count,
 * rebuilds the selector list when that count changes, and clamps currentPage. In Arabic the two
 * buttons are mirrored and their actions swapped.
 */
package com.dradania.gshockplus2.ext.frogman.presentation.view.common;

import android.animation.AnimatorSet;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.common.view.ObbImageButton;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.QuickClickChecker;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * ページャーコンポーネント
 */
public class ListPager {
    private ObbImageButton prevBtn;
    private ObbImageButton nextBtn;
    private View pagerMain;
    private int pageRow;
    private static final float FOREGROUND_ALPHA = 1.0f;
    private static final float BACKGROUND_ALPHA = 0.5f;
    /**
     * Highest reachable page. It starts at 1 and is updated only in setPages when the page count
     * changes, so toNext cannot pass page 1 before setPages has run.
     */
    private int lastPage = 1;
    protected int currentPage = 1;
    protected int totalPage = 0;
    private View mView;
    protected static final String CODE_ARABIA = "ar";
    private String language = Locale.getDefault().getLanguage();
    /**
     * Used as scaleX to mirror a button image horizontally.
     */
    protected float reverse = -1.0f;

    /**
     * Optional and may stay null; the try blocks in toPrev and toNext then catch and log the
     * resulting exception.
     */
    PageChangedCallback callback;

    /**
     * 外部から呼び出すためのコールバック
     */
    public interface PageChangedCallback {
        void onPageChanged();
    }

    public void setCallback(PageChangedCallback callback) {
        this.callback = callback;
    }

    private AnimatorSet inAnimation;

    public void setLoadDataCallback(LoadDataCallback loadDataCallback) {
        this.loadDataCallback = loadDataCallback;
    }

    public interface LoadDataCallback {
        void loadData(int currentPage);
    }

    private SelectPageScrollView selectPageScrollView;
    LoadDataCallback loadDataCallback;

    /**
     * 初期化
     * @param view 親view
     * @param callback データ読み込みのコールバック
     * @param PageRow 1ページの行数
     */
    public ListPager(View view, LoadDataCallback callback, int PageRow) {
        this.loadDataCallback = callback;
        this.pageRow = PageRow;
        mView = view;
        initButton();
    }

    /**
     * 現在のページのデータを読み込む
     */
    public void loadData() {
        // Does nothing without a LoadDataCallback, whereas the clamp path in setPages calls it
        // directly and needs it set.
        if (loadDataCallback != null) {
            loadDataCallback.loadData(currentPage);
        }
    }

    /**
     * 各ボタンのイベントを登録
     */
    private void initButton() {
        prevBtn = (ObbImageButton) mView.findViewById(R.id.pager_layout_include).
                findViewById(R.id.prev);
        nextBtn = (ObbImageButton) mView.findViewById(R.id.pager_layout_include).
                findViewById(R.id.next);
        pagerMain = mView.findViewById(R.id.pager_layout_include).
                findViewById(R.id.pager_main);
        // Both buttons start disabled until hundleButton runs from setPages or a page change.
        prevBtn.setEnabled(false);
        nextBtn.setEnabled(false);
        selectPageScrollView = (SelectPageScrollView) mView.findViewById(R.id.stw_check_scroll_page);
        selectPageScrollView.setOnChangedPageListener(new SelectPageScrollView.OnChangedPageListener() {
            @Override
            public void onChangedPage(int currentPageIndex) {
                _Log.d("index:" + currentPageIndex);
                // The selector index is 0-based, so index 2 becomes page 3.
                currentPage = currentPageIndex + 1;
                loadData();
              hundleButton();
            }
        });
        if (language.equals(CODE_ARABIA)) {
            prevBtn.setScaleX(reverse);
        }
        prevBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (QuickClickChecker.isQuickClick()) {
                    return;
                }
                // In Arabic this button moves forward, matching right-to-left reading order;
                // clicks are ignored whenever QuickClickChecker.isQuickClick() returns true.
                if (!language.equals(CODE_ARABIA)) {
                    toPrev();
                } else {
                    toNext();
                }
            }
        });
        if (language.equals(CODE_ARABIA)) {
            nextBtn.setScaleX(reverse);
        }
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (QuickClickChecker.isQuickClick()) {
                    return;
                }
                if (!language.equals(CODE_ARABIA)) {
                    toNext();
                } else {
                    toPrev();
                }
            }
        });
    }

    /**
     * 前のページへ移動
     */
    private void toPrev() {
        currentPage--;
        // Already on page 1: the value is restored and nothing else runs, so no reload, scroll or
        // callback happens.
        if (currentPage < 1) {
            currentPage = 1;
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

    /**
     * 次のページへ移動
     */
    private void toNext() {
        currentPage++;
        _Log.d("nextBtn:" + currentPage + ",lastPage:" + lastPage);
        // Already on the last page: the value is restored and nothing else runs, mirroring toPrev.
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

    /**
     * 総ページ数を設定
     *
     * @param total
     */
    public void setPages(int total) {
        // Example: 25 items with 10 rows per page gives ceil(2.5) = 3 pages, while 0 items gives 0
        // pages.
        double count = Math.ceil(((double) total / pageRow));
        totalPage = (int) count;
        _Log.d("setPages:total:" + total + ",lastPage:" + lastPage + ",currentPage:" + currentPage +
        ",pageRow:" + pageRow + ",totalPage:" + totalPage);
        // If the list shrank so that the current page no longer exists, this jumps to the new last
        // page and reloads it. It returns before lastPage, the selector list or the buttons are
        // touched. A count of 0 skips this clamp.
        if (totalPage > 0 && totalPage < currentPage) {
            currentPage = totalPage;
            loadDataCallback.loadData(totalPage);
            return;
        } else {
            // The selector list is rebuilt only when the page count changes, with labels "1" to
            // "N". The scroll to currentPage is posted 500 ms later on a Handler bound to the
            // calling thread's Looper.
            if (lastPage != totalPage) {
                lastPage = totalPage;
                List<String> dataList = new ArrayList<String>();
                for (int i = 1; i <= lastPage; i++) {
                    dataList.add(String.valueOf(i));
                }
                selectPageScrollView.setDataList(dataList);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        selectPageScrollView.setScrollPosition(currentPage - 1);
                    }
                }, 500);
            }
        }
        hundleButton();
    }

    /**
     * 前へ次へボタンの明暗を制御
     */
    private void hundleButton() {
        // A single page hides the pager. With 0 pages neither visibility block runs, and since
        // currentPage is 1 the first-page branch enables next. In Arabic the buttons swap roles,
        // so the backward-acting one is used as prev.
        ObbImageButton prevBtn = language.equals(CODE_ARABIA) ? this.nextBtn : this.prevBtn;
        ObbImageButton nextBtn = language.equals(CODE_ARABIA) ? this.prevBtn : this.nextBtn;
        if (totalPage == 1) {
            pagerMain.setVisibility(View.GONE);
            prevBtn.setVisibility(View.GONE);
            nextBtn.setVisibility(View.GONE);
        } else if (currentPage == 1) {
            prevBtn.setAlpha(BACKGROUND_ALPHA);
            nextBtn.setAlpha(FOREGROUND_ALPHA);
            prevBtn.setEnabled(false);
            nextBtn.setEnabled(true);
        } else if (currentPage == lastPage) {
            // Last page: only backward movement stays enabled. The check compares against
            // lastPage, not totalPage.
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
        // Shows the pager whenever there is more than one page, undoing an earlier single-page
        // hide.
        if (totalPage > 1) {
            pagerMain.setVisibility(View.VISIBLE);
            prevBtn.setVisibility(View.VISIBLE);
            nextBtn.setVisibility(View.VISIBLE);
        }
    }
}
