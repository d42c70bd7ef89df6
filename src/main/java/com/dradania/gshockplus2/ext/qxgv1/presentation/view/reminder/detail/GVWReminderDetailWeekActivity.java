/*
 * Weekday picker started for a result. It takes an int array of day numbers from START_KEY_WEEK
 * and puts it into GVWReminderDetailWeekFragment's arguments. When it finishes, it returns the
 * fragment's current selection under RESULT_KEY_WEEK with RESULT_OK.
 */
package com.dradania.gshockplus2.ext.qxgv1.presentation.view.reminder.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.qxgv1.presentation.view.BaseQxgv1Activity;

/**
 * リマインダー詳細の曜日選択画面のActivity.
 */
public class GVWReminderDetailWeekActivity extends BaseQxgv1Activity {

    /** 画面表示起動情報のKey. */
    public final static String START_KEY_WEEK = "START_KEY_WEEK";
    /** 復帰情報のKey. */
    public final static String RESULT_KEY_WEEK = "RESULT_KEY_WEEK";
    /** リマインダーの画面表示フラグメント. */
    private GVWReminderDetailWeekFragment mFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        int[] days = intent.getIntArrayExtra(START_KEY_WEEK);

        setContentView(R.layout.gvw_activity_reminder_detail_week);

        // フラグメント設定
        if (savedInstanceState == null) {
            setFragment(days);
        } else {
            // After recreation the fragment manager has already restored the fragment, with its
            // arguments and saved state, so it is only looked up.
            mFragment = (GVWReminderDetailWeekFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.fragment_container);
        }
    }

    /**
     * フラグメントを設定します.
     * 
     * @param days 曜日情報
     */
    private void setFragment(int[] days) {
        mFragment = new GVWReminderDetailWeekFragment();
        Bundle args = new Bundle();
        args.putIntArray(GVWReminderDetailWeekFragment.ARGS_KEY_DAYS, days);
        mFragment.setArguments(args);

        getSupportFragmentManager().beginTransaction()
        .replace(R.id.fragment_container, mFragment)
        .commit();
    }

    @Override
    public void finish() {
        // 選択した曜日を返す
        int[] days = mFragment.getDays();
        // finish runs on every way of leaving, including the fragment's back button. Each exit
        // therefore reports a result, using the mFragment set in onCreate.
        Intent intent = new Intent();
        intent.putExtra(GVWReminderDetailWeekActivity.RESULT_KEY_WEEK, days);
        setResult(Activity.RESULT_OK, intent);

        super.finish();
    }
}
