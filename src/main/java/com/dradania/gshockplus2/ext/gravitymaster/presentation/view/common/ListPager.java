/*
 * Drives a paging bar for either the group list or the stamp list. It keeps a 1-based current
 * page, asks the presenter it was given to load that page, and redraws a three-slot page-number
 * strip plus first, previous, next and last buttons. Construction finds the views and wires the
 * click handlers. setPages must then be called with the item count, because it computes lastPage
 * and is what first enables the buttons through hundleButton. A successful navigation changes
 * currentPage, calls loadData and hundleButton, and then notifies the PageChangedCallback, in that
 * order. Clicks are throttled through the static state shared in QuickClickChecker.
 */
package com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dradania.gshockplus2.ext.common.view.ObbImageButton;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.presenter.stamplist.GroupListPresenter;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.presenter.stamplist.StampListPresenter;
import com.dradania.gshockplus2.ext.gravitymaster.xamarin.WatchIFReceptor;

import java.util.Locale;

public class ListPager {

    /**
     * Alpha for buttons that cannot move from the current page (first/prev on page 1, next/last on
     * the last page); usable buttons get FOREGROUND_ALPHA.
     */
    private static final float BACKGROUND_ALPHA = 0.5f;
    private static final float FOREGROUND_ALPHA = 1.0f;
    /**
     * Items per page: 3 for the group list and 6 for the stamp list. setPages divides the item
     * count by whichever one the constructor chose.
     */
    private static final int GROUP_PAGE_ROW = 3;
    private static final int STAMPLIST_PAGE_ROW = 6;
    /**
     * 1-based page index. initButton starts it at 1, and the navigation handlers and setPages
     * clamp it against lastPage.
     */
    protected int currentPage;
    private int pageRow;
    /**
     * Number of pages: 0 until setPages runs, and at least 1 afterwards.
     */
    private int lastPage;
    private View mView;
    private GroupListPresenter groupListPresenter;
    private StampListPresenter stampListPresenter;
    private ObbImageButton firstBtn;
    private ObbImageButton prevBtn;
    private ObbImageButton nextBtn;
    private ObbImageButton lastBtn;
    private TextView leftPageNumber;
    private TextView centerPageNumber;
    private TextView rightPageNumber;
    private ImageView leftPageCursor;
    private ImageView centerPageCursor;
    private ImageView rightPageCursor;
    private View pagerMain;
    private AnimatorSet inAnimation;
    private int fgTextColor;
    private int bgTextColor;
    protected String language;
    /**
     * Horizontal scale used to mirror the navigation button images for Arabic.
     */
    protected float reverse = -1f;
    protected static final String CODE_ARABIA = "ar";//アラビア語
    PageChangedCallback callback;

    public void setCallback(PageChangedCallback callback) {
        this.callback = callback;
    }

    public ListPager(View view, GroupListPresenter listPresenter) {
        groupListPresenter = listPresenter;
        pageRow = GROUP_PAGE_ROW;
        mView = view;
        initButton();
    }

    public ListPager(View view, StampListPresenter listPresenter) {
        stampListPresenter = listPresenter;
        pageRow = STAMPLIST_PAGE_ROW;
        mView = view;
        initButton();
    }

    /**
     * Delegates to whichever presenter the constructor received, passing the 1-based currentPage;
     * the other presenter field stays null.
     */
    public void loadData() {
        if(groupListPresenter != null)
            groupListPresenter.loadData(currentPage);
        else if(stampListPresenter != null)
            stampListPresenter.loadData(currentPage);
    }

    private void initButton() {
        // Starts on page 1. lastPage stays 0 until setPages is called.
        currentPage = 1;
        fgTextColor = ContextCompat.getColor(WatchIFReceptor.gravitymasterApplication.getApplicationContext(), R.color.pager_font_foreground_color);
        bgTextColor = ContextCompat.getColor(WatchIFReceptor.gravitymasterApplication.getApplicationContext(), R.color.pager_font_background_color);
        // Every pager view lives inside the included pager layout, so each lookup goes through
        // that container first.
        firstBtn = mView.findViewById(R.id.pager_layout_include).findViewById(R.id.first);
        prevBtn = mView.findViewById(R.id.pager_layout_include).findViewById(R.id.prev);
        nextBtn = mView.findViewById(R.id.pager_layout_include).findViewById(R.id.next);
        lastBtn = mView.findViewById(R.id.pager_layout_include).findViewById(R.id.last);

        leftPageNumber = mView.findViewById(R.id.pager_layout_include).findViewById(R.id.leftPageNumber);
        centerPageNumber = mView.findViewById(R.id.pager_layout_include).findViewById(R.id.centerPageNumber);
        rightPageNumber = mView.findViewById(R.id.pager_layout_include).findViewById(R.id.rightPageNumber);
        leftPageCursor = mView.findViewById(R.id.pager_layout_include).findViewById(R.id.leftPageCursor);
        centerPageCursor = mView.findViewById(R.id.pager_layout_include).findViewById(R.id.centerPageCursor);
        rightPageCursor = mView.findViewById(R.id.pager_layout_include).findViewById(R.id.rightPageCursor);
        pagerMain = mView.findViewById(R.id.pager_layout_include).findViewById(R.id.pager_main);

        // Buttons start disabled so they ignore taps until setPages calls hundleButton, which sets
        // the enabled state for the page.
        firstBtn.setEnabled(false);
        prevBtn.setEnabled(false);
        nextBtn.setEnabled(false);
        lastBtn.setEnabled(false);

        inAnimation = (AnimatorSet) AnimatorInflater.loadAnimator(WatchIFReceptor.gravitymasterApplication.getApplicationContext(), R.animator.fade_in);

        language = Locale.getDefault().getLanguage();
        //アラビア語の場合ボタン画像を左右反転する
        if (CODE_ARABIA.equals(language)) {
            firstBtn.setScaleX(reverse);
            prevBtn.setScaleX(reverse);
            nextBtn.setScaleX(reverse);
            lastBtn.setScaleX(reverse);
        }

        // クリックでページ移動
        firstBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // isQuickClick is true while less than a second has passed since QuickClickChecker
                // last stored a time, and this handler stores no time itself.
                if (QuickClickChecker.isQuickClick())
                    return;
                // Reloads only when not already on page 1, so tapping first on page 1 does
                // nothing.
                if (currentPage != 1) {
                    currentPage = 1;
                    ListPager.this.loadData();
                    ListPager.this.hundleButton();
                    // The callback runs inside try/catch, so a callback that was never set (null)
                    // or one that throws is only logged at debug level. By then the page has
                    // already been loaded and redrawn.
                    try {
                        callback.onPageChanged();
                    } catch (Exception e) {
                        Log.d("error：", String.valueOf(e));
                    }
                }
            }
        });

        prevBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (QuickClickChecker.isQuickClick())
                    return;
                // Decrement first, then undo it if it went below 1. On page 1 the tap changes
                // nothing and nothing is reloaded.
                currentPage--;
                if (currentPage < 1) {
                    currentPage = 1;
                } else {
                    ListPager.this.loadData();
                    ListPager.this.hundleButton();
                    try {
                        callback.onPageChanged();
                    } catch (Exception e) {
                        Log.d("error：", String.valueOf(e));
                    }
                }
            }
        });

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (QuickClickChecker.isQuickClick())
                    return;
                // Step, then clamp to lastPage. For example, on page 4 of 4 the page becomes 5, is
                // reset to 4, and no reload happens.
                currentPage++;
                if (currentPage > lastPage) {
                    currentPage = lastPage;
                } else {
                    ListPager.this.loadData();
                    ListPager.this.hundleButton();
                    try {
                        callback.onPageChanged();
                    } catch (Exception e) {
                        Log.d("error：", String.valueOf(e));
                    }
                }
            }
        });

        leftPageNumber.setClickable(true);
        leftPageNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Log.d("pageNumber：", "___leftPageNumber");
                if (QuickClickChecker.isQuickClick())
                    return;
                // 先頭ページでは左の番号が現在ページを示すため移動しない
                if (currentPage == 1) {
                    return;
                }
                // On the last page with more than two pages, the left slot shows lastPage - 2, so
                // step back twice; with 5 pages, the two decrements take page 5 to page 3. On a
                // middle page the left slot shows currentPage - 1, so one step is enough.
                if (currentPage == lastPage && lastPage > 2) {
                    currentPage--;
                }
                currentPage--;
                ListPager.this.loadData();
                ListPager.this.hundleButton();
                try {
                    callback.onPageChanged();
                } catch (Exception e) {
                    Log.d("error：", String.valueOf(e));
                }
            }
        });

        centerPageNumber.setClickable(true);
        centerPageNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Log.d("pageNumber：", "___centerPageNumber");
                if (QuickClickChecker.isQuickClick())
                    return;
                // The center slot shows page 2 on the first page when there are more than two
                // pages, and lastPage - 1 on the last page. Otherwise it shows the current page,
                // so a click does nothing.
                if (currentPage == 1 && lastPage > 2) {
                    currentPage++;
                } else if (currentPage == lastPage) {
                    currentPage--;
                } else {
                    return;
                }
                ListPager.this.loadData();
                ListPager.this.hundleButton();
                try {
                    callback.onPageChanged();
                } catch (Exception e) {
                    Log.d("error：", String.valueOf(e));
                }
            }
        });

        rightPageNumber.setClickable(true);
        rightPageNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Log.d("pageNumber：", "___rightPageNumber");
                if (QuickClickChecker.isQuickClick())
                    return;
                // The right slot shows the current page only on the last page. On page 1 with more
                // than two pages it shows page 3, hence the extra step from 1 to 3. Otherwise it
                // shows currentPage + 1, which includes page 2 when there are exactly two pages.
                if (currentPage == lastPage) {
                    return;
                } else if (currentPage == 1 && lastPage > 2) {
                    currentPage++;
                }
                currentPage++;
                ListPager.this.loadData();
                ListPager.this.hundleButton();
                try {
                    callback.onPageChanged();
                } catch (Exception e) {
                    Log.d("error：", String.valueOf(e));
                }
            }
        });

        lastBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (QuickClickChecker.isQuickClick())
                    return;
                // No reload if already on the last page, the same as the first button on page 1.
                if (currentPage != lastPage) {
                    currentPage = lastPage;
                    ListPager.this.loadData();
                    ListPager.this.hundleButton();
                    try {
                        callback.onPageChanged();
                    } catch (Exception e) {
                        Log.d("error：", String.valueOf(e));
                    }
                }
            }
        });
    }

    /**
     * Takes the total item count, derives lastPage by rounding count / pageRow up, and updates the
     * pager's visibility. For example, 7 stamps at 6 per page give ceil(7/6) = 2 pages, and 7
     * groups at 3 per page give 3.
     */
    public void setPages(int count) {

        // A count of 0 or 1 is set to a single page instead of being computed, so an empty list
        // still has lastPage 1 and never 0.
        if (1 < count) {
            lastPage = (int) Math.ceil((double) count / (double) pageRow);

        } else {
            lastPage = 1;
        }

        // When the count shrank and the current page no longer exists, move to the new last page
        // and reload it. This branch leaves visibility and button state as they are and does not
        // call hundleButton.
        if (lastPage < currentPage) {
            currentPage = lastPage;
            loadData();
        } else if (lastPage <= 1) {
            // A single page needs no paging, so the whole pager is hidden.
            pagerMain.setVisibility(View.GONE);
            firstBtn.setVisibility(View.GONE);
            lastBtn.setVisibility(View.GONE);
            prevBtn.setVisibility(View.GONE);
            nextBtn.setVisibility(View.GONE);
        } else {
            // With exactly two pages, only the center and right slots are used (see hundleButton),
            // so the left slot is set GONE. It is made visible again when a later call gives three
            // or more pages.
            if (lastPage == 2) {
                leftPageCursor.setVisibility(View.GONE);
                leftPageNumber.setVisibility(View.GONE);
            } else {
                leftPageCursor.setVisibility(View.VISIBLE);
                leftPageNumber.setVisibility(View.VISIBLE);
            }
            pagerMain.setVisibility(View.VISIBLE);
            firstBtn.setVisibility(View.VISIBLE);
            lastBtn.setVisibility(View.VISIBLE);
            prevBtn.setVisibility(View.VISIBLE);
            nextBtn.setVisibility(View.VISIBLE);
            // Refreshes enabled state, alpha and the page numbers for the current page and the new
            // lastPage.
            hundleButton();
        }
    }

    /**
     * Redraws the pager in one of three layouts: first page, last page, or a middle page. The
     * current page is the bold number with the visible cursor and gets fgTextColor, while the
     * other numbers get bgTextColor. Buttons that cannot move further are dimmed to
     * BACKGROUND_ALPHA and disabled.
     */
    private void hundleButton() {
        if (currentPage == 1) {
            firstBtn.setAlpha(BACKGROUND_ALPHA);
            prevBtn.setAlpha(BACKGROUND_ALPHA);
            nextBtn.setAlpha(FOREGROUND_ALPHA);
            lastBtn.setAlpha(FOREGROUND_ALPHA);

            firstBtn.setEnabled(false);
            prevBtn.setEnabled(false);
            nextBtn.setEnabled(true);
            lastBtn.setEnabled(true);

            leftPageNumber.setTypeface(Typeface.DEFAULT_BOLD);
            centerPageNumber.setTypeface(Typeface.DEFAULT);
            rightPageNumber.setTypeface(Typeface.DEFAULT);
            // With two pages the left slot is GONE, so the center shows page 1 as current and the
            // right shows page 2.
            if (lastPage == 2) {
                centerPageNumber.setTypeface(Typeface.DEFAULT_BOLD);

                centerPageCursor.setVisibility(View.VISIBLE);
                rightPageCursor.setVisibility(View.INVISIBLE);

                centerPageNumber.setText(String.valueOf(currentPage));
                centerPageNumber.setTextColor(fgTextColor);
                rightPageNumber.setText(String.valueOf(String.valueOf(lastPage)));
                rightPageNumber.setTextColor(bgTextColor);
            } else {
                // With three or more pages, the left slot is the current page and the next two
                // follow, e.g. 1, 2, 3.
                leftPageCursor.setVisibility(View.VISIBLE);
                centerPageCursor.setVisibility(View.INVISIBLE);
                rightPageCursor.setVisibility(View.INVISIBLE);

                leftPageNumber.setText(String.valueOf(currentPage));
                leftPageNumber.setTextColor(fgTextColor);
                centerPageNumber.setText(String.valueOf(currentPage + 1));
                centerPageNumber.setTextColor(bgTextColor);
                rightPageNumber.setText(String.valueOf(currentPage + 2));
                rightPageNumber.setTextColor(bgTextColor);
            }

        } else if (currentPage == lastPage) {
            // Last page: next/last are dimmed and disabled, and the rightmost slot holds the
            // current page.
            firstBtn.setAlpha(FOREGROUND_ALPHA);
            prevBtn.setAlpha(FOREGROUND_ALPHA);
            nextBtn.setAlpha(BACKGROUND_ALPHA);
            lastBtn.setAlpha(BACKGROUND_ALPHA);

            firstBtn.setEnabled(true);
            prevBtn.setEnabled(true);
            nextBtn.setEnabled(false);
            lastBtn.setEnabled(false);

            leftPageNumber.setTypeface(Typeface.DEFAULT);
            centerPageNumber.setTypeface(Typeface.DEFAULT);
            rightPageNumber.setTypeface(Typeface.DEFAULT_BOLD);

            // With two pages, the center shows 1 and the right shows 2 as current.
            if (lastPage == 2) {
                centerPageCursor.setVisibility(View.INVISIBLE);
                rightPageCursor.setVisibility(View.VISIBLE);

                centerPageNumber.setText(String.valueOf(lastPage - 1));
                centerPageNumber.setTextColor(bgTextColor);
                rightPageNumber.setText(String.valueOf(lastPage));
                rightPageNumber.setTextColor(fgTextColor);
            } else {
                // With three or more pages, the last three pages are shown and the last one is
                // current, e.g. 3, 4, 5 for five pages.
                leftPageCursor.setVisibility(View.INVISIBLE);
                centerPageCursor.setVisibility(View.INVISIBLE);
                rightPageCursor.setVisibility(View.VISIBLE);

                leftPageNumber.setText(String.valueOf(lastPage - 2));
                leftPageNumber.setTextColor(bgTextColor);
                centerPageNumber.setText(String.valueOf(lastPage - 1));
                centerPageNumber.setTextColor(bgTextColor);
                rightPageNumber.setText(String.valueOf(lastPage));
                rightPageNumber.setTextColor(fgTextColor);

            }
        } else {
            // Middle page: with two pages, pages 1 and 2 are both caught by the branches above, so
            // this needs lastPage of at least 3. The current page sits in the center between its
            // neighbours, e.g. 2, 3, 4 on page 3. Because 1 < currentPage < lastPage, all three
            // numbers are real pages.
            firstBtn.setAlpha(FOREGROUND_ALPHA);
            prevBtn.setAlpha(FOREGROUND_ALPHA);
            nextBtn.setAlpha(FOREGROUND_ALPHA);
            lastBtn.setAlpha(FOREGROUND_ALPHA);

            firstBtn.setEnabled(true);
            prevBtn.setEnabled(true);
            nextBtn.setEnabled(true);
            lastBtn.setEnabled(true);

            leftPageNumber.setTypeface(Typeface.DEFAULT);
            centerPageNumber.setTypeface(Typeface.DEFAULT_BOLD);
            rightPageNumber.setTypeface(Typeface.DEFAULT);

            leftPageCursor.setVisibility(View.INVISIBLE);
            centerPageCursor.setVisibility(View.VISIBLE);
            rightPageCursor.setVisibility(View.INVISIBLE);

            leftPageNumber.setText(String.valueOf(currentPage - 1));
            leftPageNumber.setTextColor(bgTextColor);
            centerPageNumber.setText(String.valueOf(currentPage));
            centerPageNumber.setTextColor(fgTextColor);
            rightPageNumber.setText(String.valueOf(currentPage + 1));
            rightPageNumber.setTextColor(bgTextColor);
        }

    }

    /**
     * Notified after each page change made from the pager's own buttons or numbers, once the new
     * page has been loaded and redrawn; setPages does not call it.
     */
    public interface PageChangedCallback {
        public void onPageChanged();
    }
}
