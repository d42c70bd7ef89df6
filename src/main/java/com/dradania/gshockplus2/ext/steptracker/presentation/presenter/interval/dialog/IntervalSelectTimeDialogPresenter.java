/*
 * Drives a ViewPager of interval time types with prev and next arrow buttons. The constructor
 * binds the adapter, jumps to the 1-based id without animation and sets the arrows for that page.
 * After that the caller forwards arrow clicks to selectView and page changes to onPageSelected,
 * which hides each arrow at its end of the pager.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.interval.dialog;

import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.data.entity.IntervalEntity;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.interval.dialog.IntervalSelectTimeTypePagerAdapter;

public class IntervalSelectTimeDialogPresenter {

    private ViewPager mViewPager;

    public IntervalSelectTimeDialogPresenter(View rootView, int id, IntervalEntity entity,  FragmentManager fragmentManager, ViewPager.OnPageChangeListener pageListener, View.OnClickListener clickListener) {

        mViewPager = rootView.findViewById(R.id.stw_fragment_interval_type_pager);
        mViewPager.addOnPageChangeListener(pageListener);

        IntervalSelectTimeTypePagerAdapter adapter = new IntervalSelectTimeTypePagerAdapter(fragmentManager, entity);
        mViewPager.setAdapter(adapter);
        // id is 1-based and pager positions are 0-based, so id 1 opens position 0. onPageSelected
        // is called directly because the pager reports no change when the item is already current,
        // as with position 0 right after setAdapter.
        mViewPager.setCurrentItem(id - 1, false);
        onPageSelected(rootView, id - 1);

        rootView.findViewById(R.id.stw_fragment_interval_type_page_prev).setOnClickListener(clickListener);
        rootView.findViewById(R.id.stw_fragment_interval_type_page_next).setOnClickListener(clickListener);

        // ルートビューへのタッチはすべてここで消費する
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });


    }

    public void selectView(int id) {

        // Moves one page from the current one. At position 0 a prev would give -1, which ViewPager
        // clamps back to 0, but an invisible arrow receives no clicks.
        int currentPosition = mViewPager.getCurrentItem();

        if(id == R.id.stw_fragment_interval_type_page_prev) {
            currentPosition--;
        } else if(id == R.id.stw_fragment_interval_type_page_next) {
            currentPosition++;
        } else {
            return;
        }

        mViewPager.setCurrentItem(currentPosition, true);

    }

    public void onPageSelected(View rootView, int position) {

        if(position <= 0){
            rootView.findViewById(R.id.stw_fragment_interval_type_page_prev).setVisibility(View.INVISIBLE);
        } else {
            rootView.findViewById(R.id.stw_fragment_interval_type_page_prev).setVisibility(View.VISIBLE);
        }

        // With N pages the last position is N - 1, so next is hidden there. The two checks are
        // independent, so a single page hides both arrows.
        if(position >= mViewPager.getAdapter().getCount() - 1){
            rootView.findViewById(R.id.stw_fragment_interval_type_page_next).setVisibility(View.INVISIBLE);
        } else {
            rootView.findViewById(R.id.stw_fragment_interval_type_page_next).setVisibility(View.VISIBLE);
        }

    }

}
