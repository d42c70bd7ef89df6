/*
 * Sets up a two-column roller for picking a height or weight as an integer part and a decimal
 * part, and reports each change to a settings listener. The constructor picks the value lists by
 * type, finds the start positions of the given values, and configures both rollers. If the decimal
 * list is empty, only the integer roller is shown and it is widened. The two page listeners share
 * mSetting and mDecimal, so each callback sends the newly picked part together with the last value
 * of the other.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.setting;

import android.view.MotionEvent;
import android.view.View;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.setting.ProfileSettingUseCase;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.FontUtil;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.custom.SettingSelectData;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.custom.SelectPageVerticalRollView;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.setting.dialog.SettingsItemSelectListener;

import java.util.ArrayList;
import java.util.List;

public class HeightWeightSelectPresenter {

    /**
     * Type codes for the constructor; any other value leaves both lists empty and wires no views.
     */
    public static final int HEIGHT_WEIGHT_SELECTION_TYPE_HEIGHT = 0;
    public static final int HEIGHT_WEIGHT_SELECTION_TYPE_WEIGHT = 1;
    private static final int MAX_DISPLAY_ITEMS = 5;
    private final int mType;
    private final SettingsItemSelectListener mListener;
    private final List<SettingSelectData> mSettingList;
    private final List<SettingSelectData> mDecimalList;

    /**
     * Last picked integer and decimal entries; they start as the constructor arguments and are
     * updated by the page listeners.
     */
    private SettingSelectData mSetting;
    private SettingSelectData mDecimal;
    private SelectPageVerticalRollView.OnChangedPageListener mDataChangeListener =
            new SelectPageVerticalRollView.OnChangedPageListener() {
        @Override
        public void onChangedPage(int position) {
            // position indexes mSettingList directly, so the roller must show exactly this list in
            // the same order.
            SettingSelectData data = mSettingList.get(position);
            mSetting = data;

            // Only the two known types are reported; any other type sends nothing.
            switch (mType) {
                case HEIGHT_WEIGHT_SELECTION_TYPE_HEIGHT:
                    mListener.selectHeight(data, mDecimal);
                    break;
                case HEIGHT_WEIGHT_SELECTION_TYPE_WEIGHT:
                    mListener.selectWeight(data, mDecimal);
                    break;
            }
        }
    };
    private SelectPageVerticalRollView.OnChangedPageListener mDecimalChangeListener =
            new SelectPageVerticalRollView.OnChangedPageListener() {
        @Override
        public void onChangedPage(int position) {
            // Mirrors the integer listener: stores the new decimal entry and reports it with the
            // stored integer entry.
            SettingSelectData data = mDecimalList.get(position);
            mDecimal = data;

            switch (mType) {
                case HEIGHT_WEIGHT_SELECTION_TYPE_HEIGHT:
                    mListener.selectHeight(mSetting, data);
                    break;
                case HEIGHT_WEIGHT_SELECTION_TYPE_WEIGHT:
                    mListener.selectWeight(mSetting, data);
                    break;
            }
        }
    };

    public HeightWeightSelectPresenter(int type, View view,
            SettingSelectData setting, SettingSelectData decimal,
            SettingsItemSelectListener listener) {

        mType = type;
        mListener = listener;
        mSetting = setting;
        mDecimal = decimal;

        switch (type) {
            case HEIGHT_WEIGHT_SELECTION_TYPE_HEIGHT:
                mSettingList = ProfileSettingUseCase.getHeightList();
                mDecimalList = ProfileSettingUseCase.getDecimalHeightList();
                break;
            case HEIGHT_WEIGHT_SELECTION_TYPE_WEIGHT:
                mSettingList = ProfileSettingUseCase.getWeightList();
                mDecimalList = ProfileSettingUseCase.getDecimalWeightList();
                break;
            // Unknown type: the lists are kept empty so the final fields are assigned, and the
            // constructor returns before touching any views.
            default:
                mSettingList = new ArrayList<>();
                mDecimalList = new ArrayList<>();
                return;
        }

        // The search stops before the last index, which is the default when nothing matches; for
        // example, with 5 entries and no match the roller starts at index 4. An empty list gives
        // -1.
        int mInitializeSettingIndex = mSettingList.size() - 1;
        for (int settingIndex = 0; settingIndex < mInitializeSettingIndex; settingIndex++) {
            SettingSelectData data = mSettingList.get(settingIndex);
            if (data.getData().equals(setting.getData())) {
                mInitializeSettingIndex = settingIndex;
                break;
            }
        }

        // Same search for the decimal part; an empty decimal list leaves -1, which the code below
        // treats as integer-only mode.
        int mInitializeDecimalIndex = mDecimalList.size() - 1;
        for (int decimalIndex = 0; decimalIndex < mInitializeDecimalIndex; decimalIndex++) {
            SettingSelectData data = mDecimalList.get(decimalIndex);
            if (data.getData().equals(decimal.getData())) {
                mInitializeDecimalIndex = decimalIndex;
                break;
            }
        }

        Integer itemSize;
        // A non-empty decimal list selects the two-column layout with item size 21; integer-only
        // uses 17.
        if (mInitializeDecimalIndex >= 0) {
            itemSize = 21;
            // Length of the longest display string among the integer entries.
            int maxCharLen = 0;
            for (SettingSelectData d : mSettingList) {
                if (maxCharLen < d.getDisplay().length()) {
                    maxCharLen = d.getDisplay().length();
                }
            }

            // Left-pad entries with spaces so all have the same display length
            for (SettingSelectData d : mSettingList) {
                // For example, with a longest display of 3 characters, "65" becomes " 65"; this
                // changes the display text of the entries in mSettingList themselves.
                while (maxCharLen > d.getDisplay().length()) {
                    d.setDisplay(" " + d.getDisplay());
                }
            }

        } else {
            itemSize = 17;
        }

        SelectPageVerticalRollView settingRollView =
                (SelectPageVerticalRollView) view.findViewById(R.id.stw_vertical_roll_selection_integer);
        settingRollView.setDataList(mSettingList, MAX_DISPLAY_ITEMS, itemSize);
        settingRollView.setFirstScrollPosition(mInitializeSettingIndex);
        settingRollView.setOnChangedPageListener(mDataChangeListener);

        SelectPageVerticalRollView decimalRollView =
                (SelectPageVerticalRollView) view.findViewById(R.id.stw_vertical_roll_selection_decimal);
        if (mInitializeDecimalIndex >= 0) {
            // Shows the dot between the columns in font 4, and gives the decimal roller item size
            // 19 and its own start position and listener.
            FontUtil.setFont(view.findViewById(R.id.stw_vertical_roll_dot_text), 4);
            decimalRollView.setDataList(mDecimalList, MAX_DISPLAY_ITEMS, 19);
            decimalRollView.setFirstScrollPosition(mInitializeDecimalIndex);
            decimalRollView.setOnChangedPageListener(mDecimalChangeListener);
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        } else {
            // Integer-only: the integer roller's width is scaled by 80/48, so 48 becomes 80; the
            // multiply runs first so integer division loses less. The decimal roller and the dot
            // are removed from the layout.
            settingRollView.getLayoutParams().width = settingRollView.getLayoutParams().width * 80 / 48;
            decimalRollView.setVisibility(View.GONE);
            view.findViewById(R.id.stw_vertical_roll_dot).setVisibility(View.GONE);
        }

        // Consumes touches that reach the root view in both layouts, so they do not pass to views
        // behind it.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }
}
