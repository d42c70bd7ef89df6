/*
 * Reads and stores a first-time flag for the activity notification dialog; both static methods
 * delegate to the object returned by RMWMyActivitySource.getInstance(), and nothing is kept here.
 */
package com.dradania.gshockplus2.ext.rangeman.domain.usecase.dialog;

import com.dradania.gshockplus2.ext.rangeman.data.datasource.myactivity.RMWMyActivitySource;

/**
 * マイアクティビティの通知ダイアログ
 */
public class MysctivityNotificationDialogUseCase {

    /**
     * スキップフラグ
     *
     * @return スキップフラグ
     */
    public static boolean isFirstTime() {
        return RMWMyActivitySource.getInstance().isFirstTime();
    }

    /**
     * スキップフラグの保存
     *
     * @param value スキップフラグの状態
     */
    public static void setFirstTime(final boolean value) {
        RMWMyActivitySource.getInstance().setFirstTime(value);
    }

}
