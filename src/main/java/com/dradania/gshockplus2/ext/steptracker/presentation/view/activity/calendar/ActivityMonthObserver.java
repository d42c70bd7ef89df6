package com.dradania.gshockplus2.ext.steptracker.presentation.view.activity.calendar;

import com.dradania.gshockplus2.ext.steptracker.domain.model.ActivityDayModel;

/**
 * 月画面用オブザーバ
 */
public interface ActivityMonthObserver {

    /**
     * カレンダを選択時の処理.
     *
     * @param data 選択日付データ
     * @return 処理結果
     */
    boolean onClickCalendarDay(ActivityDayModel data);
}
