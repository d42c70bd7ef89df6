package com.dradania.gshockplus2.ext.mudmaster.presentation.view.setting.dialog;

import com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.custom.SettingSelectData;

import java.util.Date;

/**
 * Profile Settings 項目選択完了イベントリスナー
 */
public interface SettingsItemSelectListener {

    /**
     * 身長選択完了アクション<br> 選択ダイアログで選択された身長を 呼び出し元に通知する
     * @param select 選択値(整数部)
     * @param selectdecimal 選択値(小数部)
     */
    public void selectHeight(SettingSelectData select, SettingSelectData selectdecimal);

    /**
     * 体重選択完了アクション<br> 選択ダイアログで選択された体重を 呼び出し元に通知する
     * @param select 選択値(整数部)
     * @param selectdecimal 選択値(小数部)
     */
    public void selectWeight(SettingSelectData select, SettingSelectData selectdecimal);

    /**
     * 誕生日選択完了アクション<br> 選択ダイアログで選択された誕生日を 呼び出し元に通知する
     * @param select 時刻情報
     */
    public void selectBirthday(Date select);

    /**
     * 目標歩数選択完了アクション<br> 選択ダイアログで選択された目標歩数を 呼び出し元に通知する
     * @param select 目標歩数
     */
    public void selectTargetStepCount(int select);
}
