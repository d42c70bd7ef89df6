/*
 * Drives the walkthrough screen: a ViewPager of pages, a row of page indicator views and a label
 * that reads skip or start. The constructor wires the given listeners and picks four or five
 * indicators from the country code, hiding the fifth for "CN" or "99". initializeViews sets the
 * adapter and selects the first page. onPageSelected, selectItem and onBackPressed take the page
 * index, clicked view and back press; the indicator count decides which page is last.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.walkthrough;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.dradania.gshockplus2.ext.common.util.CountryCodeDataSource;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.FontUtil;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.LockUtil;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.walkthrough.WalkThroughActivity;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.walkthrough.WalkThroughPagerAdapter;

public class WalkThroughPresenter {
    private ViewPager mViewPager = null;
    private View[] mPreviewRadios = null;
    private TextView mSkip = null;
    /**
     * Only the fifth indicator is kept in a field; it is assigned only in the four-page branch.
     */
    private View mViewPagerCN2 = null;
    private View mViewPagerCN5 = null;

    public WalkThroughPresenter(View view, View.OnClickListener clickListener,
                                ViewPager.OnPageChangeListener pageChangeListener) {
        // The click listener is attached here, so clicks on the skip label reach the listener that
        // forwards them to selectItem.
        mSkip = (TextView) getTargetView(view, R.id.stw_fragment_walk_through_skip, clickListener);
        FontUtil.setFont(mSkip, 5);
        mViewPager = view.findViewById(R.id.stw_fragment_walk_through_pager);
        mViewPager.addOnPageChangeListener(pageChangeListener);
        // Four indicators here match the four-page tables WalkThroughPagePresenter uses for the
        // same codes.
        String countryCode = CountryCodeDataSource.getAndRefreshCountryCode(true);
        if ("CN".equals(countryCode) || "99".equals(countryCode)) {
            mPreviewRadios = new View[]{view.findViewById(R.id.stw_fragment_walk_through_preview_radio_1),
                    view.findViewById(R.id.stw_fragment_walk_through_preview_radio_2),
                    view.findViewById(R.id.stw_fragment_walk_through_preview_radio_3),
                    view.findViewById(R.id.stw_fragment_walk_through_preview_radio_4),};

            mViewPagerCN5 = view.findViewById(R.id.stw_fragment_walk_through_preview_radio_5);
            // GONE rather than INVISIBLE, so the hidden fifth indicator takes no space in the row.
            mViewPagerCN5.setVisibility(View.GONE);
        } else {
            mPreviewRadios = new View[]{view.findViewById(R.id.stw_fragment_walk_through_preview_radio_1),
                    view.findViewById(R.id.stw_fragment_walk_through_preview_radio_2),
                    view.findViewById(R.id.stw_fragment_walk_through_preview_radio_3),
                    view.findViewById(R.id.stw_fragment_walk_through_preview_radio_4),
                    view.findViewById(R.id.stw_fragment_walk_through_preview_radio_5)};
        }
    }

    public void initializeViews(FragmentManager fm) {
        WalkThroughPagerAdapter adapter = new WalkThroughPagerAdapter(fm);
        mViewPager.setAdapter(adapter);
        // Jumps to page 0 without animation; onPageSelected is then called directly so the first
        // indicator and the label are set here without relying on the pager to report the
        // selection.
        mViewPager.setCurrentItem(0, false);
        this.onPageSelected(0);
    }

    public void selectItem(View v, FragmentActivity activity) {
        // Only the skip label's id is acted on, and skip() is called only when the host is a
        // WalkThroughActivity; anything else is ignored.
        if (v.getId() == R.id.stw_fragment_walk_through_skip) {
            if (activity instanceof WalkThroughActivity) {
                ((WalkThroughActivity) activity).skip();
            }
        }
    }

    public void onPageSelected(int position) {
        // Exactly one indicator is selected for an index in range; an index out of range leaves
        // all of them unselected.
        for (int n = 0; n < mPreviewRadios.length; ++n) {
            if (n == position) {
                mPreviewRadios[n].setSelected(true);
            } else {
                mPreviewRadios[n].setSelected(false);
            }
        }
        // The last page is the indicator count minus one, so position 3 with four indicators or 4
        // with five shows the start label.
        if (position == mPreviewRadios.length - 1) {
            mSkip.setText(R.string.stw_label_start);
        } else {
            mSkip.setText(R.string.stw_walk_through_skip);
        }
    }

    public void onBackPressed(FragmentActivity activity) {
        // From page 2, prev is 1 and the pager scrolls there with animation; from page 0, prev is
        // -1 and the activity is finished instead.
        int prev = mViewPager.getCurrentItem() - 1;
        if (prev < 0) {
            // If LockUtil already reports locked the press does nothing; otherwise it locks before
            // finishing, so a repeat press while locked cannot finish the activity again.
            if (LockUtil.isLocked()) {
                return;
            }
            LockUtil.lock();
            activity.finish();
        } else {
            mViewPager.setCurrentItem(prev, true);
        }
    }

    /**
     * Returns the found view with the listener attached; the caller casts it to the type it
     * expects.
     */
    private static View getTargetView(View parent, int id, View.OnClickListener listener) {
        View view = parent.findViewById(id);
        view.setOnClickListener(listener);
        return view;
    }
}
