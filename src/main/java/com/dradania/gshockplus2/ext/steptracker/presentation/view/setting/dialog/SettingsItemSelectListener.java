/*
 * Callbacks through which the setting pickers report a chosen height, weight, birthday or target
 * step count. The picker fragments implement it to relay results to their activity.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.setting.dialog;

import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.custom.SettingSelectData;

import java.util.Date;

public interface SettingsItemSelectListener {

    void selectHeight(SettingSelectData oneDigitData, SettingSelectData oneDecimalData);

    void selectWeight(SettingSelectData oneDigitData, SettingSelectData oneDecimalData);

    void selectBirthday(Date birthday);

    void selectTargetStepCount(int targetStepCount);

}
