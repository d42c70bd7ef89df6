/*
 * Builds the target step picker: fifty entries from 1,000 to 50,000 in steps of 1,000, shown five
 * at a time in a vertical roll view. The view opens on the first entry at or above the given
 * default. Each page change is parsed back to a number and reported to the listener, and the root
 * view consumes all touches.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.setting;

import android.view.MotionEvent;
import android.view.View;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.setting.ProfileSettingUseCase;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.custom.SettingSelectData;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.custom.SelectPageVerticalRollView;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.setting.dialog.SettingsItemSelectListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TargetStepsSelectPresenter {

    /**
     * Range bounds and step; together they give (50000 - 1000) / 1000 + 1 = 50 entries.
     */
    private static final int TARGET_STEPS_MINIMUM = 1000;
    private static final int TARGET_STEPS_MAXIMUM = 50000;
    private static final int TARGET_STEPS_INTERVAL = 1000;
    private static final int MAX_DISPLAY_ITEMS = 5;

    /**
     * Receives every page change as a plain int.
     */
    private final SettingsItemSelectListener mListener;
    private final List<SettingSelectData> mSettingList;

    /**
     * Listener that calls back each time an item in the picker is selected.
     */
    private SelectPageVerticalRollView.OnChangedPageListener mDataChangeListener = new SelectPageVerticalRollView.OnChangedPageListener() {
        @Override
        public void onChangedPage(int page) {
            // Display text uses US grouping, so "12,000" loses its comma and becomes 12000 before
            // parsing.
            String display = mSettingList.get(page).getDisplay().replaceAll(",", "");
            mListener.selectTargetStepCount(Integer.parseInt(display));
        }
    };

    /**
     * Constructor:
     *
     * @param view         Layout element.
     * @param defaultValue Default value.
     * @param listener     Callback to be called when selecting an item.
     */
    public TargetStepsSelectPresenter(View view, int defaultValue, SettingsItemSelectListener listener) {
        mListener = listener;
        mSettingList = new ArrayList<>();
        int defaultPos = -1;
        for (int data = TARGET_STEPS_MINIMUM; data <= TARGET_STEPS_MAXIMUM; data += TARGET_STEPS_INTERVAL) {
            // Each entry pairs the comma-grouped display string with the use case's formatted
            // data.
            mSettingList.add(new SettingSelectData(String.format(Locale.US, "%,d", data), ProfileSettingUseCase.formattedData(data)));
            // The first entry at or above the default becomes the start page: 7500 opens on 8,000
            // at index 7, and anything up to 1000 opens on index 0.
            if ((defaultPos < 0) && (data >= defaultValue)) {
                defaultPos = (data - TARGET_STEPS_MINIMUM) / TARGET_STEPS_INTERVAL;
            }
        }
        // A default above 50,000 matches no entry and opens on the last one, index 49.
        if (defaultPos < 0) {
            defaultPos = mSettingList.size() - 1;
        }

        SelectPageVerticalRollView settingRollView = (SelectPageVerticalRollView) view.findViewById(R.id.stw_vertical_roll_selection);
        // Set data.
        settingRollView.setDataList(mSettingList, MAX_DISPLAY_ITEMS);
        // Set default page position.
        settingRollView.setFirstScrollPosition(defaultPos);
        // Set listener.
        settingRollView.setOnChangedPageListener(mDataChangeListener);
        // Returning true consumes every touch on the root, so taps on its empty parts do not reach
        // views behind the picker.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

}
