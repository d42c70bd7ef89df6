/*
 * Opens the activity-detail screen for one calendar day. Callers build the launch Intent through
 * one of the createIntent factories, which pass only the year, month and day as int extras after
 * createBaseIntent has added the auto-setting flag. onCreate rebuilds a Calendar from those extras
 * and hands it to a single ActivityDetailFragment.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.steptracker.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWHomeSettingSource;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.BaseMudMasterActivity;
import com.dradania.gshockplus2.ext.mudmaster.util.MudMasterApplication;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 活動量詳細画面の Activity
 *
 */
public class ActivityDetailActivity extends BaseMudMasterActivity {

    // Intent パラメータ
    private static final String INTENT_EXTRA_KEY_CALENDAR_YEAR = "calendar_year";
    private static final String INTENT_EXTRA_KEY_CALENDAR_MONTH = "calendar_month";
    private static final String INTENT_EXTRA_KEY_CALENDAR_DAY = "calendar_day";

    /**
     * Intent の生成
     *
     * @param context コンテキスト
     * @param calendar カレンダーのインスタンス
     * @return インテント インスタンス
     */
    public static Intent createIntent(Context context, Calendar calendar, boolean isAutoSettingActive) {

        Intent intent = new Intent(context, ActivityDetailActivity.class);
        createBaseIntent(intent, isAutoSettingActive);

        // Only the date fields are copied, so the hour, minute and time zone of the given calendar
        // are lost; MONTH is zero-based, so January travels as 0.
        intent.putExtra(INTENT_EXTRA_KEY_CALENDAR_YEAR, calendar.get(Calendar.YEAR));
        intent.putExtra(INTENT_EXTRA_KEY_CALENDAR_MONTH, calendar.get(Calendar.MONTH));
        intent.putExtra(INTENT_EXTRA_KEY_CALENDAR_DAY, calendar.get(Calendar.DAY_OF_MONTH));

        return intent;
    }

    /**
     * Intent の生成(当日を表示する場合)
     *
     * @param context コンテキスト
     * @return インテント インスタンス
     */
    public static Intent createIntent(Context context, boolean isAutoSettingActive) {
        // A UTC zone whose raw offset is replaced by the home-setting offset, so fields read from
        // this calendar follow that offset; for example an offset of 32400000 ms puts 23:30 UTC on
        // the next calendar day.
        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        timeZone.setRawOffset((int) MDWHomeSettingSource.getTimeZoneMilliseconds());
        Calendar today = Calendar.getInstance(timeZone);
        // The current instant is moved back by getDiffTime before the date is read, so the day
        // chosen can differ from the device's local date near midnight.
        today.setTimeInMillis(System.currentTimeMillis() - MDWHomeSettingSource.getDiffTime());

        Intent intent = new Intent(context, ActivityDetailActivity.class);
        createBaseIntent(intent, isAutoSettingActive);

        intent.putExtra(INTENT_EXTRA_KEY_CALENDAR_YEAR, today.get(Calendar.YEAR));
        intent.putExtra(INTENT_EXTRA_KEY_CALENDAR_MONTH, today.get(Calendar.MONTH));
        intent.putExtra(INTENT_EXTRA_KEY_CALENDAR_DAY, today.get(Calendar.DAY_OF_MONTH));

        return intent;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.mdw_activity_step_tracker_detail);

        // インテントデータ取得
        Intent intent = getIntent();
        // Missing extras fall back to 0, which the lenient default calendar turns into an
        // out-of-range date rather than an error.
        int cYear  = intent.getIntExtra(INTENT_EXTRA_KEY_CALENDAR_YEAR, 0);
        int cMonth = intent.getIntExtra(INTENT_EXTRA_KEY_CALENDAR_MONTH, 0);
        int cDay   = intent.getIntExtra(INTENT_EXTRA_KEY_CALENDAR_DAY, 0);

        // The date is applied in the device default zone and keeps the current time of day from
        // getInstance, so only year, month and day carry meaning for the fragment.
        Calendar calendar = Calendar.getInstance();
        calendar.set(cYear, cMonth, cDay);

        // add fragment
        if (savedInstanceState == null) {
            // Added only on a fresh start; after recreation the fragment manager restores the
            // existing fragment, so adding again would stack a second copy in the container.
            ActivityDetailFragment fragment = ActivityDetailFragment.newInstance(calendar);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container_step_tracker_detail, fragment).commit();
        }

    }

    @Override
    public void onResume() {

        super.onResume();
        // Analytics
        MudMasterApplication.shouldSendAnalyticsWithScreenName("MMWStepTrackerDetail");
    }
}
