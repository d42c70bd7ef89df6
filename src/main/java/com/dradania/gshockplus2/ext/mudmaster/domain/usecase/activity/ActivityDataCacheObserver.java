/*
 * Builds the 24 hourly ActivityHourModel entries for one day when ActivityDataCache calls it
 * through its observer interface. It walks the day's step-tracker records from
 * MDWStepTrackerDataSource alongside an hour counter. An hour with no record gets a placeholder
 * stamped at the hour's start and flagged false. An hour with a record gets an entry built from
 * that record and flagged true. Records are read in list order, so the walk expects them sorted by
 * hour, and every entry carries the same calorie, step and last-update values passed in.
 */
package com.dradania.gshockplus2.ext.mudmaster.domain.usecase.activity;

import com.dradania.gshockplus2.ext.mudmaster.data.cache.ActivityDataCache;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWStepTrackerDataSource;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWStepTrackerEntity;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.ActivityHourModel;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.util.CalendarUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * ActivityDataCache から呼ばれ、一日分の時間毎のデータを作成するクラス。<br><br>
 */
public class ActivityDataCacheObserver implements ActivityDataCache.ActivityCacheObserver {
    /** 時間データ数。 */
    private static final int HOUR_DATA_NUM = 24;

    /** データ時間単位(ミリ秒)。 */
    private static final long DATA_TIME_UNITES = 60 * 60 * 1000L;

    /**
     * 指定された一日の ActivityHourModel オブジェクトリストを作成する。<br><br>
     * ActivityHourModel オブジェクトは一時間毎に生成される。<br><br>
     *
     * @param dateTime 指定された一日。
     * @param calorie_count カロリー消費
     * @param steps_count 歩数
     * @param lastUpdateTime 最終更新時刻
     * @return 作成された ActivityHourModel オブジェクトリスト。
     */
    @Override
    public List<ActivityHourModel> createHourList(Calendar dateTime, float calorie_count, float steps_count,
            long lastUpdateTime) {

        List<ActivityHourModel> resultList = new ArrayList<ActivityHourModel>();

        // May be null: listSize then counts zero records, the first loop never runs, and all 24
        // hours become placeholders.
        List<MDWStepTrackerEntity> stepTrackerList = MDWStepTrackerDataSource.getDayStepTracker(dateTime);

        ActivityHourModel hatActivityHourModel = null;

        // 指定された一日の開始日時
        Calendar startDayTime = (Calendar) dateTime.clone();
        // Midnight of the given day in the calendar's own time zone; each hour's start is this
        // plus whole hours.
        startDayTime.set(Calendar.HOUR_OF_DAY, 0);
        startDayTime.set(Calendar.MINUTE, 0);
        startDayTime.set(Calendar.SECOND, 0);
        startDayTime.set(Calendar.MILLISECOND, 0);
        long lnDayStartTime = startDayTime.getTimeInMillis();

        // ステップトラッカー情報リストのインデックス
        int listIdx = 0;

        long collDayStartTime;

        // One calendar is reused for every record, and it is a clone so setTime never changes the
        // caller's dateTime.
        Calendar stepTrackerCalendar = (Calendar) dateTime.clone();

        // ステップトラッカー情報の件数
        int listSize = stepTrackerList == null ? 0 : stepTrackerList.size();
        // 24時間分のカレンダー情報をDBからのデータから生成する。
        int i = 0;
        // Runs while both hours and records remain; i lives outside the loop so the trailing fill
        // can start where this stopped.
        for (; (i < HOUR_DATA_NUM) && (listIdx < listSize); i++) {

            // 歩数情報。一日の時刻
            MDWStepTrackerEntity stepTracker = stepTrackerList.get(listIdx);
            Date measureDate = stepTracker.getMeasureDate();
            stepTrackerCalendar.setTime(measureDate);

            int trackerIndex = CalendarUtil.getHourIndex(stepTrackerCalendar);
            // スキップ対象となる測定記録があるかをチェック
            while (trackerIndex < i && (++listIdx < listSize)) {
                // Skips records whose hour is before the current slot, such as a second record in
                // an hour already filled, so each hour takes only the first record that reaches
                // it.
                stepTracker = stepTrackerList.get(listIdx);
                measureDate = stepTracker.getMeasureDate();
                stepTrackerCalendar.setTime(measureDate);
                trackerIndex = CalendarUtil.getHourIndex(stepTrackerCalendar);
            }

            // Every remaining record was skipped; hour i is still empty, so leave i as it is and
            // let the trailing loop fill from i.
            if (listIdx >= listSize) {
                // 次のデータが無い場合は終了
                break;
            }

            // 最初のリスト時間と対象時間のチェック
            while (trackerIndex > i && i < HOUR_DATA_NUM) {
                // Placeholders for the gap before the record's hour. Example: if the first record
                // is in hour 3, hours 0, 1 and 2 get midnight plus 0, 3,600,000 and 7,200,000 ms,
                // and i stops at 3.
                collDayStartTime = lnDayStartTime + (i * DATA_TIME_UNITES);
                hatActivityHourModel = new ActivityHourModel(new Date(collDayStartTime), i, null, calorie_count,
                        steps_count, false, lastUpdateTime);

                resultList.add(hatActivityHourModel);
                i++;
            }

            // Only reached when the record's hour index is 24 or more; that record then gets no
            // entry.
            if (i >= HOUR_DATA_NUM) {
                break;
            }

            // 記録済みの時間リストを作成する(MDWStepTrackerから取得したデータで生成する)
            hatActivityHourModel = new ActivityHourModel(measureDate, trackerIndex, stepTracker, calorie_count,
                    steps_count, true, lastUpdateTime);

            // The recorded entry keeps the record's own measure time, not the hour start. If an
            // entry for this hour is already listed it is removed and the new one appended; the
            // break right after remove keeps the for-each from throwing
            // ConcurrentModificationException.
            boolean flag = true;
            for (ActivityHourModel activityHourModel : resultList) {
                if (activityHourModel.getHourIndex() == trackerIndex) {
                    resultList.remove(activityHourModel);
                    // 既にデータが記録されている
                    resultList.add(hatActivityHourModel);
                    flag = false;
                    break;
                }
            }

            // まだ記録されていない時間帯
            if (flag) {
                resultList.add(hatActivityHourModel);
            }

            listIdx++;

            // After the last record this hour is filled, so i is advanced by hand: the for loop's
            // own i++ does not run on break, and without it the trailing loop would add a second
            // entry for this hour. Example: records in hours 3 and 5 leave i at 6.
            if(listIdx >= listSize){
                i++;
                break;
            }
        }

        // 指定された時刻以降のデータを生成する
        for (int j = i; j < HOUR_DATA_NUM; j++) {

            // Placeholders for the remaining hours through 23; with no records at all this
            // produces all 24.
            collDayStartTime = lnDayStartTime + (j * DATA_TIME_UNITES);
            hatActivityHourModel = new ActivityHourModel(new Date(collDayStartTime), j, null, calorie_count,
                    steps_count, false, lastUpdateTime);

            resultList.add(hatActivityHourModel);
        }

        return resultList;
    }
}
