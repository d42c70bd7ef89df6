/*
 * Two-page onboarding pager. It builds the pager with GVWReminderOnBoardingPagerAdapter, using the
 * watch name from its arguments, and marks the indicator of the selected page as selected. It
 * sends a keep-alive to the watch observer when created and on each page selection. Back moves one
 * page left and finishes the activity from the first page, and the close button finishes it at
 * once.
 */
package com.dradania.gshockplus2.ext.qxgv1.presentation.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.qxgv1.presentation.presenter.xamarin.GVWWatchIFReceptorPresenter;

public class GVWReminderOnBoardingFragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Set in onCreateView; onBackPressed relies on it, so that method must only be called after
     * the view exists.
     */
    private ViewPager mViewPager = null;
    /**
     * Indicator views indexed by page; the array length must match the adapter's page count so
     * that every page has an indicator.
     */
    private View[] mPreviewRadios = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        GVWWatchIFReceptorPresenter.requestKeepAlive();
        // Inflated without a parent, so the layout parameters of the root element are not resolved
        // against a container.
        final View parent = inflater.inflate(R.layout.gvw_fragment_reminder_on_boarding, null);
        mViewPager = (ViewPager) parent.findViewById(R.id.gvw_fragment_reminder_on_boarding_pager);
        mViewPager.addOnPageChangeListener(this);
        mPreviewRadios = new View[]{
                parent.findViewById(R.id.gvw_fragment_reminder_on_boarding_radio_1),
                parent.findViewById(R.id.gvw_fragment_reminder_on_boarding_radio_2)
        };
        parent.findViewById(R.id.gvw_fragment_reminder_on_boarding_action_close).setOnClickListener(this);

        Bundle bundle = getArguments();
        // The literal key matches the one BaseQxgv1Activity.WATCH_NAME holds; getArguments must be
        // non-null, which holds when the hosting activity created this fragment.
        String watchName = bundle.getString("WatchName");
        // The child fragment manager keeps the page fragments scoped to this fragment.
        final FragmentManager fragmentManager = getChildFragmentManager();
        GVWReminderOnBoardingPagerAdapter pagerAdapter = new GVWReminderOnBoardingPagerAdapter(fragmentManager);
        pagerAdapter.setWatchName(watchName);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setCurrentItem(0, false);
        // Called directly so that the first indicator is selected even if no page-change event
        // fires for the starting page.
        onPageSelected(0);
        return parent;
    }

    public void onBackPressed() {
        // Example: on page 1 the index is 0 and the pager animates back to it; on page 0 the index
        // is -1 and the activity finishes.
        final int index = mViewPager.getCurrentItem() - 1;
        if (index < 0) {
            getActivity().finish();
        } else {
            mViewPager.setCurrentItem(index, true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.gvw_fragment_reminder_on_boarding_action_close) {
            getActivity().finish();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        GVWWatchIFReceptorPresenter.requestKeepAlive();
        for (int i = 0; i < mPreviewRadios.length; ++i) {
            // Exactly one indicator is selected when position is 0 or 1; a position outside the
            // array leaves them all unselected.
            if (i == position) {
                mPreviewRadios[i].setSelected(true);
            } else {
                mPreviewRadios[i].setSelected(false);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
