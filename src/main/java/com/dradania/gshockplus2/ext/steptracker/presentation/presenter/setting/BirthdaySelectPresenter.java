/*
 * Drives a date picker for choosing a birthday. The constructor finds the picker in the given
 * view, limits it to 1 January 1900 through 1 January 2100, and makes the view swallow touches.
 * initializeViews then sets the starting date and the caller's change callback. onDateChanged
 * turns a picked year, month and day into a Date for the listener.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.setting;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.setting.dialog.SettingsItemSelectListener;

import java.util.Calendar;
import java.util.Date;

public class BirthdaySelectPresenter {

    private static final int BIRTHDAY_MINIMUM_YEAR = 1900;
    private static final int BIRTHDAY_MINIMUM_MONTH = 0;
    private static final int BIRTHDAY_MINIMUM_DAY = 1;
    private static final int BIRTHDAY_MAXIMUM_YEAR = 2100;
    private static final int BIRTHDAY_MAXIMUM_MONTH = 0;
    private static final int BIRTHDAY_MAXIMUM_DAY = 1;
    private final DatePicker mDatePicker;
    private final SettingsItemSelectListener mListener;

    public BirthdaySelectPresenter(View view, SettingsItemSelectListener listener) {
        mDatePicker = (DatePicker) view.findViewById(R.id.stw_fragment_select_date_picker);
        // Blocks the picker's child fields from taking focus.
        mDatePicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        // The calendar starts at the current moment and only year, month and day are overwritten,
        // so both bounds keep today's time of day; month 0 is January in Calendar.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, BIRTHDAY_MINIMUM_YEAR);
        calendar.set(Calendar.MONTH, BIRTHDAY_MINIMUM_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, BIRTHDAY_MINIMUM_DAY);
        mDatePicker.setMinDate(calendar.getTimeInMillis());

        // The same calendar is reused for the upper bound, giving 1 January 2100.
        calendar.set(Calendar.YEAR, BIRTHDAY_MAXIMUM_YEAR);
        calendar.set(Calendar.MONTH, BIRTHDAY_MAXIMUM_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, BIRTHDAY_MAXIMUM_DAY);
        mDatePicker.setMaxDate(calendar.getTimeInMillis());

        mListener = listener;
        // Returning true consumes every touch that reaches the root view unhandled, so it does not
        // fall through to views behind it.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Shows the given date in the picker and registers the caller's callback; the allowed range
     * has already been set by the constructor.
     */
    public void initializeViews(Date date, DatePicker.OnDateChangedListener onDateChangedListener) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        mDatePicker.init(
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
                onDateChangedListener);
    }

    /**
     * monthOfYear is zero-based, as Calendar expects; for example, (1990, 4, 15) gives 15 May 1990
     * at the current time of day.
     */
    public void onDateChanged(int year, int monthOfYear, int dayOfMonth) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, monthOfYear);
        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        mListener.selectBirthday(cal.getTime());
    }
}
