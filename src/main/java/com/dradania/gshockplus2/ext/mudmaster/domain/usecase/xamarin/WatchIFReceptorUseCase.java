/*
 * Turns data reported by the watch into stored records and reads stored records back for the home
 * screen: hourly and daily step logs, altitude logs, point memories and mission-log (activity)
 * start and stop events. Each receiving method first rebuilds watch time by subtracting the stored
 * time difference from the phone clock, using a Calendar fixed at UTC offset 0, and records that
 * as the device's last-update time. The stored time-zone offset is added only where a local
 * calendar day is needed. Mission-log handling runs through setNewActivityLogEntity and
 * updateActivityLogEntity, which attach GPS nodes, altitudes, photos and a country code before
 * saving the activity. sendAppDate must run first so that the difference and offset read by the
 * other methods are current.
 */
package com.dradania.gshockplus2.ext.mudmaster.domain.usecase.xamarin;

import android.content.Context;
import android.util.Log;

import com.dradania.gshockplus2.ext.common.util.CountryCodeDataSource;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWActivitySource;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWAltitudeDataSource;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWDemoDataSource;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWDeviceDataSource;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWHomeSettingSource;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWLocationDataSource;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWPhotoSource;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWPointSource;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWStepTrackerDailyDataSource;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWStepTrackerDataSource;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.activitylog.list.MDWMyActivityListSource;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWAltitudeEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWDeviceEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWLocationTimeEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWNodeEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPointEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWStepTrackerDailyEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWStepTrackerEntity;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.ActivityDayModel;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.activity.ActivityDataUseCase;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.setting.MDWProfileSettingUseCase;
import com.dradania.gshockplus2.ext.mudmaster.presentation.service.LocationCollectionPresenter;
import com.dradania.gshockplus2.ext.mudmaster.util.MDWDateFormatManager;
import com.dradania.gshockplus2.ext.mudmaster.util.WatchIFReceptorInternal;
import com.dradania.gshockplus2.ext.mudmaster.xamarin.WatchIFReceptor;

import io.realm.RealmList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Stateless apart from setDemoMode; every other method is static and works only through the static
 * data sources, so callers need no instance for them.
 */
public class WatchIFReceptorUseCase {
    /**
     * デモモード設定
     * @param enable
     */
    public void setDemoMode(boolean enable) {
        // Only forwards the flag; any effect of demo mode lives in the data source.
        MDWDemoDataSource.setDemoMode(enable);
    }

    /**
     * 指定日の前7日分と指定日の歩数データを取得する。
     * @param date 基準日
     * @return ホーム表示用の歩数データ
     */
    public static WatchIFReceptorInternal.StepTrackerHomeData didFindStepTrackerLog(Date date) {
        // The returned zone is given the saved home offset as its raw offset, so the calendar's
        // day fields follow the home time zone rather than the phone's zone.
        TimeZone tz = TimeZone.getTimeZone("UTC");
        tz.setRawOffset((int) MDWHomeSettingSource.getTimeZoneMilliseconds());

        Calendar calendar = Calendar.getInstance(tz); //タイムゾーン設定
        calendar.setTime(date);
        // Moving back 7 days and clearing the time gives midnight of the first of the seven
        // previous days. For a base date of the 10th, the loop reads the 3rd to the 9th and leaves
        // the calendar on midnight of the 10th for the today block.
        calendar.add(Calendar.DAY_OF_MONTH, -7);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        WatchIFReceptorInternal.StepTrackerHomeData homeData = new WatchIFReceptorInternal.StepTrackerHomeData();
        List<WatchIFReceptor.StepTrackerWeekData> weekDataList = new ArrayList<>();

        // Runs exactly seven times, one day per pass, moving forward from the oldest day.
        for (int i = 0; i < 7; i++) {
            // Calendar.MONTH is zero-based and is passed through unchanged, so getActivityDayModel
            // must accept a zero-based month.
            ActivityDayModel dayModel = ActivityDataUseCase.getActivityDayModel(calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

            WatchIFReceptor.StepTrackerWeekData weekData = new WatchIFReceptor.StepTrackerWeekData();
            weekData.date = MDWDateFormatManager.dateToString(new Date(calendar.getTimeInMillis()));
            weekData.stepCount = (int) dayModel.getStepCount();
            // カロリーは整数に丸める
            String calorie = String.format(Locale.US, "%.0f", Float.valueOf(dayModel.getCalorieConsumed()));
            weekData.calorie += (float) Integer.parseInt(calorie);

            // 新しい日付が先頭になるように追加
            weekDataList.add(0, weekData);
            // Stepping forward after each pass means the seventh pass leaves the calendar on the
            // base date itself.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            _Log.d(weekData.date + "[" + weekData.stepCount + ", " + weekData.calorie + "]");
        }

        // 当日
        WatchIFReceptor.StepTrackerDailyData dailyData = new WatchIFReceptor.StepTrackerDailyData();
        // At this point the calendar holds midnight of the requested date, so this block covers
        // the current day.
        dailyData.setDate(MDWDateFormatManager.dateToString(new Date(calendar.getTimeInMillis())));
        ActivityDayModel dayModel = ActivityDataUseCase.getActivityDayModel(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dailyData.stepCount = (int) dayModel.getStepCount();
        // Same half-up rounding to a whole kilocalorie as the weekly entries.
        String calorie = String.format(Locale.US, "%.0f", Float.valueOf(dayModel.getCalorieConsumed()));
        dailyData.calorie += (float) Integer.parseInt(calorie);

        homeData.setDayData(dailyData);
        homeData.setWeeklyData(weekDataList);
        // getTargetSteps is unboxed here, so a profile without a target step count would fail at
        // this call.
        homeData.setGoalStep(MDWProfileSettingUseCase.getProfileData().getTargetSteps().intValue());
        // The last-update time is formatted with the UTC+0 formatter, matching how the receiving
        // methods store it.
        homeData.setLastUpdate(MDWDateFormatManager.dateToStringUTC0(MDWDeviceDataSource.getLastUpdate()));
        _Log.d("[" + dailyData.stepCount + ", " + dailyData.calorie + "]");
        return homeData;
    }

    /**
     * 再接続時のアプリ日付を設定する。
     * @param date アプリ日付
     */
    public void sendAppDate(Date date, double timeZoneMilliseconds) {
        /** 日付差分設定 */
        MDWHomeSettingSource.setDiffTime(date);
        // The cast applies to timeZoneMilliseconds before the multiply, so any fraction is dropped
        // and the value is treated as whole minutes. An input of 540.0 is stored as 540 × 60000 =
        // 32400000 ms.
        MDWHomeSettingSource.setTimeZoneMilliseconds((long) timeZoneMilliseconds * (1000 * 60));
    }


    /**
     * 記録中のミッションログがあるかを返す。
     * @return 記録中の場合true
     */
    public static boolean sendNowMissionLogStatus() {
        // Assumes an active device exists. A null result would fail at getDeviceId.
        MDWDeviceEntity device = MDWDeviceDataSource.getActiveDeviceEntity();
        MDWActivityEntity activityEntity = MDWActivitySource.nowLoggingActivity(device.getDeviceId());

        // True only when the data source reports an activity still being logged for this device.
        if(activityEntity!=null){
            _Log.saveLog("sendNowMissionLogStatus:" + device.getDeviceId()+","+activityEntity.getNowStatus());
            return true;
        }
        return false;
    }

    /**
     * 時間毎と日毎の歩数・エクササイズログを登録する。
     * @param exerciseLogs 時間毎のログ
     * @param exerciseDailyLogs 日毎のログ
     */
    public static void sendStepTrackerDataResults(List<WatchIFReceptor.ExerciseHourLog> exerciseLogs, List<WatchIFReceptor.ExerciseDailyLog> exerciseDailyLogs) {

        // Watch time is derived as phone time minus the stored difference written by sendAppDate.
        long localTime = System.currentTimeMillis();
        long timeDiff = MDWHomeSettingSource.getDiffTime();
        long timezoneMilliseconds = MDWHomeSettingSource.getTimeZoneMilliseconds();

        _Log.saveLog("sendStepTrackerDataResults["+new Date(localTime).toString()+"]["+timeDiff+","+timezoneMilliseconds+"]");

        TimeZone tz = TimeZone.getTimeZone("UTC");
        // Offset 0 keeps the hour arithmetic in plain UTC. The local offset is applied only later,
        // for the daily block.
        tz.setRawOffset(0);

        Calendar calendar = Calendar.getInstance(tz); //タイムゾーン設定


        // Today
        long watchTime = localTime - timeDiff;
        calendar.setTimeInMillis(watchTime);
        // Recorded before any log is processed, so the last-update time moves forward even when
        // both lists are empty.
        MDWDeviceDataSource.setLastUpdate(calendar.getTime());        //最終受信日時設定

        // The first hourly entry is stamped with the start of the previous full hour. With watch
        // time 14:35 UTC it gets 13:00, the next entry 12:00, and so on.
        calendar.add(Calendar.HOUR_OF_DAY, -1);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // The hourly list is taken as newest first, and each entry goes one hour further into the
        // past.
        for(WatchIFReceptor.ExerciseHourLog hourLog : exerciseLogs) {

            // 更新処理
            MDWStepTrackerEntity entity = MDWStepTrackerDataSource.createDefaultData();
            entity.setMeasureDate(new Date(calendar.getTimeInMillis()));
            // Only a diagnostic: after truncation the minute should be 0, and a non-zero value is
            // just logged.
            long xx = calendar.get(Calendar.MINUTE);

            if(xx != 0){
                 _Log.d("#####"+xx+"#####");
            }

            _Log.saveLog(entity.getMeasureDate().toString()+"["+hourLog.step+","+hourLog.exercise+",]");

            //Value check
            if(hourLog.step >0 ){
                entity.setStep(hourLog.step);  // 歩数
            }
            else{
                entity.setStep(0);
            }

            if (hourLog.exercise > 0) {
                entity.setExValue(hourLog.exercise);  // Exercise１分間の数値
            } else {
                entity.setExValue(0);
            }

            MDWStepTrackerDataSource.setStepTrackerData(entity);

            // Moves the stamp back one hour for the next, older entry.
            calendar.add(Calendar.MINUTE, -60);

        }


        // Adding the home offset shifts the instant so that truncating in UTC below gives the
        // local calendar day. With offset +9 h, watch time 20:00 UTC becomes 05:00 on the next
        // day, and that day's midnight is the first daily stamp.
        watchTime = watchTime + timezoneMilliseconds;
        calendar.setTime(new Date(watchTime));

        _Log.saveLog("calendar.setTime:"+ calendar.getTime().toString());

        // Truncates to midnight of the shifted day. The stored date is that midnight expressed in
        // UTC.
        calendar.set(Calendar.HOUR_OF_DAY, 00);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);



        // Daily entries also run newest first, each one day earlier than the one before.
        for(WatchIFReceptor.ExerciseDailyLog dailyLog : exerciseDailyLogs) {

            _Log.saveLog(calendar.getTime().toString()+"["+dailyLog.stepDaily+","+dailyLog.exerciseDaily+"]");


            // An entry is skipped only when both step and exercise values are negative. A negative
            // value in one field is stored as it is if the other field is 0 or above.
            if ((dailyLog.stepDaily >= 0 || dailyLog.exerciseDaily >= 0)) {

                MDWStepTrackerDailyEntity entity = MDWStepTrackerDailyDataSource.createDefaultData();
                entity.setMeasureDate(new Date(calendar.getTimeInMillis()));
                entity.setSteps(dailyLog.stepDaily);
                entity.setExValue(dailyLog.exerciseDaily);
                MDWStepTrackerDailyDataSource.setStepTrackerDailyData(entity);
            }
            // The calendar moves back a day even for skipped entries, so later entries keep their
            // correct dates.
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        }
    }

    /**
     * ミッションログデータの更新を行う。
     */
    public static void updateMissionLogData() {
        // Only delegates the course refresh to the activity list source.
        MDWMyActivityListSource.updateCourseData();
    }
    /**
     * ミッションログの状態を更新する。
     * @param missionLogData ミッションログ情報
     */
    public static void updateMissionLogStatus(WatchIFReceptor.MissionLogData missionLogData) {

        // CONTINUE carries nothing to save, so the method returns before the last-update time is
        // touched.
        if(missionLogData.getStatus() == WatchIFReceptor.MissionLogStatus.CONTINUE.getId()){
            _Log.d("missionLogData no saved" + missionLogData.getStatus());
            return;

        }

        long localTime = System.currentTimeMillis();
        long timeDiff = MDWHomeSettingSource.getDiffTime();
        long timezoneMilliseconds = MDWHomeSettingSource.getTimeZoneMilliseconds();

        _Log.d("updateMissionLogStatus["+new Date(localTime).toString()+"]["+timeDiff+","+timezoneMilliseconds+"]");

        TimeZone tz = TimeZone.getTimeZone("UTC");
        tz.setRawOffset(0);
        Calendar calendar = Calendar.getInstance(tz);

        // Same watch-time derivation as sendStepTrackerDataResults: phone time minus the stored
        // difference.
        calendar.setTimeInMillis(System.currentTimeMillis() - MDWHomeSettingSource.getDiffTime());
        MDWDeviceDataSource.setLastUpdate(calendar.getTime());//最終受信日時設定


        // Set only on the STOP branch, and read only for the closing log message.
        boolean isErrorEnd = false;




        // Assumes an active device. The activity looked up here is the one still logging for it,
        // or null.
        MDWDeviceEntity deviceEntity = MDWDeviceDataSource.getActiveDeviceEntity();
        MDWActivityEntity activityEntity = new MDWActivityEntity();
        activityEntity = MDWActivitySource.nowLoggingActivity(deviceEntity.getDeviceId());


        Log.d("updateMissionLogStatus","MMMM:missionLogData.getDate():" + missionLogData.getDate());
        Log.d("updateMissionLogStatus","MMMM:missionLogData.getStatus():" + missionLogData.getStatus());



        // There are three cases. An open activity is closed by START, NOFUNCTION or STOP. With no
        // open activity, START with an empty date opens a new one. Any other event with a date
        // closes a timed-out activity.
        if (activityEntity != null) {
            // A START or NOFUNCTION while an activity is still open means the previous log never
            // received STOP, so it is closed here.
            if ((missionLogData.getStatus() == WatchIFReceptor.MissionLogStatus.START.getId()) || (missionLogData.getStatus() == WatchIFReceptor.MissionLogStatus.NOFUNCTION.getId()))
               {
                     // 前回のログが未完了のため、現在時刻で終了させる。(正常の場合はSTOPで終了なので発生しない)
                     Log.d("updateMissionLogStatus", "missionLogData error End!");

                    // Uses the phone's own clock, not watch time corrected by the stored
                    // difference, to close the unfinished log.
                    calendar.setTime(new Date()); // アプリ実行時の時刻に設定
                    activityEntity.setEnd_time( new Date(calendar.getTimeInMillis()));

                    // 43200000 ms is 12 hours. A log longer than that is cut to start plus 12
                    // hours and marked with changeDate.
                    if (activityEntity.getEnd_time().getTime() - activityEntity.getStart_time().getTime() > 43200000) {
                        activityEntity.setEnd_time( new Date(activityEntity.getStart_time().getTime() + 43200000));
                        activityEntity.setChangeDate(true);
                    }
                    // Forced to STOP, whatever status was received, so later lookups no longer
                    // treat the activity as logging.
                    activityEntity.setNowStatus(WatchIFReceptor.MissionLogStatus.STOP.getId());
                    // Saving through updateActivityLogEntity also collects GPS nodes, altitudes
                    // and photos for the final start-to-end range.
                    updateActivityLogEntity(activityEntity);
                    Log.d("updateMissionLogStatus", "missionLogData endTime[" + activityEntity.getEnd_time().toString() + "]");


                    // After closing the old log, only a START with an empty date opens a new one.
                    // NOFUNCTION just closes.
                    if ((missionLogData.getStatus() == WatchIFReceptor.MissionLogStatus.START.getId()) &&("".equals(missionLogData.getDate()))) {
                        setNewActivityLogEntity(missionLogData);

                    }


            } else if (missionLogData.getStatus() == WatchIFReceptor.MissionLogStatus.STOP.getId()){
                // ログは正常に終了
                Log.d("updateMissionLogStatus", "missionLogData nomal End!");

                // A normal STOP uses the date the watch sent, parsed as UTC+0, as the end time.
                calendar.setTime(MDWDateFormatManager.utc0StringToDate(missionLogData.getDate())); // 受信時点のdate
                activityEntity.setEnd_time(new Date(calendar.getTimeInMillis()));
                // The same 12-hour cap as the error branch applies.
                if (activityEntity.getEnd_time().getTime() - activityEntity.getStart_time().getTime() > 43200000) {
                    activityEntity.setEnd_time( new Date(activityEntity.getStart_time().getTime() + 43200000));
                    activityEntity.setChangeDate(true);
                }

                activityEntity.setNowStatus(missionLogData.getStatus());
                updateActivityLogEntity(activityEntity);
                Log.d("updateMissionLogStatus", "missionLogData endTime[" + activityEntity.getEnd_time().toString() + "]");

                // Location collection is stopped only on this normal-STOP path.
                LocationCollectionPresenter.stop();

                isErrorEnd = true;

            }
        } else if (missionLogData.getDate().equals("") && (missionLogData.getStatus() == WatchIFReceptor.MissionLogStatus.START.getId())) {

            Log.d("updateMissionLogStatus","MMMM:setNewActivityLogEntity:" + missionLogData.getDate());
            // With no open activity, a START with an empty date starts a fresh log.
            setNewActivityLogEntity(missionLogData);
        } else {
            // An empty date on any other status leaves everything unchanged.
            if(missionLogData.getDate().length()>0){
                calendar.setTime(MDWDateFormatManager.utc0StringToDate(missionLogData.getDate()));
                Date endDate = new Date(calendar.getTimeInMillis());

                Log.d("updateMissionLogStatus","MMMM:endDate:" + endDate);
                // Asks the source for an activity of this device that has timed out relative to
                // the received end date. If one is found, it takes that date as its end time.
                MDWActivityEntity timeOutedActivityEntity = MDWActivitySource.getTimeOutedActivity(deviceEntity.getDeviceId(), endDate);
                Log.d("updateMissionLogStatus","MMMM:timeOutedActivity:"+ timeOutedActivityEntity);

                if (timeOutedActivityEntity != null) {
                     _Log.d("MMMM:timeOutedActivity.getGPSSaved():"+ timeOutedActivityEntity.getGPSSaved());
                    timeOutedActivityEntity.setEnd_time(endDate);
                    // changeDate is cleared here, unlike the capped cases above. The entity is
                    // saved directly, without the node and photo collection in
                    // updateActivityLogEntity.
                    timeOutedActivityEntity.setChangeDate(false);
                    MDWActivitySource.setActivityLogData(timeOutedActivityEntity);
                }
            }
        }

        if (isErrorEnd) {
            _Log.d("### missionLogData no saved.Because missionLogData Error data!");
        }
    }

    /**
     * 新しいActivityLogEntityのデータを挿入する。
     * @param missionLogData ミッションログ情報
     */
    public static synchronized void setNewActivityLogEntity(WatchIFReceptor.MissionLogData missionLogData) {
        _Log.d("missionLogData new Start!");

        MDWDeviceEntity deviceEntity = MDWDeviceDataSource.getActiveDeviceEntity();

        // The start time comes from the GTS date kept by the home settings source, not from the
        // received mission-log data.
        Date startDate = MDWHomeSettingSource.getGTSDate();

        long timezoneMilliseconds = MDWHomeSettingSource.getTimeZoneMilliseconds();

        MDWActivityEntity activityEntity = MDWActivitySource.create();
        activityEntity.setStart_time(startDate);
        activityEntity.setDevice(deviceEntity);
        // The title is the start time formatted by the shared MDW date format.
        activityEntity.setTitle(MDWDateFormatManager.getInstance().getMDWDate().format(startDate));
        // Stores the offset in milliseconds as kept by sendAppDate. Point memories store minutes
        // instead.
        activityEntity.setTimeZone(timezoneMilliseconds);
        activityEntity.setNowStatus(missionLogData.getStatus());
        // Start and end are equal at creation, so the first save covers an empty time range and
        // collects no GPS nodes.
        activityEntity.setEnd_time((startDate));
        updateActivityLogEntity(activityEntity);
        _Log.d("missionLogData startTime[" + activityEntity.getStart_time().toString() + "]");

        // ログ収集可能かを判断し、可能な場合は収集を開始する。
        LocationCollectionPresenter.requestWatchCountCheck();
    }

    /**
     * コース情報を更新する。
     * @param activityEntity ActivityEntity
     */
    public static synchronized void updateActivityLogEntity(MDWActivityEntity activityEntity) {
        // Expects non-null start and end times. Both are used as query bounds below.
        _Log.d("updateActivityLogEntity startTime[" + activityEntity.getStart_time().toString() + "]");

        // Nodes, country code, photos and course are filled only when GPS was saved. Otherwise
        // only the final save runs.
        if(activityEntity.getGPSSaved()){

            // Built as a RealmList so that the cast passed to getCountryCode below is valid.
            List<MDWNodeEntity> nodeEntityList = new RealmList<>();
            List<MDWLocationTimeEntity> locationDataList = null;
            // Takes location samples between the activity's start and end. The third argument is
            // true here and false in appendPointMemoryLog.
            locationDataList = MDWLocationDataSource.getLocationList(activityEntity.getStart_time(), activityEntity.getEnd_time(), true);

            for (MDWLocationTimeEntity locationTimeEntity : locationDataList) {
                MDWNodeEntity nodeEntity = new MDWNodeEntity();
                // Latitude and longitude are stored as strings and parsed here. A non-numeric
                // value would throw NumberFormatException.
                nodeEntity.setLat(Double.parseDouble(locationTimeEntity.getLatitude()));
                nodeEntity.setLng(Double.parseDouble(locationTimeEntity.getLongitude()));
                nodeEntity.setTime(locationTimeEntity.getDate().getTime());

                nodeEntityList.add(nodeEntity);
            }

            // CountryCode更新処理
            if(nodeEntityList.size() > 0) {
                String countryCode = MDWActivitySource.getCountryCode((RealmList<MDWNodeEntity>) nodeEntityList);
                activityEntity.setCountryCode(countryCode);
            }else{
                activityEntity.setCountryCode("99"); // 仕方ないので99
            }

            // The photo lookup over the same time range is assumed to return an entity. Its photo
            // lists are then reused on this activity.
            MDWActivityEntity phtoEntity =  MDWPhotoSource.getPhotoActivity(activityEntity.getStart_time(), activityEntity.getEnd_time());

            // コピーでいい
            activityEntity.setPhotos(phtoEntity.getPhotos());


            //select photo
            // コピーでいい
           activityEntity.setSelectedPhotos(phtoEntity.getSelectedPhotos());


            // 各ノードに高度を設定してコースとして保存する。
            RealmList<MDWNodeEntity> list = new RealmList();
            // Each node's altitude is looked up for the activity's device at the node's own time.
            // A node with no altitude record gets 0.
            MDWAltitudeEntity altEntity;

            // Used only for the debug line, formatting node times as compact timestamps with
            // Locale.US digits.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);

            for (MDWNodeEntity mDWNodeEntity : nodeEntityList) {
                _Log.d("MDWNodeEntity node[" + sdf.format(mDWNodeEntity.getTime()) + " lat:" + mDWNodeEntity.getLat() + " lng:" + mDWNodeEntity.getLng() + "]");
                // 高度データがない場合は0を設定

                altEntity = MDWAltitudeDataSource.getAltitudeData(activityEntity.getDevice().getDeviceId(), new Date(mDWNodeEntity.getTime()));
                if (altEntity != null) {
                    mDWNodeEntity.setAlt(altEntity.getAltitude());
                } else {
                    mDWNodeEntity.setAlt(0);
                }

                list.add(mDWNodeEntity);
            }

            _Log.d("cource size [" + list.size());
            // The existing course is replaced only when at least one node was found, so an empty
            // lookup never clears a saved course.
            if (list.size() > 0) {
                activityEntity.setCourse(list);
            }
        }

        // Saves in every case, whether or not GPS was saved.
        MDWActivitySource.setActivityLogData(activityEntity);
    }

    /**
     * Passes the active device to the point source for its PRC country update. There is no logic
     * here.
     */
    public static void updatePrcCountryData() {
        // PRC
        MDWPointSource.updatePrcCountryData(MDWDeviceDataSource.getActiveDeviceEntity());
    }


    /**
     * アルチチュードログを登録する。
     * @param data
     */
    public static void appendAltitudeLog(WatchIFReceptor.AltPointHeadData data) {

        // An empty start date discards the whole batch. A null one would throw here.
        if(data.getStartDate().equals("")){
            _Log.d("appendAltitudeLog no StartDate!");
            return;
        }

        long localTime = System.currentTimeMillis();
        long timeDiff = MDWHomeSettingSource.getDiffTime();
        long timezoneMilliseconds = MDWHomeSettingSource.getTimeZoneMilliseconds();

        _Log.d("sendStepTrackerDataResults["+new Date(localTime).toString()+"]["+timeDiff+","+timezoneMilliseconds+"]");

        TimeZone tz = TimeZone.getTimeZone("UTC");
        tz.setRawOffset(0);

        Calendar calendar = Calendar.getInstance(tz); //タイムゾーン設定

        // The first altitude entry is stamped with the start date sent by the watch, parsed as
        // UTC+0. This same time becomes the last-update time.
        calendar.setTime(MDWDateFormatManager.utc0StringToDate(data.getStartDate()));
        MDWDeviceDataSource.setLastUpdate(calendar.getTime());        //最終受信日時設定

        // The entries are spaced 2 minutes apart, starting at the start date: 10:00, 10:02, 10:04
        // and so on.
        for (WatchIFReceptor.AltitudeHourLog hourLog : data.getAltitudeHourList()) {
            // Xamarinから送られたデータを受け取り、Realmへ登録する。
            if ((-3000 <= hourLog.getAlt()) && (hourLog.getAlt() <= 10000)) {

                MDWAltitudeEntity entity = MDWAltitudeDataSource.createDefaultData();
                entity.setMeasureDate(new Date(calendar.getTimeInMillis()));

                long xx = calendar.get(Calendar.MINUTE);

                if(xx != 0){
                    _Log.d("#####"+xx+"#####");
                }

                _Log.saveLog(entity.getMeasureDate().toString()+" alt:"+hourLog.alt);

                // Values within range but at or below 0 are saved as altitude 0.
                if(hourLog.getAlt() > 0) {
                    entity.setAltitude(hourLog.getAlt());
                }else{
                    entity.setAltitude(0);
                }
                MDWAltitudeDataSource.setAltitudeData(entity);
            } else {
                _Log.d("### appendAltitudeLog error altdata: " + hourLog.getAlt());
            }
            // Advances even for rejected entries, so a skipped second entry leaves a gap at 10:02
            // and the third entry still gets 10:04.
            calendar.add(Calendar.MINUTE, 2);
        }


    }

    /**
     *  ポイントメモリーログを登録する。
     * @param data
     */
    public static synchronized void appendPointMemoryLog(WatchIFReceptor.AltPointHeadData data, Context context) {

        // A null result from addNowLocation leads to a watch count of 1 being reported and a
        // second attempt to add the current location.
        if(LocationCollectionPresenter.addNowLocation(context) == null){
                LocationCollectionPresenter.onWatchCountResults(1, context);
                LocationCollectionPresenter.addNowLocation(context);

                MDWDeviceEntity currentDevice = MDWDeviceDataSource.getActiveDeviceEntity();
                MDWActivityEntity entity = new MDWActivityEntity();
                entity = MDWActivitySource.nowLoggingActivity(currentDevice.getDeviceId());
                int unknownCount = MDWPointSource.getUnknownCount(currentDevice);

                // If no activity is logging and the point source reports no unknown-count points,
                // location collection is stopped right after the retry.
                if (entity == null && unknownCount <= 0) {
                    // 自動停止
                    LocationCollectionPresenter.stop();
                }

        }

        Log.i("onLocationChanged", "onLocationChangedonLocationChangedappendPointMemoryLog:" + data.getPointMemoryList().size());

        long localTime = System.currentTimeMillis();
        long timeDiff = MDWHomeSettingSource.getDiffTime();
        long timezoneMilliseconds = MDWHomeSettingSource.getTimeZoneMilliseconds();

        _Log.d("sendStepTrackerDataResults["+new Date(localTime).toString()+"]["+timeDiff+","+timezoneMilliseconds+"]");

        TimeZone tz = TimeZone.getTimeZone("UTC");
        tz.setRawOffset(0);

        Calendar calendar = Calendar.getInstance(tz);

        // Same watch-time derivation as the other receivers. It is used only for the last-update
        // time, since each point takes its own date below.
        calendar.setTimeInMillis(System.currentTimeMillis() - MDWHomeSettingSource.getDiffTime());
        MDWDeviceDataSource.setLastUpdate(calendar.getTime());//最終受信日時設定

        final int deviceId = MDWDeviceDataSource.getActiveDeviceEntity().getDeviceId();

        for(int i=0;i<data.getPointMemoryList().size();i++){
            WatchIFReceptor.PointMemory log=data.getPointMemoryList().get(i);

            MDWPointEntity entity = MDWPointSource.create();
            entity.setDeviceId(deviceId);

            // Each point's date is the memo date parsed as UTC+0. A window from 2 minutes before
            // to 2 minutes after it is then built for the location lookup.
            calendar.setTime(MDWDateFormatManager.utc0StringToDate(log.getMemoDate()));
            entity.setDate(new Date(calendar.getTimeInMillis()));
            calendar.add(Calendar.MINUTE, -(2));
            Date startDate = new Date(calendar.getTimeInMillis());
            calendar.add(Calendar.MINUTE, 4);
            Date endDate = new Date(calendar.getTimeInMillis());

            // Points with an altitude outside -3000 to 10000 are skipped completely, and no point
            // entity is saved for them.
            if ((-3000 <= log.getMemoAlt()) && (log.getMemoAlt() <= 10000)) {

                MDWNodeEntity node = new MDWNodeEntity();
                node.setAlt(log.getMemoAlt());
                node.setTime(entity.getDate().getTime());


                Log.i("onLocationChanged", "onLocationChangedonLocationChangedliststartDate:" + startDate + " EndDate;" + endDate

                        + " log.getMemoDate():" + log.getMemoDate());

                // 記録時刻の前後2分の位置情報を取得
                List<MDWLocationTimeEntity> locationTimeList = MDWLocationDataSource.getLocationList(startDate, endDate, false);
                // Only the first location in the ±2-minute window sets the coordinates. With none,
                // lat and lng are left unset and the code "99" is stored.
                if (locationTimeList.size() > 0) {
                    Log.i("onLocationChanged", "onLocationChangedonLocationChangedlist:" + locationTimeList.size());

                    MDWLocationTimeEntity locationTimeEntity = locationTimeList.get(0);
                    node.setLat(Double.parseDouble(locationTimeEntity.getLatitude()));
                    node.setLng(Double.parseDouble(locationTimeEntity.getLongitude()));
                    // Country code lookup is synchronous, so each point with a location waits for
                    // it inside this synchronized method.
                    entity.setCountryCode(CountryCodeDataSource.getCountryCodeSync(node.getLat(), node.getLng()));

                } else {
                    Log.i("onLocationChanged", "onLocationChangedonLocationChangedlist111:" + locationTimeList.size());
                    entity.setCountryCode("99"); // 仕方ないので99
                }


                // A point is flagged as part of a mission log when some activity is still logging
                // at the time of saving, not at the point's own time.
                if (MDWActivitySource.nowLoggingActivity(deviceId) != null) {
                    entity.setMissionLog(true);
                }

                entity.setTitle(MDWDateFormatManager.getInstance().getMDWDate().format(entity.getDate()));
                entity.setPoint(node);
                // The offset is stored in minutes: 32400000 ms / 1000 / 60 = 540.
                entity.setTimeZone(timezoneMilliseconds / 1000 / 60); // int:minute
                entity.setDst(log.getDst());
                entity.setDstDiff(log.getDstDiff());

                MDWPointSource.setPointMemoryData(entity);
                Log.i("onLocationChanged", "onLocationChangedonLocationChangedentity:" + entity.getPoint().getLat()+" entity.getPoint().getLng():" + entity.getPoint().getLng());

            }

        }
        // After saving, the device's last activity decides which points are marked deleted around
        // its start and end.
        MDWActivityEntity activityEntity = MDWActivitySource.lastData(deviceId);


        if (activityEntity != null) {
            // 削除処理
            Date startTime = null;
            // One minute in milliseconds, added as a margin after the end time.
            long diffEndTime = (60*1000);
            startTime = new Date(activityEntity.getStart_time().getTime());
            Log.d("appendPointMemoryLog","### start time "+startTime.getTime());

            Date endTime = null;
            // An activity still running (START or CONTINUE) has no final end, so the GTS date plus
            // one minute is used. A finished activity uses its end time plus one minute.
            if(activityEntity.getNowStatus() == WatchIFReceptor.MissionLogStatus.START.getId() || activityEntity.getNowStatus() == WatchIFReceptor.MissionLogStatus.CONTINUE.getId()){
                endTime = new Date(MDWHomeSettingSource.getGTSDate().getTime() +  diffEndTime);
            }else{
                endTime = new Date(activityEntity.getEnd_time().getTime() +  diffEndTime);
            }

            Log.d("appendPointMemoryLog","### end time "+endTime.getTime());


            long diffstartTime = (60*1000);
            Date diffStart = new Date(startTime.getTime() - diffstartTime);
            // Looks at the minute just before the activity start. Deleted points are included, so
            // the check below can skip points already marked.
            List<MDWPointEntity> delStartPointList = MDWPointSource.listBetweenTimeWithDeleted(activityEntity.getDevice(), diffStart.getTime(), startTime.getTime());
            Log.d("appendPointMemoryLog","### starts point size "+delStartPointList.size());

            // Only the last element of the list, which the comments call the newest, is marked
            // deleted, and only if it is not already marked.
            if(delStartPointList.size() > 0 ) {
                // 最新
                MDWPointEntity latestPoint = delStartPointList.get(delStartPointList.size() - 1);
                if (!latestPoint.isDeleteFlg()) {
                    boolean result = MDWPointSource.setPointMemoryDeleted(latestPoint);
                    if (result) {
                        Log.d("appendPointMemoryLog", "### point memory delete start time");
                    }
                }

            }

            // 削除
            List<MDWPointEntity> delPointList = MDWPointSource.listBetweenTimeWithDeleted(activityEntity.getDevice(), startTime.getTime(), endTime.getTime());
            Log.d("appendPointMemoryLog","### point size "+delPointList.size());

            // 取得できた最新を削除
            if(delPointList.size() > 0 ) {

                // 最新
                if (!delPointList.get(delPointList.size() - 1).isDeleteFlg() &&
                        (!(activityEntity.getNowStatus() == WatchIFReceptor.MissionLogStatus.START.getId() || activityEntity.getNowStatus() == WatchIFReceptor.MissionLogStatus.CONTINUE.getId()))) {

                    boolean result = MDWPointSource.setPointMemoryDeleted(delPointList.get(delPointList.size() - 1));

                    if (result) {
                        Log.d("appendPointMemoryLog", "### point memory delete end time");
                    }
                }
            }



        }
    }






}
