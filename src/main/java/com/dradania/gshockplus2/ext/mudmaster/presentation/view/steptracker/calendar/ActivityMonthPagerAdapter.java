/*
 * Serves month pages to a pager and converts between page index and month in both directions,
 * counting from year 2000 so that page = (year - 2000) * 12 + month index. Each page is an
 * ActivityMonthFragment for the first day of its month. When a different page becomes primary, the
 * previous page is told to clear its item.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.steptracker.calendar;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWHomeSettingSource;

import java.util.Calendar;
import java.util.TimeZone;

public class ActivityMonthPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Covers pages 0 through 455; getCalendar(455) gives year 2037 and month index 11.
     */
    private static final int PAGES = 456;

    private Fragment mCurrentFragment = null;

    public ActivityMonthPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public static int getPage(final Calendar calendar) {
        final int mStartYear = 2000;

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH); // 起点からの相対的なページ値を返す
        // The month is zero-based, so year 2001 with month index 2 gives 12 + 2 = 14, and
        // getCalendar(14) returns the same pair. Nothing clamps the result to 0..PAGES-1.
        return (year - mStartYear) * 12 + month;
    }

    public static Calendar getCalendar(final int page) {
        final int mStartYear = 2000;

        int year  = page / 12 + mStartYear;
        int month = page % 12;
        return getMonthCalendar(year, month);
    }

    private static Calendar getMonthCalendar(final int year, final int month) {
        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        timeZone.setRawOffset((int)MDWHomeSettingSource.getTimeZoneMilliseconds());
        // Only year, month and day are set, so the time of day stays at the current time in a zone
        // whose raw offset is the home-setting offset.
        final Calendar calendar = Calendar.getInstance(timeZone);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar;
    }

    @Override
    public Fragment getItem(int position) {
        return ActivityMonthFragment.newInstance(getCalendar(position));
    }

    @Override
    public int getCount() {
        return PAGES;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        Fragment fragment = (Fragment)object;
        // On the first call mCurrentFragment is null, so nothing is cleared.
        if (fragment != mCurrentFragment) {
            if (mCurrentFragment instanceof ActivityMonthFragment) {
                ((ActivityMonthFragment)mCurrentFragment).clearItem();
            }
            mCurrentFragment = fragment;
        }
    }

    @Override
    public Parcelable saveState() { // super.saveState() はFragmentを保持するので、上書き
        Bundle bundle = (Bundle) super.saveState();
        if (bundle == null) {
            bundle = new Bundle();
        }
        // Nulls the saved page-state array, so restoreState finds no per-page states to hand back.
        bundle.putParcelableArray("states", null);
        return bundle;
    }
}
