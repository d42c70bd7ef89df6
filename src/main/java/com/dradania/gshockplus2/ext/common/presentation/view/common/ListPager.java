/*
 * Runs a pager bar with first, previous, next and last buttons and three numbered slots with
 * cursors, all found inside the pager_layout_include child of the given view. The constructor
 * wires the listeners and leaves every button disabled. setPages then turns an item count into
 * lastPage and shows or hides the bar. Each accepted tap changes the 1-based currentPage, calls
 * loadData to pass that page to whichever presenter or callback was supplied, redraws the bar
 * through hundleButton and then notifies the PageChangedCallback. Taps are dropped while the
 * gravitymaster QuickClickChecker.isQuickClick returns true.
 */
package com.dradania.gshockplus2.ext.common.presentation.view.common;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dradania.gshockplus2.ext.common.util.CommonApplication;
import com.dradania.gshockplus2.ext.frogman.presentation.presenter.divinglist.DivingListPresenter;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.presenter.stamplist.GroupListPresenter;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.presenter.stamplist.StampListPresenter;

import java.util.Locale;

public class ListPager {

    /**
     * Items per page for the GroupListPresenter constructor; setPages divides the item count by
     * this.
     */
    private static final int GROUP_PAGE_ROW = 3;
    /**
     * Items per page for the stamp list and diving list constructors.
     */
    private static final int STAMPLIST_PAGE_ROW = 6;

    /**
     * Compared with the default locale's language code; a match mirrors the four navigation
     * buttons.
     */
    protected static final String CODE_ARABIA = "ar";

    private View mView;

    private ImageButton firstBtn;
    private ImageButton prevBtn;
    private ImageButton nextBtn;
    private ImageButton lastBtn;
    private TextView leftPageNumber;
    private TextView centerPageNumber;
    private TextView rightPageNumber;
    private ImageView leftPageCursor;
    private ImageView centerPageCursor;
    private ImageView rightPageCursor;
    private View pagerMain;

    /**
     * Used as scaleX, so -1 flips a button horizontally without changing its size.
     */
    protected float reverse = -1;

    /**
     * Text colours resolved once at construction. fgTextColor marks the current page's slot and
     * bgTextColor the other slots.
     */
    private int fgTextColor;
    private int bgTextColor;
    /**
     * Enabled buttons are drawn at full opacity, disabled ones at half.
     */
    private static final float BACKGROUND_ALPHA = 0.5f;
    private static final float FOREGROUND_ALPHA = 1.0f;

    private AnimatorSet inAnimation;

    /**
     * 1-based page shown now. initButton sets it to 1; setPages and the next handler clamp it to
     * lastPage, and the previous handler clamps it to 1.
     */
    protected int currentPage;
    public interface PageChangedCallback {
        void onPageChanged();
    }

    public interface LoadDataCallback{
        void loadData(int currentPage);
    }

    /**
     * Highest page number: 0 until setPages runs, and at least 1 after it.
     */
    private int lastPage;

    /**
     * Notified after each accepted page change. Every call sits inside a try block, so an
     * exception it throws, or the one raised when it is unset, is only logged.
     */
    PageChangedCallback callback;
    protected String language;

    /**
     * Each presenter constructor sets exactly one of these. loadData checks them in the order
     * group, stamp, diving, then loadDataCallback.
     */
    private GroupListPresenter groupListPresenter;
    private StampListPresenter stampListPresenter;
    private DivingListPresenter divingListPresenter;

    public void setCallback(PageChangedCallback callback) {
        this.callback = callback;
    }

    /**
     * Items per page and the divisor in setPages, so it should be positive.
     */
    private int pageRow;

    LoadDataCallback loadDataCallback;

    public void setLoadDataCallback(LoadDataCallback loadDataCallback) {
        this.loadDataCallback = loadDataCallback;
    }


    /**
     * Generic form: pages come from loadDataCallback and the caller picks the rows per page. The
     * presenter fields stay null, so loadData falls through to the callback.
     */
    public ListPager(View mView, LoadDataCallback loadDataCallback, int pageRow) {
        this.loadDataCallback = loadDataCallback;
        this.pageRow = pageRow;
        this.mView = mView;

        initButton();
    }

    public ListPager(View mView, DivingListPresenter divingListPresenter) {
        this.divingListPresenter = divingListPresenter;
        this.pageRow = ListPager.STAMPLIST_PAGE_ROW;
        this.mView = mView;

        initButton();
    }

    public ListPager(View mView, GroupListPresenter groupListPresenter) {
        this.groupListPresenter = groupListPresenter;
        this.pageRow = ListPager.GROUP_PAGE_ROW;
        this.mView = mView;

        initButton();
    }

    public ListPager(View mView, StampListPresenter stampListPresenter) {
        this.stampListPresenter = stampListPresenter;
        this.pageRow = ListPager.STAMPLIST_PAGE_ROW;
        this.mView = mView;

        initButton();
    }

    /**
     * load data
     */
    public void loadData(){
        // Forwards currentPage to the first non-null source in the order group, stamp, diving,
        // then loadDataCallback. If none is set, nothing is loaded.
        if(this.groupListPresenter != null){
            this.groupListPresenter.loadData(currentPage);
        }else if(this.stampListPresenter != null){
            this.stampListPresenter.loadData(currentPage);
        }else if(this.divingListPresenter != null) {
            this.divingListPresenter.loadData(currentPage);
        } else if (this.loadDataCallback != null) {
            this.loadDataCallback.loadData(currentPage);

        }
    }

    /**
     * Every view is looked up under mView's pager_layout_include child, so mView must be set
     * first. A missing id there makes construction fail at the chained findViewById.
     */
    private void initButton() {

        this.currentPage = 1;
        // The colours and the fade-in animator come from the application context of
        // CommonApplication.getInstance(), so that instance must exist before any ListPager is
        // built.
        fgTextColor =   ContextCompat.getColor(CommonApplication.getInstance().getApplicationContext(), R.color.pager_font_foreground_color);
        bgTextColor =   ContextCompat.getColor(CommonApplication.getInstance().getApplicationContext(), R.color.pager_font_background_color);

        firstBtn = (ImageButton)this.mView.findViewById(R.id.pager_layout_include).findViewById(R.id.first);
        prevBtn = (ImageButton)this.mView.findViewById(R.id.pager_layout_include).findViewById(R.id.prev);
        nextBtn = (ImageButton)this.mView.findViewById(R.id.pager_layout_include).findViewById(R.id.next);
        lastBtn = (ImageButton)this.mView.findViewById(R.id.pager_layout_include).findViewById(R.id.last);

        // Get page number text objects
        leftPageNumber = (TextView) this.mView.findViewById(R.id.pager_layout_include).findViewById(R.id.leftPageNumber);
        centerPageNumber = (TextView) this.mView.findViewById(R.id.pager_layout_include).findViewById(R.id.centerPageNumber);
        rightPageNumber = (TextView) this.mView.findViewById(R.id.pager_layout_include).findViewById(R.id.rightPageNumber);


        // Get the cursor image
        leftPageCursor = (ImageView) this.mView.findViewById(R.id.pager_layout_include).findViewById(R.id.leftPageCursor);
        centerPageCursor = (ImageView) this.mView.findViewById(R.id.pager_layout_include).findViewById(R.id.centerPageCursor);
        rightPageCursor = (ImageView) this.mView.findViewById(R.id.pager_layout_include).findViewById(R.id.rightPageCursor);

        pagerMain = this.mView.findViewById(R.id.pager_layout_include).findViewById(R.id.pager_main);

        // The buttons stay disabled until hundleButton runs from setPages or a tap, so next and
        // last cannot act before lastPage is known.
        firstBtn.setEnabled(false);
        prevBtn.setEnabled(false);
        nextBtn.setEnabled(false);
        lastBtn.setEnabled(false);

        inAnimation = (AnimatorSet) AnimatorInflater.loadAnimator(CommonApplication.getInstance().getApplicationContext(), R.animator.fade_in);

        // Read once here, so a later locale change does not mirror or unmirror the buttons of an
        // existing pager.
        language = Locale.getDefault().getLanguage();

        if (CODE_ARABIA.equals(language)) {
            firstBtn.setScaleX(reverse);
            prevBtn.setScaleX(reverse);
            nextBtn.setScaleX(reverse);
            lastBtn.setScaleX(reverse);
        }

        firstBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.QuickClickChecker.isQuickClick()) {
                    return;
                }
                // When already on page 1, there is no reload and no callback.
                if(currentPage != 1) {
                    currentPage = 1;

                    loadData();
                    hundleButton();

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
            public void onClick(View v) {
                if (com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.QuickClickChecker.isQuickClick()) {
                    return;
                }
                // Decrement first, then undo it on page 1: from page 1 the value drops to 0, is
                // reset to 1, and nothing reloads.
                currentPage = currentPage - 1;
                if(currentPage < 1) {
                    currentPage = 1;
                } else {
                    loadData();
                    hundleButton();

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
            public void onClick(View v) {
                if (com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.QuickClickChecker.isQuickClick()) {
                    return;
                }
                // Same pattern upward: a step past lastPage is clamped back and nothing reloads.
                currentPage = currentPage + 1;
                if(currentPage > lastPage) {
                    currentPage = lastPage;
                } else {
                    loadData();
                    hundleButton();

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
            public void onClick(View v) {
                Log.d("pageNumber：", "___leftPageNumber");
                if (com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.QuickClickChecker.isQuickClick()) {
                    return;
                }
                // On page 1 the left slot shows page 1 itself, so the tap does nothing.
                if(currentPage == 1) {
                    return;
                }
                // On the last page the left slot shows lastPage-2, so two steps are taken, and
                // with lastPage 5 a tap moves from 5 to 3. With only two pages a single step
                // applies. On any other page the left slot shows currentPage-1.
                if(currentPage == lastPage) {
                    if(lastPage > 2) {
                        currentPage = currentPage - 1;
                    }
                }
                currentPage = currentPage - 1;

                loadData();
                hundleButton();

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
            public void onClick(View v) {
                Log.d("pageNumber：", "___centerPageNumber");
                if (com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.QuickClickChecker.isQuickClick()) {
                    return;
                }
                // Page 1 moves to page 2 and the last page moves to the one before. Any page in
                // between, or page 1 of two pages, is the centre slot itself, so the tap is ignored.
                if(currentPage == 1 && lastPage != 2) {
                    currentPage = currentPage + 1;
                }else if(currentPage == lastPage){
                    currentPage = currentPage - 1;
                }else{
                    return;
                }

                loadData();
                hundleButton();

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
            public void onClick(View v) {
                Log.d("pageNumber：", "___rightPageNumber");
                if (com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.QuickClickChecker.isQuickClick()) {
                    return;
                }
                // On the last page the right slot shows the current page, so the tap is ignored.
                if(currentPage == lastPage) {
                    return;
                }

                // From page 1 the right slot shows page 3, so two steps are taken, and with
                // lastPage 5 page 1 goes to 3. With two pages it shows page 2 and one step
                // applies. In the middle it shows currentPage+1.
                if(currentPage == 1) {
                    if(lastPage > 2) {
                        currentPage = currentPage + 1;
                    }
                }
                currentPage = currentPage + 1;

                loadData();
                hundleButton();

                try {
                    callback.onPageChanged();
                } catch (Exception e) {
                    Log.d("error：", String.valueOf(e));
                }
            }
        });

        lastBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.QuickClickChecker.isQuickClick()) {
                    return;
                }
                // When already on the last page, there is no reload and no callback.
                if(currentPage != lastPage) {
                    currentPage = lastPage;

                    loadData();
                    hundleButton();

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
     * set load data
     * @param allDataNumber total number of items
     */
    public void setPages(int allDataNumber) {
        // lastPage is the item count divided by pageRow, rounded up: 13 items at 6 rows gives
        // ceil(2.17) = 3. Counts of 1 or less, including 0 and negatives, give one page.
        if(1 < allDataNumber) {
            lastPage = (int) Math.ceil((double)allDataNumber / (double)this.pageRow);
        } else {
            lastPage = 1;
        }
        // When the count shrinks below the current page, jump to the new last page and reload.
        // This returns before any view is updated, so the bar stays as it was until setPages is
        // called again.
        if(lastPage < currentPage) {
            currentPage = lastPage;
            loadData();
            return;
        }

        // A single page needs no navigation, so the bar and all four buttons are hidden.
        if(lastPage <= 1) {
            pagerMain.setVisibility(View.GONE);

            firstBtn.setVisibility(View.GONE);
            lastBtn.setVisibility(View.GONE);
            prevBtn.setVisibility(View.GONE);
            nextBtn.setVisibility(View.GONE);
            return;
        }

        // leftPageCursor, leftPageNumber
        if(lastPage == 2) {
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

        // Enables the buttons and fills the slots for the current page; both early returns above
        // skip this.
        hundleButton();

    }

    /**
     * Redraws the bar for one of three cases: page 1, the last page, or any page between. The
     * current page's slot gets bold type, the foreground colour and the visible cursor. On page 1,
     * first and previous are dimmed and disabled; on the last page, next and last are.
     */
    private void hundleButton(){
        // Tested first, so with lastPage 1 this branch runs, though setPages has already hidden
        // the bar.
        if(this.currentPage == 1){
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

            // With two pages, page 1 sits in the centre slot and page 2 on the right; setPages has
            // hidden the left slot.
            if(this.lastPage == 2) {
                centerPageNumber.setTypeface(Typeface.DEFAULT_BOLD);
                centerPageCursor.setVisibility(View.VISIBLE);
                rightPageCursor.setVisibility(View.INVISIBLE);

                centerPageNumber.setText(String.valueOf(this.currentPage));
                centerPageNumber.setTextColor(fgTextColor);
                rightPageNumber.setText(String.valueOf(String.valueOf(this.lastPage)));
                rightPageNumber.setTextColor(bgTextColor);
            } else {
                // Three or more pages while on page 1: the slots read 1, 2, 3 with the cursor on
                // the left.
                leftPageCursor.setVisibility(View.VISIBLE);
                centerPageCursor.setVisibility(View.INVISIBLE);
                rightPageCursor.setVisibility(View.INVISIBLE);

                leftPageNumber.setText(String.valueOf(this.currentPage));
                leftPageNumber.setTextColor(fgTextColor);
                centerPageNumber.setText(String.valueOf(this.currentPage+1));
                centerPageNumber.setTextColor(bgTextColor);
                rightPageNumber.setText(String.valueOf(this.currentPage+2));
                rightPageNumber.setTextColor(bgTextColor);
            }

        } else if(this.currentPage == this.lastPage) {
            // On the last page the right slot holds the current page. With lastPage 5 the slots
            // read 3, 4, 5; with two pages the centre shows 1 and the right shows 2.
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

            if(this.lastPage == 2) {
                centerPageCursor.setVisibility(View.INVISIBLE);
                rightPageCursor.setVisibility(View.VISIBLE);

                centerPageNumber.setText(String.valueOf(this.lastPage-1));
                centerPageNumber.setTextColor(bgTextColor);
                rightPageNumber.setText(String.valueOf(this.lastPage));
                rightPageNumber.setTextColor(fgTextColor);

            } else {
                leftPageCursor.setVisibility(View.INVISIBLE);
                centerPageCursor.setVisibility(View.INVISIBLE);
                rightPageCursor.setVisibility(View.VISIBLE);

                leftPageNumber.setText(String.valueOf(this.lastPage-2));
                leftPageNumber.setTextColor(bgTextColor);
                centerPageNumber.setText(String.valueOf(this.lastPage-1));
                centerPageNumber.setTextColor(bgTextColor);
                rightPageNumber.setText(String.valueOf(this.lastPage));
                rightPageNumber.setTextColor(fgTextColor);
            }

        } else {

            // Any page strictly between 1 and lastPage, which needs at least three pages. The
            // current page sits in the centre, so page 3 reads 2, 3, 4.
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

            leftPageNumber.setText(String.valueOf(this.currentPage-1));
            leftPageNumber.setTextColor(bgTextColor);
            centerPageNumber.setText(String.valueOf(this.currentPage));
            centerPageNumber.setTextColor(fgTextColor);
            rightPageNumber.setText(String.valueOf(this.currentPage+1));
            rightPageNumber.setTextColor(bgTextColor);
        }
    }
}
