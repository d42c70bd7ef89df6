/*
 * Shows a three-page ViewPager of walkthrough pages with three radio views marking the current
 * page. Page selection sets exactly the matching radio as selected. The close button finishes the
 * activity. Back moves to the previous page, and finishes the activity from the first page. The
 * watch name from the fragment arguments is passed to the adapter so each page can choose its
 * images.
 */
package com.dradania.gshockplus2.ext.qxgv1.presentation.view.walkthrough;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.dradania.gshockplus2.ext.gravitymaster.R;

public class GVWWalkThroughFragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener {


    private ViewPager mViewPager = null;
    /**
     * Indexes 0..2 correspond to pager positions 0..2.
     */
    private View[] mPreviewRadios = null;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gvw_fragment_walk_through, null);

        // viewpager
        mViewPager = view.findViewById(R.id.gvw_fragment_walk_through_pager);
        mViewPager.addOnPageChangeListener(this);

        // radios
        mPreviewRadios = new View[] {
                view.findViewById(R.id.gvw_fragment_walk_through_radio_1),
                view.findViewById(R.id.gvw_fragment_walk_through_radio_2),
                view.findViewById(R.id.gvw_fragment_walk_through_radio_3),
        };

        // action_close
        view.findViewById(R.id.gvw_fragment_walk_through_action_close).setOnClickListener(this);

        // Requires arguments to be set, as GVWWalkThroughActivity does; a missing name passes
        // through as null.
        String bundleWatchName = getArguments().getString("WatchName");
        // The child manager nests the page fragments inside this fragment's lifecycle.
        FragmentManager fm = getChildFragmentManager();
        GVWWalkThroughPagerAdapter adapter = new GVWWalkThroughPagerAdapter(fm);
        adapter.setWatchName(bundleWatchName);
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(0, false);
        // Called directly so the first radio is marked selected as soon as the view is built.
        onPageSelected(0);
        return view;
    }

    public void onBackPressed() {
        // For example, back on page 2 animates to page 1, while back on page 0 gives -1 and
        // finishes the activity.
        int previousItem = mViewPager.getCurrentItem() - 1;
        if (previousItem < 0) {
            getActivity().finish();
        } else {
            mViewPager.setCurrentItem(previousItem, true);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // A position outside 0..2 leaves every radio unselected.
        for (int j = 0; j < mPreviewRadios.length; j++) {
            if (j == position) {
                mPreviewRadios[j].setSelected(true);
            } else {
                mPreviewRadios[j].setSelected(false);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View view) {
        // The close button is the only view registered with this listener.
        if (view.getId() == R.id.gvw_fragment_walk_through_action_close) {
            getActivity().finish();
        }
    }

}
