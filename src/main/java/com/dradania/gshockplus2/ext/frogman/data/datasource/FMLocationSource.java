/*
 * Receives diving-log lists from WatchIFReceptor and hands the newest one to LogListSource.save on
 * a background thread. registLocationTime returns early unless fine or coarse location permission
 * is granted, then stores the list in a static field. saveData compares the start time of the last
 * log entry with the static lastHandledDate, so a start time equal to the previous one is not
 * saved again. Both fields are static, so this check is shared by every instance.
 */
package com.dradania.gshockplus2.ext.frogman.data.datasource;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.dradania.gshockplus2.ext.common.util.CommonApplication;
import com.dradania.gshockplus2.ext.frogman.xamarin.WatchIFReceptor;

import java.util.Date;

public class FMLocationSource {

    private Context mContext;

    private static WatchIFReceptor.DivingLogDateList divingLog;

    private static Date lastHandledDate;

    /** コンストラクタ. */
    public FMLocationSource(){
        mContext = CommonApplication.getInstance().getApplicationContext();
    }

    public void registLocationTime(WatchIFReceptor.DivingLogDateList divingLog){
        Log.d("registLocationTime", "registLocationTime");
        //位置情報権限がOKになっていない場合はDBにいれない
        if(ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)return;

        // The background thread started by registDivingLog reads this static field when it runs,
        // not the method parameter.
        FMLocationSource.divingLog = divingLog;
        saveData();
    }

    private void saveData(){
        Log.d("onLocationChanged", "onLocationChanged___start");
        if(divingLog == null)return;
        int logCount = divingLog.logList.size();
        if(logCount == 0)return;
        // Only the last element of logList decides; e.g. logs starting at 10:00 and 10:40 are
        // keyed by 10:40.
        WatchIFReceptor.DivingPoint currentPoint = divingLog.logList.get(logCount - 1);
        Date currentTime = currentPoint.start;
        //もし同じ時刻だったら登録しない
        if(lastHandledDate != null &&currentTime.compareTo(lastHandledDate) == 0){
            return;
        }

        if(lastHandledDate != null){ Log.d("onLocationChanged", "___tmpTime:" + lastHandledDate.getTime() + ",currenttime:" + currentTime.getTime()); }
        // lastHandledDate is updated before the save thread runs, so a log with the same start time is
        // skipped even if its save fails.
        lastHandledDate = currentPoint.start;
        registDivingLog();
    }

    private void registDivingLog() {
        // Saving runs off the calling thread, and the result of LogListSource.save is not reported
        // back to the caller.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogListSource.save(divingLog);
            }
        }).start();
    }

}
