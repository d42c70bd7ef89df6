/*
 * Builds the calendar view around an ActivityCalendarPresenter. The Calendar given to newInstance
 * travels through the arguments Bundle as a Serializable and is passed, with the child fragment
 * manager, to initializeViews. Clicks, page selections and day taps relayed by the host activity
 * are all forwarded to that presenter.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.steptracker.calendar;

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
import com.dradania.gshockplus2.ext.mudmaster.domain.model.ActivityDayModel;
import com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.steptracker.calendar.ActivityCalendarPresenter;
import com.dradania.gshockplus2.ext.mudmaster.util.MudMasterApplication;

import java.util.Calendar;

public class ActivityCalendarFragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private static final String ARGS_KEY_CALENDAR = "calendar";

    private ActivityCalendarPresenter mPresenter = null;

    public static ActivityCalendarFragment newInstance(final Calendar cal) {
        final ActivityCalendarFragment fragment = new ActivityCalendarFragment();
        final Bundle bundle = new Bundle();
        bundle.putSerializable(ARGS_KEY_CALENDAR, cal);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.mdw_fragment_activity_calendar, null);

        // A new presenter is built on each view creation. The fragment is passed twice because it
        // implements both OnClickListener and OnPageChangeListener.
        mPresenter = new ActivityCalendarPresenter(view, this, this);

        // Fragments managed through the child manager belong to this fragment and are saved and
        // destroyed with it.
        final FragmentManager fragmentManager = getChildFragmentManager();

        final Calendar cal = (Calendar) getArguments().getSerializable(ARGS_KEY_CALENDAR);
        mPresenter.initializeViews(fragmentManager, cal);

        MudMasterApplication.shouldSendAnalyticsWithScreenName("MMWStepTrackerCalendar");

        return view;
    }

    /**
     * Reached through the host activity's ActivityMonthObserver method; the return value is passed
     * back unchanged.
     */
    public boolean onClickCalendarDay(final ActivityDayModel model) {
        return mPresenter.onClickCalendarDay(model);
    }

    @Override
    public void onClick(View view) {
        mPresenter.selectItem(view, getActivity());
    }

    /**
     * Only page selection is used; the scroll callbacks are left empty.
     */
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

}
