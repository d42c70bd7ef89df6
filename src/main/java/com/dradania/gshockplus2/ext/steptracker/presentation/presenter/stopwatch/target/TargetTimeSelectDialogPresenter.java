/*
 * Runs a paged dialog for picking a target time type, with prev and next arrows that step a
 * ViewPager. The caller's page-change and click listeners are attached to the pager and the
 * arrows. selectView moves one page for an arrow ID, and onPageSelected hides whichever arrow
 * would lead past the first or last page.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.stopwatch.target;

import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.data.entity.TargetTimeEntity;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.stopwatch.dialog.TargetTimeSelectTypePagerAdapter;

public class TargetTimeSelectDialogPresenter {

    private ViewPager mViewPager;

    public TargetTimeSelectDialogPresenter(View view, int selectType, TargetTimeEntity entity, FragmentManager fm
            , ViewPager.OnPageChangeListener listener, View.OnClickListener onClickListener) {
        mViewPager = (ViewPager) view.findViewById(R.id.stw_fragment_target_time_type_pager);
        mViewPager.addOnPageChangeListener(listener);
        mViewPager.setAdapter(new TargetTimeSelectTypePagerAdapter(fm, entity));
        // selectType is 1-based and pages are 0-based, so selectType 1 opens page 0. The arrows
        // are set directly afterwards rather than relying on a page-change callback for the
        // starting page.
        mViewPager.setCurrentItem(selectType - 1, false);
        onPageSelected(view, selectType - 1);
        view.findViewById(R.id.stw_fragment_target_time_type_page_prev).setOnClickListener(onClickListener);
        view.findViewById(R.id.stw_fragment_target_time_type_page_next).setOnClickListener(onClickListener);

        // ViewPager の下にタッチされたときにイベントが viewpager 以外にわたらないようにするための処理
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Other IDs are ignored. ViewPager clamps an item outside the page range, so pressing an arrow
     * at either end leaves the page where it is.
     */
    public void selectView(int id) {
        int position = mViewPager.getCurrentItem();
        if (id == R.id.stw_fragment_target_time_type_page_prev) {
            mViewPager.setCurrentItem(--position, true);
        } else if (id == R.id.stw_fragment_target_time_type_page_next) {
            mViewPager.setCurrentItem(++position, true);
        }
    }

    /**
     * INVISIBLE keeps the arrows' space, so the layout does not shift. Example with 3 pages: page
     * 0 hides prev and page 2 hides next; with a single page both arrows are hidden.
     */
    public void onPageSelected(View view, int position) {
        if (position <= 0) {
            view.findViewById(R.id.stw_fragment_target_time_type_page_prev).setVisibility(View.INVISIBLE);
        } else {
            view.findViewById(R.id.stw_fragment_target_time_type_page_prev).setVisibility(View.VISIBLE);
        }
        if (position >= mViewPager.getAdapter().getCount() - 1) {
            view.findViewById(R.id.stw_fragment_target_time_type_page_next).setVisibility(View.INVISIBLE);
        } else {
            view.findViewById(R.id.stw_fragment_target_time_type_page_next).setVisibility(View.VISIBLE);
        }

    }
}
