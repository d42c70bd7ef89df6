/*
 * Maps calendar days to page numbers counted from 1 January 2000 and back again, and fills one
 * day's title and detail list. getPage turns a date into the number of days since that start date,
 * as traced below, and getCalendar adds a page number to the start date. Both work in a time zone
 * whose raw offset comes from HomeSettingSource. initializeViews loads the day's model for the
 * calendar's date and passes it, with the title, to a list adapter. It also adds a scroll listener
 * that rebinds the first list item. clearItem relies on that adapter being in place.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.activity.detail;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.data.datasource.HomeSettingSource;
import com.dradania.gshockplus2.ext.steptracker.domain.model.ActivityDayModel;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.activity.ActivityDataUseCase;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.CalendarUtil;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.FontUtil;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.activity.detail.ActivityDetailDayListAdapter;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.activity.detail.ActivityDetailFragmentItemListener;

import java.util.Calendar;
import java.util.TimeZone;

public class ActivityDetailDayPresenter {
    public static final int PAGES = 36524;
    private final TextView mTitleView;
    private final RecyclerView mRecyclerView;

    public ActivityDetailDayPresenter(View rootView) {
        mTitleView = rootView.findViewById(R.id.stw_fragment_activity_detail_common_title);
        FontUtil.setFont(mTitleView, 5);

        mRecyclerView = rootView.findViewById(R.id.stw_fragment_activity_detail_common_list);
    }

    /**
     * Scrolls back to the top and rebinds item 0. getAdapter() returns null until initializeViews
     * has set an adapter, so initializeViews must run first.
     */
    public void clearItem() {
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(0);
            mRecyclerView.getAdapter().notifyItemChanged(0);
        }
    }

    public void initializeViews(Context context, Calendar calendar, ActivityDetailFragmentItemListener clickListener, ChinaCheckListener chinaListener, Handler handler) {
        // The title is computed once, shown in the header and also passed as text to the adapter,
        // so the header and the list show the same date string.
        CharSequence title = getTitle(context, calendar);
        mTitleView.setText(title);

        // The layout manager is set before the adapter, because RecyclerView lays out no items
        // without one.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        ActivityDayModel activityModel = getActivityModel(calendar);
        ActivityDetailDayListAdapter adapter = ActivityDetailDayListAdapter.newInstance(context,
                title.toString(), activityModel, clickListener, chinaListener, handler);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Set to true whenever the top child is anything other than the map row. It arms a
            // single rebind for the next time the map row is back on top.
            private boolean mNextMapRefresh = false;

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // getChildAt(0) is the topmost attached child, so this checks which row currently
                // sits at the top of the visible list.
                if (recyclerView.getChildViewHolder(recyclerView.getChildAt(0)) instanceof ActivityDetailItemDayPresenter.MapItemViewHolder) {
                    if (mNextMapRefresh) {
                        mNextMapRefresh = false;
                        // Clearing the flag first means item 0 is rebound only once each time the
                        // map row returns to the top, not on every scroll event while it stays
                        // there.
                        recyclerView.getAdapter().notifyItemChanged(0);
                    }
                } else {
                    mNextMapRefresh = true;
                }
            }
        });
    }

    public static CharSequence getTitle(Context context, Calendar calendar) {
        return CalendarUtil.getActivityDetailTitleDisplayDate(context, calendar.getTime());
    }

    private static ActivityDayModel getActivityModel(Calendar calendar) {
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based (January is 0), and it is passed to the use case unchanged.
        int month = calendar.get(Calendar.MONTH);
        int date = calendar.get(Calendar.DATE);
        return ActivityDataUseCase.getActivityDayModel(year, month, date);
    }

    /**
     * For 1 January 2004: diff is 4, so 4*365 + 4/4 = 1461. 2004 is a leap year, so the count
     * drops to 1460, and adding day-of-year 1 gives 1461. For 1 January 2001: 365 + 0 + 1 = 366,
     * the days elapsed since 1 January 2000.
     */
    public static int getPage(@NonNull Calendar calendar) {
        int year = calendar.get(Calendar.YEAR);
        int diff = year - 2000;
        int addLeapYearDays = diff / 4;
        int diffDays = (diff * 365) + addLeapYearDays;

        // TimeZone.getTimeZone returns its own instance, so changing the raw offset here affects
        // only this lookup. The offset decides which calendar year is checked for a leap day.
        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        timeZone.setRawOffset((int) HomeSettingSource.getTimeZoneMilliseconds());
        Calendar currentYearCalendar = Calendar.getInstance(timeZone);
        currentYearCalendar.set(Calendar.YEAR, year);
        currentYearCalendar.set(Calendar.MONTH, Calendar.DECEMBER);
        currentYearCalendar.set(Calendar.DATE, 31);
        int days = currentYearCalendar.get(Calendar.DAY_OF_YEAR);
        // A 366th day on 31 December marks the target year as a leap year. Its extra day is
        // counted through DAY_OF_YEAR instead, so one day is taken off the quarter-year count.
        if (days > 365) {
            diffDays--;
        }

        diffDays = diffDays + calendar.get(Calendar.DAY_OF_YEAR);

        return diffDays;
    }

    /**
     * Reverses getPage. Page 1461 is 1 January 2000 plus 1461 days, which is 1 January 2004, and
     * page 0 is the start date itself.
     */
    public static Calendar getCalendar(int page) {
        Calendar calendar = getMinimumCalendar();
        calendar.add(Calendar.DAY_OF_YEAR, page);
        return calendar;
    }

    @NonNull
    private static Calendar getMinimumCalendar() {
        // Only year, month and date are set, so the hour and minute stay at the current time in
        // this zone, and the result keeps that time of day.
        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        timeZone.setRawOffset((int) HomeSettingSource.getTimeZoneMilliseconds());
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.set(Calendar.YEAR, 2000);
        calendar.set(Calendar.MONTH, Calendar.JANUARY);
        calendar.set(Calendar.DATE, 1);
        return calendar;
    }
}
