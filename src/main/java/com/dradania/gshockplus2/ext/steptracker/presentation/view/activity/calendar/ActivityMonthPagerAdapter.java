/*
 * Maps ViewPager positions to months counted from January 2000, creating an ActivityMonthFragment
 * for each page. It clears a month page's selection when another page becomes primary. getPage and
 * getCalendar convert between a Calendar and a position in opposite directions.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.activity.calendar;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dradania.gshockplus2.ext.steptracker.data.datasource.HomeSettingSource;

import java.util.Calendar;
import java.util.TimeZone;

public class ActivityMonthPagerAdapter extends FragmentStatePagerAdapter {

    /** ページ数 2000年から100年分*/
    private static final int PAGES = 12 * 100;
    /** 選択カレンダ*/
    private Fragment mCurrentFragment = null;

    /**
     * コンストラクタ
     * @param fragmentManager フラグメント管理機能
     */
    public ActivityMonthPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /**
     * 2000年1月を起点として、パラメータで指定された日付のインデックス(位置)を返す。
     *
     * @param calendar　カレンダデータ
     * @return インデックス(位置)
     */
    public static int getPage(Calendar calendar) {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        // Calendar.MONTH is zero-based, so March 2024 gives (2024 - 2000) * 12 + 2 = 290. Dates
        // before 2000 give negative results, and dates from 2100 on give 1200 or more, beyond
        // getCount.
        return (year - 2000) * 12 + month;
    }

    /**
     * オフセット(位置)に対応する月のカレンダーを取得する。
     *
     * @param offset オフセット(位置)
     * @return カレンダー
     */
    public static Calendar getCalendar(int offset) {

        // Reverses getPage: 290 / 12 = 24 and 290 % 12 = 2, giving March 1, 2024.
        int year = offset / 12;
        int month = offset % 12;

        return getMonthCalendar(2000 + year, month);
    }

    /**
     *  月のカレンダーを取得する。
     *
     * @param year 年
     * @param month 月
     * @return カレンダー
     */
    private static Calendar getMonthCalendar(int year, int month) {
        // As in ActivityCalendarActivity, the UTC zone takes its offset from HomeSettingSource, so
        // the day fields follow that offset.
        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        // TimeZoneのオフセット値(ミリ秒)を設定
        timeZone.setRawOffset((int) HomeSettingSource.getTimeZoneMilliseconds());

        // getInstance starts at the current time, so only year, month and day are fixed; the time
        // of day stays that of the call.
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        return calendar;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentStatePagerAdapter asks for a new fragment only when none is held for the
        // position, then applies any state it saved for that page.
        Calendar calendar = getCalendar(position);
        return ActivityMonthFragment.newInstance(calendar);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        Fragment newCurrentFragment = (Fragment) object;

        // ViewPager calls this repeatedly for the same page, so the identity check clears the old
        // month's selection only on an actual page change; the first call has no earlier fragment
        // to clear.
        if (newCurrentFragment != mCurrentFragment) {
            if (mCurrentFragment instanceof ActivityMonthFragment) {
                ActivityMonthFragment fragment = (ActivityMonthFragment) mCurrentFragment;
                fragment.clearItem();
            }
            mCurrentFragment = newCurrentFragment;
        }
    }

    @Override
    public int getCount() {
        return PAGES;
    }
}
