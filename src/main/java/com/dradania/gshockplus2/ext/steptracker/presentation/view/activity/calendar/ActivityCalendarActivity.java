/*
 * Hosts the step tracker calendar. It opens an ActivityCalendarFragment on the current date as
 * derived from HomeSettingSource, and it relays day taps, which month pages deliver through
 * ActivityMonthObserver, to that fragment found by its main tag.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.activity.calendar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dradania.gshockplus2.ext.steptracker.data.datasource.HomeSettingSource;
import com.dradania.gshockplus2.ext.steptracker.domain.model.ActivityDayModel;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.BaseStepTrackerActivity;

import java.util.Calendar;
import java.util.TimeZone;

public class ActivityCalendarActivity extends BaseStepTrackerActivity implements ActivityMonthObserver {

    /**
     * 次画面の設定済みのインテントを取得する。
     *
     * @param context          コンテキスト
     * @param isUpDownTransition トランジションタイプ true:上下方向
     * @return インテント
     */
    public static Intent createIntent(Context context, boolean isUpDownTransition) {

        Intent intent = new Intent(context, ActivityCalendarActivity.class);

        // createBaseIntent writes the transition extra into this same intent, so its return value
        // is not needed.
        BaseStepTrackerActivity.createBaseIntent(intent, isUpDownTransition);
        return intent;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The zone keeps the ID UTC but takes its raw offset from HomeSettingSource, so calendar
        // fields read in that offset; an offset of 32400000 ms makes 00:00 UTC read as 09:00. The
        // time set is now minus HomeSettingSource.getDiffTime().
        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        // TimeZoneのオフセット値(ミリ秒)を設定
        timeZone.setRawOffset((int) HomeSettingSource.getTimeZoneMilliseconds());
        Calendar currentCalendar = Calendar.getInstance(timeZone);
        // 現在時刻のタイムミリ秒から差分を引いてSetする
        currentCalendar.setTimeInMillis(System.currentTimeMillis() - HomeSettingSource.getDiffTime());
        ActivityCalendarFragment fragment = ActivityCalendarFragment.newInstance(currentCalendar);

        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores the earlier one under FRAGMENT_TAG_MAIN, and the instance built above goes
        // unused.
        if (bundle == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(FRAGMENT_ID_MAIN, fragment, BaseStepTrackerActivity.FRAGMENT_TAG_MAIN);
            transaction.commit();
        }
    }

    @Override
    public boolean onClickCalendarDay(ActivityDayModel data) {
        boolean result = false;

        // Returns false when the main fragment is absent or of another type.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_MAIN);
        if (fragment instanceof ActivityCalendarFragment) {
            result = ((ActivityCalendarFragment) fragment).onClickCalendarDay(data);
        }
        return result;
    }

    @Override
    public void finish() {
        super.finish();
    }
}
