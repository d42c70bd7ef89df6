package com.dradania.gshockplus2.ext.steptracker.presentation.view.interval.dialog;

/** 時間選択リスナー */
public interface IntervalTimeSelectListener {

    /**
     * Type is the page number 1~5 when sent from IntervalTimeSelectFragment. Time is
     * "minute:second".
     */
    void onChanged(int type, int id, String time);
    void onChangeAndClose(int type, int id, String time);
}
