/*
 * Calendar screen fragment that hands its view, clicks and page changes to
 * ActivityCalendarPresenter. It keeps the starting Calendar in its arguments so the value survives
 * recreation, and the activity forwards day taps here through onClickCalendarDay.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.activity.calendar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.domain.model.ActivityDayModel;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.activity.calendar.ActivityCalendarPresenter;
import com.dradania.gshockplus2.ext.steptracker.util.StepTrackerApplication;

import java.util.Calendar;

public class ActivityCalendarFragment extends Fragment
        implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /** バンドルデータキー.カレンダ*/
    private static final String ARGS_KEY_CALENDAR = "calendar";

    /** カレンダ画面のプレゼンタ*/
    private ActivityCalendarPresenter mPresenter = null;

    public static ActivityCalendarFragment newInstance(Calendar calendar) {
        Bundle args = new Bundle();
        ActivityCalendarFragment fragment = new ActivityCalendarFragment();
        // onCreateView reads the Calendar back from the arguments, so instances made other than
        // through this method have none to read.
        args.putSerializable(ARGS_KEY_CALENDAR, calendar);
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout root's layout parameters are not resolved
        // against container.
        View root = inflater.inflate(R.layout.stw_fragment_activity_calendar, null);
        // This fragment is passed twice; it implements both View.OnClickListener and
        // ViewPager.OnPageChangeListener and forwards those calls back to the presenter.
        mPresenter = new ActivityCalendarPresenter(root, this, this);

        // The child fragment manager keeps fragments the presenter adds nested inside this
        // fragment and tied to its lifecycle.
        FragmentManager fragmentManager = getChildFragmentManager();
        Calendar calendar = (Calendar) getArguments().getSerializable(ARGS_KEY_CALENDAR);
        mPresenter.initializeViews(fragmentManager, calendar);
        // Sent each time the view is created, not once per fragment instance.
        StepTrackerApplication.sendGoogleAnalyticsScreenName("STWStepTrackerCalendar");
        return root;
    }

    public boolean onClickCalendarDay(ActivityDayModel day) {
        // Depends on onCreateView having already created mPresenter.
        return mPresenter.onClickCalendarDay(day);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mPresenter.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View v) {
        mPresenter.selectItem(v, getActivity());
    }
}
