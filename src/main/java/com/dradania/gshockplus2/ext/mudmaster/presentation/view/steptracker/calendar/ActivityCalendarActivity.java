/*
 * Opens the step-tracker calendar at a month taken from a date string extra. The string becomes a
 * Calendar shifted by the home-setting time zone and difference time, and that Calendar is handed
 * to an ActivityCalendarFragment. The activity also implements ActivityMonthObserver, so month
 * pages attached to it report day taps here, and these are relayed to the calendar fragment.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.steptracker.calendar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWHomeSettingSource;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.ActivityDayModel;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.BaseMudMasterActivity;
import com.dradania.gshockplus2.ext.mudmaster.util.MDWDateFormatManager;
import com.dradania.gshockplus2.ext.mudmaster.util.MudMasterApplication;

import java.util.Calendar;
import java.util.Date;

public class ActivityCalendarActivity extends BaseMudMasterActivity implements ActivityMonthObserver {
    public static final String INTENT_EXTRA_KEY_CALENDAR_TARGET_DATE = "target_date";

    /**
     * Activityの生成をする.
     *
     * @param context 呼び出し元のコンテキスト
     * @return カレンダー画面を起動する Intent
     */
    public static Intent createIntent(Context context, boolean isDark, String selectedDate) {
        final Intent intent = new Intent(context, ActivityCalendarActivity.class);
        intent.putExtra(INTENT_EXTRA_KEY_CALENDAR_TARGET_DATE, selectedDate);
        BaseMudMasterActivity.createBaseIntent(intent, isDark);
        return intent;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // レイアウト生成
        setContentView(R.layout.mdw_activity_step_tracker_calendar);
        // Callers must supply this extra, because its length is read at once; the length alone
        // picks the parser below.
        String dateStr = getIntent().getStringExtra(INTENT_EXTRA_KEY_CALENDAR_TARGET_DATE);

        final Date date;

        // The full timestamp length is tested first. A string of exact year-month length is parsed
        // directly, a longer string of any other length is cut to its first yyyyMM_LENGTH
        // characters and parsed as a year-month, and a shorter one falls back to the current time.
        if (dateStr.length() == MDWDateFormatManager.yyyyMMddHHmmss_LENGTH) {
            date = MDWDateFormatManager.utc0StringToDate(dateStr);
        } else if (dateStr.length() == MDWDateFormatManager.yyyyMM_LENGTH) {
            date = MDWDateFormatManager.stringToDateFromYearMonth(dateStr);
        } else if (dateStr.length() > MDWDateFormatManager.yyyyMM_LENGTH) {
            _Log.d("stringToDateFromYearMonth: origin dateStr " + dateStr);
            dateStr = dateStr.substring(0, MDWDateFormatManager.yyyyMM_LENGTH);
            _Log.d("stringToDateFromYearMonth: trimmed dateStr " + dateStr);
            date = MDWDateFormatManager.stringToDateFromYearMonth(dateStr);
        } else {
            date = new Date(System.currentTimeMillis());
        }

        // The home time zone offset is added here and the difference time is subtracted below; for
        // example, an offset of 3,600,000 and a difference of 600,000 move the instant forward by
        // 3,000,000 ms.
        date.setTime(date.getTime() + MDWHomeSettingSource.getTimeZoneMilliseconds());

        final Calendar calendar = Calendar.getInstance();
        final long currentTime = date.getTime() - MDWHomeSettingSource.getDiffTime();
        calendar.setTimeInMillis(currentTime);

        // フラグメントの生成.
        if (savedInstanceState == null) {
            // The Calendar is computed on every creation but used only when there is no saved
            // state; after recreation the restored fragment keeps its own arguments.
            final ActivityCalendarFragment fragment = ActivityCalendarFragment.newInstance(calendar);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container_step_tracker_calendar, fragment)
                    .commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MudMasterApplication.shouldSendAnalyticsWithScreenName("MMWStepTrackerCalendar");
    }

    @Override
    public boolean onClickCalendarDay(final ActivityDayModel model) {
        boolean result = false;
        // Returns false when the container holds no ActivityCalendarFragment, otherwise the
        // fragment's answer.
        final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container_step_tracker_calendar);
        if (fragment instanceof ActivityCalendarFragment) {
            result = ((ActivityCalendarFragment)fragment).onClickCalendarDay(model);
        }
        return result;
    }
}
