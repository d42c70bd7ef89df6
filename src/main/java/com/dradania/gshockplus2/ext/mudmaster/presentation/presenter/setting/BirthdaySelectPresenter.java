/*
 * Wraps a DatePicker for choosing a birthday. The constructor limits the selectable range, blocks
 * focus into the picker's children so no soft keyboard opens, and consumes touches on the root
 * view. initializeViews sets the starting date and the caller's change listener. onDateChanged
 * builds a Date from year, month and day and passes it to
 * SettingsItemSelectListener.selectBirthday.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.setting;

import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.setting.dialog.SettingsItemSelectListener;

import java.util.Calendar;
import java.util.Date;

/**
 * Presenter: 生年月日選択
 */
public class BirthdaySelectPresenter {
    private static final int BIRTHDAY_MINIMUM_YEAR = 1900;
    /**
     * Calendar months are zero-based, so 0 is January. The allowed range therefore runs from 1
     * January 1900 to 1 January 2100.
     */
    private static final int BIRTHDAY_MINIMUM_MONTH = 0;
    private static final int BIRTHDAY_MINIMUM_DAY = 1;

    private static final int BIRTHDAY_MAXIMUM_YEAR = 2100;
    private static final int BIRTHDAY_MAXIMUM_MONTH = 0;
    private static final int BIRTHDAY_MAXIMUM_DAY = 1;

    private final DatePicker mDatePicker;
    private final SettingsItemSelectListener mListener;

    public BirthdaySelectPresenter(final View view, SettingsItemSelectListener listener) {
        // Views取得
        mDatePicker = (DatePicker) view.findViewById(R.id.mdw_fragment_select_date_picker);

        // ソフトキーボード非表示化
        mDatePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);

        // データ上下限値
        Calendar calendarMin = Calendar.getInstance();
        // The Calendar starts at the current moment, so only the date fields change and both
        // limits keep the current time of day.
        calendarMin.set(Calendar.YEAR, BIRTHDAY_MINIMUM_YEAR);
        calendarMin.set(Calendar.MONTH, BIRTHDAY_MINIMUM_MONTH);
        calendarMin.set(Calendar.DAY_OF_MONTH, BIRTHDAY_MINIMUM_DAY);
        mDatePicker.setMinDate(calendarMin.getTimeInMillis());

        Calendar calendarMax = Calendar.getInstance();
        calendarMax.set(Calendar.YEAR, BIRTHDAY_MAXIMUM_YEAR);
        calendarMax.set(Calendar.MONTH, BIRTHDAY_MAXIMUM_MONTH);
        calendarMax.set(Calendar.DAY_OF_MONTH, BIRTHDAY_MAXIMUM_DAY);
        mDatePicker.setMaxDate(calendarMax.getTimeInMillis());

        mListener = listener;

        // 後の書き込み、key入力ができないようする
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch that reaches the root view, so the touch
                // does not fall through to what lies beneath.
                return true;
            }
        });
    }

    /**
     * 画面構成
     *
     * @param date     現在値
     * @param listener PickerListener
     */
    public void initializeViews(Date date, DatePicker.OnDateChangedListener listener) {
        // Uses the default zone, so the picker shows the date of the given instant as seen in that
        // zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        // DatePicker画面構成
        mDatePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), listener);
    }

    /**
     * 日付変更イベント
     *
     * @param year  年
     * @param month 月
     * @param day   日
     */
    public void onDateChanged(int year, int month, int day) {
        // Month is zero-based, as DatePicker supplies it. The time of day remains the current
        // time; only the date is replaced.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        // Each change is reported at once; nothing is held back until confirmation.
        mListener.selectBirthday(calendar.getTime());
    }
}
