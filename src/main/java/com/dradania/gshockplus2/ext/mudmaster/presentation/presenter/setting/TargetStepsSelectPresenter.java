/*
 * Builds the target-step choices from 1,000 to 50,000 in steps of 1,000 (50 entries) and loads
 * them into a vertical roll picker, starting at the entry matching the current target. Each page
 * change is sent to the listener as a plain step count. Touches on the parent view are consumed so
 * they do not reach views behind it.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.setting;

import android.view.MotionEvent;
import android.view.View;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.setting.MDWProfileSettingUseCase;
import com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.custom.SettingSelectData;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.custom.SelectPageVerticalRollView;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.setting.dialog.SettingsItemSelectListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TargetStepsSelectPresenter {
    /** 表示する項目数 */
    private static final int MAX_DISPLAY_ITEMS = 5;
    /** 目標歩数:最小値 */
    private static final int TARGET_STEPS_MINIMUM = 1000;
    /** 目標歩数:最大値 */
    private static final int TARGET_STEPS_MAXIMUM = 50000;
    /** 目標歩数:間隔 */
    private static final int TARGET_STEPS_INTERVAL = 1000;

    /**
     * Index in this list equals the roll's display position.
     */
    private final List<SettingSelectData> mSettingList;
    private final SettingsItemSelectListener mListener;

    public TargetStepsSelectPresenter(View parentView, int targetSteps, SettingsItemSelectListener listener) {
        mListener = listener;

        // 値と表示文字列の生成
        mSettingList = new ArrayList<>();

        // 現在の目標歩数に対応する位置の設定
        int settingIndex = -1;

        for(int steps=TARGET_STEPS_MINIMUM; steps<=TARGET_STEPS_MAXIMUM; steps+=TARGET_STEPS_INTERVAL) {
            // 数値は３桁区切り
            String display = String.format(Locale.US, "%,d", steps);
            // display is grouped, such as "12,000"; data comes from the use case.
            String data = MDWProfileSettingUseCase.formattedData(steps);
            mSettingList.add(new SettingSelectData(display, data));
            // Picks the first entry at or above the target, rounding up: 12,500 gives (13000 -
            // 1000) / 1000 = 12. Targets at or below 1,000 give 0.
            if(settingIndex < 0 && steps >= targetSteps) {
                settingIndex = (steps - TARGET_STEPS_MINIMUM) / TARGET_STEPS_INTERVAL;
            }
        }

        // A target above 50,000 matches nothing and falls to the last entry, index 49.
        if(settingIndex < 0) {
            settingIndex = mSettingList.size()-1;
        }

        SelectPageVerticalRollView rollView = (SelectPageVerticalRollView) parentView.findViewById(R.id.mdw_vertical_roll_selection);
        rollView.setDataList(mSettingList, MAX_DISPLAY_ITEMS);
        rollView.setFirstScrollPosition(settingIndex);
        rollView.setOnChangedPageListener(mDataChangeListener);

        // タッチイベントを吸収する
        parentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 何もしない
                return true;
            }
        });
    }

    /**
     * ロール変更時の処理
     */
    private SelectPageVerticalRollView.OnChangedPageListener mDataChangeListener = new SelectPageVerticalRollView.OnChangedPageListener() {
        /** ページ変更 */
        @Override
        public void onChangedPage(int displayPosition) {
            // Reads the display text, not the data, and strips the commas, so "12,000" is reported
            // as 12000.
            String dataString = mSettingList.get(displayPosition).getDisplay();
            int targetSteps = Integer.parseInt(dataString.replaceAll(",", ""));
            mListener.selectTargetStepCount(targetSteps);
        }
    };
}
