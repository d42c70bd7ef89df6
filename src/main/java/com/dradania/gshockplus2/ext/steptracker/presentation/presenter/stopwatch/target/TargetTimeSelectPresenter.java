/*
 * Backs a time picker built from three vertical roll views, for hours (0-23), minutes (0-59) and
 * seconds (0-59). The constructor parses the starting time, fills each roll with its labels and
 * scrolls it to that value. From then on, each roll's page-change listener stores the chosen label
 * and reports all three current labels to the Listener. mHour, mMinute and mSecond are shared by
 * the three listeners, so each report joins the roll that changed with the last values of the
 * other two.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.stopwatch.target;

import android.view.View;
import android.widget.TextView;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.setting.ProfileSettingUseCase;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.FontUtil;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.custom.SettingSelectData;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.custom.SelectPageVerticalRollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TargetTimeSelectPresenter {
    private static final int MAX_DISPLAY_ITEMS = 3;
    private List<SettingSelectData> mHourList = null;
    private List<SettingSelectData> mMinuteList = null;
    private List<SettingSelectData> mSecondList = null;
    private String mHour = "";
    private String mMinute = "";
    private String mSecond = "";
    private final Listener mListener;

    /**
     * Called with all three display labels after any roll changes; it is not called for the
     * starting values.
     */
    public interface Listener {
        void sendData(String hour, String minute, String second);
    }

    /**
     * time is either "----", meaning no time, which starts all rolls at 0, or "H:M:S" with
     * optional spaces, so " 1:05:30" parses to 1, 5 and 30. A part outside 0-23 or 0-59 makes the
     * list lookups below throw, and a non-numeric part throws NumberFormatException.
     */
    public TargetTimeSelectPresenter(int type, View fragmentView, String time, Listener listener) {

        mListener = listener;
        int minute = 0;
        int hour = 0;
        int second = 0;
        if (!"----".equals(time)) {
            String[] split = time.replaceAll(" ", "").split(":");
            hour = Integer.parseInt(split[0]);
            minute = Integer.parseInt(split[1]);
            second = Integer.parseInt(split[2]);
        }
        TextView textViewType = (TextView) fragmentView.findViewById(R.id.stw_fragment_target_time_select_type);
        FontUtil.setFont(textViewType, 1);
        textViewType.setText(String.valueOf(type));
        FontUtil.setFont(fragmentView.findViewById(R.id.stw_fragment_target_time_select_hour_unit), 4);
        FontUtil.setFont(fragmentView.findViewById(R.id.stw_fragment_target_time_select_minute_unit), 4);
        FontUtil.setFont(fragmentView.findViewById(R.id.stw_fragment_target_time_select_second_unit), 4);

        SelectPageVerticalRollView hourDisplayView = (SelectPageVerticalRollView) fragmentView.findViewById(R.id.stw_fragment_target_time_select_hour);
        mHourList = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            // Hour labels are space padded ("%2d" turns 5 into " 5"), while minute and second
            // labels are zero padded ("%02d" turns 5 into "05").
            mHourList.add(new SettingSelectData(String.format(Locale.US, "%2d", i), ProfileSettingUseCase.formattedData(i)));
        }
        hourDisplayView.setDataList(mHourList, MAX_DISPLAY_ITEMS);
        hourDisplayView.setFirstScrollPosition(hour);
        // The starting label is stored so that the first report already carries valid values for
        // the rolls not yet touched.
        mHour = mHourList.get(hour).getDisplay();
        // The listener field is already set here: field initializers run before the constructor
        // body, even though the field is declared below it.
        hourDisplayView.setOnChangedPageListener(mHourChangeListener);

        SelectPageVerticalRollView minuteDisplayView = (SelectPageVerticalRollView) fragmentView.findViewById(R.id.stw_fragment_target_time_select_minute);
        mMinuteList = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            mMinuteList.add(new SettingSelectData(String.format(Locale.US, "%02d", i), ProfileSettingUseCase.formattedData(i)));
        }
        minuteDisplayView.setDataList(mMinuteList, MAX_DISPLAY_ITEMS);
        minuteDisplayView.setFirstScrollPosition(minute);
        mMinute = mMinuteList.get(minute).getDisplay();
        minuteDisplayView.setOnChangedPageListener(mMinuteChangeListener);

        SelectPageVerticalRollView secondDisplayView = (SelectPageVerticalRollView) fragmentView.findViewById(R.id.stw_fragment_target_time_select_second);
        mSecondList = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            mSecondList.add(new SettingSelectData(String.format(Locale.US, "%02d", i), ProfileSettingUseCase.formattedData(i)));
        }
        secondDisplayView.setDataList(mSecondList, MAX_DISPLAY_ITEMS);
        secondDisplayView.setFirstScrollPosition(second);
        mSecond = mSecondList.get(second).getDisplay();
        secondDisplayView.setOnChangedPageListener(mSecondChangeListener);
    }

    /**
     * A page index past the end of the list falls back to the last entry, hour 23, so the stored
     * label is always taken from the list.
     */
    private SelectPageVerticalRollView.OnChangedPageListener mHourChangeListener = new SelectPageVerticalRollView.OnChangedPageListener() {
        @Override
        public void onChangedPage(int value) {
            if (mHourList.size() > value) {
                mHour = mHourList.get(value).getDisplay();
            } else {
                mHour = mHourList.get(mHourList.size() - 1).getDisplay();
            }
            mListener.sendData(mHour, mMinute, mSecond);
        }
    };


    /**
     * Works like the hour listener, with minute 59 as the fallback.
     */
    private SelectPageVerticalRollView.OnChangedPageListener mMinuteChangeListener = new SelectPageVerticalRollView.OnChangedPageListener() {
        @Override
        public void onChangedPage(int value) {
            if (mMinuteList.size() > value) {
                mMinute = mMinuteList.get(value).getDisplay();
            } else {
                mMinute = mMinuteList.get(mMinuteList.size() - 1).getDisplay();
            }
            mListener.sendData(mHour, mMinute, mSecond);
        }
    };

    /**
     * Works like the hour listener, with second 59 as the fallback.
     */
    private SelectPageVerticalRollView.OnChangedPageListener mSecondChangeListener = new SelectPageVerticalRollView.OnChangedPageListener() {
        @Override
        public void onChangedPage(int value) {
            if (mSecondList.size() > value) {
                mSecond = mSecondList.get(value).getDisplay();
            } else {
                mSecond = mSecondList.get(mSecondList.size() - 1).getDisplay();
            }
            mListener.sendData(mHour, mMinute, mSecond);
        }
    };

}
