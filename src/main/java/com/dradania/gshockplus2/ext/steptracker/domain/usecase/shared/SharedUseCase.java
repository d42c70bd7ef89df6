/*
 * Builds share payloads from step-tracker and interval data. The step variant combines
 * caller-supplied day totals with a list of half-hour slot entries. These come from
 * StopTrackerDataSource and are padded up to the last calorie-count time cached in
 * ActivityDataCache, then joined by location points with formatted timestamps. Slot start times
 * and location dates are both computed in a UTC-based zone whose raw offset is the home time-zone
 * offset from HomeSettingSource. The interval variant copies an IntervalEntity field by field,
 * shifting item IDs and rewriting time separators.
 */
package com.dradania.gshockplus2.ext.steptracker.domain.usecase.shared;

import com.dradania.gshockplus2.ext.steptracker.data.cache.ActivityDataCache;
import com.dradania.gshockplus2.ext.steptracker.data.datasource.HomeSettingSource;
import com.dradania.gshockplus2.ext.steptracker.data.datasource.StepTrackerDataSource;
import com.dradania.gshockplus2.ext.steptracker.data.entity.IntervalEntity;
import com.dradania.gshockplus2.ext.steptracker.data.entity.StepTrackerEntity;
import com.dradania.gshockplus2.ext.steptracker.domain.model.LocationModel;
import com.dradania.gshockplus2.ext.steptracker.domain.model.shared.SharedIntervalModel;
import com.dradania.gshockplus2.ext.steptracker.domain.model.shared.SharedStepTrackerModel;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.setting.ProfileSettingUseCase;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.CalendarUtil;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.CalorieUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * SharedUseCaseクラス.
 */
public class SharedUseCase {
    /**
     * 共有モデルを取得.
     * @param displayDate 日付
     * @param measureDate 計測日
     * @param targetDayStep 目標歩数
     * @param walkingStride 歩幅
     * @param calorieUnit 1Time当たりの消費カロリー
     * @param locationList ロケーション情報リスト
     * @param totalDayStep 歩数
     * @param dayCalorie カロリー
     * @return 共有ステップ情報モデル{@link SharedStepTrackerModel}オブジェクト
     */
    public static SharedStepTrackerModel getSharedModel(Calendar displayDate,
                                                        String measureDate,
                                                        long targetDayStep,
                                                        float walkingStride,
                                                        float calorieUnit,
                                                        List<LocationModel> locationList,
                                                        long totalDayStep,
                                                        float dayCalorie) {

        // The age complement for the stored profile is divided by 48, the number of half-hour
        // slots createHourList covers, and subtracted. The adjusted unit feeds both per-slot
        // calorie computation and the calorie of padded slots.
        float adjustedCalorieUnit = calorieUnit - (CalorieUtil.
                getAgeComplementCalorie(ProfileSettingUseCase.getProfileData(), displayDate) / 48f);

        SharedStepTrackerModel shared = new SharedStepTrackerModel();
        shared.setMeasureDate(measureDate);
        shared.setDaySteps(totalDayStep);
        // %.0f with Locale.US rounds half up and keeps ASCII digits for parseLong, so 123.5
        // becomes 124. A NaN or infinite value produces text that parseLong rejects with an
        // exception.
        shared.setDayCalorie(Long.parseLong(
                String.format(Locale.US, "%.0f", dayCalorie)));
        shared.setTargetSteps(targetDayStep);
        shared.getHourList()
                .addAll(createHourList(displayDate, walkingStride, adjustedCalorieUnit));
        shared.getLocationList().addAll(createLocationList(locationList));
        return shared;
    }

    /**
     * 共有モデルを取得.
     * @param intervalDetail {@link IntervalEntity}
     * @return IntervalEntity共有モデル {@link SharedIntervalModel}
     */
    public static SharedIntervalModel getSharedModel(IntervalEntity intervalDetail) {
        SharedIntervalModel sharedInterval = new SharedIntervalModel();
        sharedInterval.setTitle(intervalDetail.getTitle());
        sharedInterval.setSetCount(intervalDetail.getSetCount());
        // Each stored item ID is shifted down by one, so an entity ID of 3 is shared as 2; item
        // values are copied unchanged.
        sharedInterval.setItem1Id(intervalDetail.getItem1Id () - 1);
        sharedInterval.setItem2Id(intervalDetail.getItem2Id() - 1);
        sharedInterval.setItem3Id(intervalDetail.getItem3Id() - 1);
        sharedInterval.setItem4Id(intervalDetail.getItem4Id() - 1);
        sharedInterval.setItem5Id(intervalDetail.getItem5Id() - 1);
        sharedInterval.setItem1Val(intervalDetail.getItem1Val ());
        sharedInterval.setItem2Val(intervalDetail.getItem2Val());
        sharedInterval.setItem3Val(intervalDetail.getItem3Val());
        sharedInterval.setItem4Val(intervalDetail.getItem4Val());
        sharedInterval.setItem5Val(intervalDetail.getItem5Val());
        // Both minute and second marks become colons, so a stored time such as 12'34"56 is shared
        // as 12:34:56.
        sharedInterval.setTotalTime(
                intervalDetail.getTotalTime().replaceAll("'", ":").replaceAll("\"", ":"));
        sharedInterval.setGrossTime(
                intervalDetail.getGrossTime().replaceAll("'", ":").replaceAll("\"", ":"));
        return sharedInterval;
    }

    /**
     *ステップ情報を作成.
     * @param displayDate 日付
     * @param walkingStride 歩幅
     * @param calorieUnit 1Time当たりの消費カロリー
     */
    private static List<SharedStepTrackerModel.HourModel> createHourList(Calendar displayDate,
                                                                        float walkingStride,
                                                                        float calorieUnit) {
        // Last calorie-count time in epoch milliseconds; it is passed to CalorieUtil for each
        // recorded slot and also limits how far empty slots are padded below.
        long lastTime = ActivityDataCache.getCalorieCountLastTime();
        boolean exist = true;

        List<SharedStepTrackerModel.HourModel> hourList = new ArrayList<>();

        List<StepTrackerEntity> trackerList = StepTrackerDataSource.getDayStepTracker(displayDate);
        // Pool of unclaimed slot indexes 0 to 47. Removing an index claims that slot, so a later
        // record for the same slot, or an index outside 0 to 47, fails the removal and is skipped.
        List<Integer> hourIndexList = new ArrayList<>();
        for (int count = 0; count < 48; count++) {
            hourIndexList.add(count);
        }

        if (trackerList != null) {
                for (StepTrackerEntity entity : trackerList) {

                    Date measureDate = entity.getMeasureDate();
                    int hourIndex = CalendarUtil.getHourIndex(measureDate);
                    // 同じ時間枠のデータは最初の1件のみ使用する
                    if (!hourIndexList.remove(Integer.valueOf(hourIndex))) {
                        continue;
                    }

                    SharedStepTrackerModel.HourModel model = new SharedStepTrackerModel.HourModel();
                    model.setHourIndex(hourIndex);
                    model.setStep1(entity.getStep1());
                    model.setStep2(entity.getStep2());
                    model.setStep3(entity.getStep3());
                    model.setStep4(entity.getStep4());
                    model.setStep5(entity.getStep5());

                    float calorie = CalorieUtil
                            .getCalorie(entity, walkingStride, calorieUnit
                                    ,  measureDate.getTime(), lastTime);
                    model.setCalorie(
                            Long.parseLong(String.format(Locale.US, "%.0f", calorie)));
                    // Only an exactly zero float calorie zeroes the five step counts. A calorie
                    // such as 0.3 is stored as 0 after rounding but keeps its steps.
                    if (calorie == 0) {
                        model.setStep1(0L);
                        model.setStep2(0L);
                        model.setStep3(0L);
                        model.setStep4(0L);
                        model.setStep5(0L);
                    }
                    hourList.add(model);
                }
        }

        // Ascending hourIndex order is required by the padding loop below, which compares each
        // list position with the slot index.
        Collections.sort(hourList, new Comparator<SharedStepTrackerModel.HourModel>() {
            @Override
            public int compare(SharedStepTrackerModel.HourModel model,
                               SharedStepTrackerModel.HourModel model2) {
                if (model.getHourIndex() == model2.getHourIndex()) {
                    return 0;
                } else if (model.getHourIndex() < model2.getHourIndex()) {
                    return -1;
                } else {
                    return 1;
                }
            }
        });

        // A UTC zone given the home offset, set to midnight of the display date, makes timeMills
        // the start of slot 0 in home time.
        TimeZone utc = TimeZone.getTimeZone("UTC");
        utc.setRawOffset((int)HomeSettingSource.getTimeZoneMilliseconds());
        Calendar calendar = Calendar.getInstance(utc);
        calendar.setTime(displayDate.getTime());

        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        long timeMills = calendar.getTimeInMillis();

        // データの無い30分枠を最終計測時刻まで補完する
        for (int count = 0; count < 48; count++) {
            // Entries are sorted with unique indexes, so the entry at position count has hourIndex
            // of at least count. An equal index means the slot exists; a larger one, or a short
            // list, means slot count is missing. Example: indexes [0, 2] with lastTime between the
            // starts of slots 3 and 4 insert slot 1 at position 1 and slot 3 at position 3, then
            // stop at slot 4.
            if (hourList.size() > count && hourList.get(count).hourIndex <= count) {
                continue;
            }

            // The offset is computed in int arithmetic, at most 84,600,000 for count 47, so it
            // stays in range before widening when added to timeMills.
            exist = (count * 30 * 60 * 1000) + timeMills <= lastTime;

            if (!exist) {
                // Padding stops at the first missing slot that starts after lastTime. Recorded
                // entries beyond that point stay in the list, but later gaps remain unfilled.
                break;
            }

            SharedStepTrackerModel.HourModel model = new SharedStepTrackerModel.HourModel();
            model.setHourIndex(count);
            model.setStep1(0L);
            model.setStep2(0L);
            model.setStep3(0L);
            model.setStep4(0L);
            model.setStep5(0L);
            // Padded slots carry zero steps and the rounded adjusted calorie unit rather than a
            // value from CalorieUtil.
            model.setCalorie(Long.parseLong(String.format(Locale.US,
                    "%.0f", calorieUnit)));
            hourList.add(count, model);
        }
        return hourList;
    }

    /**
     * 指定日時をホームのタイムゾーンで文字列に変換する.
     * @return 日時文字列
     */
    private static String getLocationDate(Calendar calendar) {

        // A fresh home-offset zone and formatter are built on every call. Only the calendar's
        // instant is read, and its own zone is ignored; Locale.US keeps the digits ASCII.
        TimeZone utc = TimeZone.getTimeZone("UTC");
        utc.setRawOffset((int)HomeSettingSource.getTimeZoneMilliseconds());
        DateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss.SSS", Locale.US);
        utcFormat.setTimeZone(utc);

        return utcFormat.format(calendar.getTime());
    }

    /**
     * 行動位置情報を作成.
     * @param locationList 行動位置情報リスト
     */
    private static List<SharedStepTrackerModel.LocationModel> createLocationList(
                                                            List<LocationModel> locationList) {

        List<SharedStepTrackerModel.LocationModel> sharedLocationList = new ArrayList<>();

        TimeZone utc = TimeZone.getTimeZone("UTC");
        utc.setRawOffset((int)HomeSettingSource.getTimeZoneMilliseconds());
        Calendar calendar = Calendar.getInstance(utc);

        // One Calendar is reused for every point, which works because getLocationDate formats only
        // calendar.getTime(). Output keeps the input order.
        for (LocationModel locationElement : locationList) {
            SharedStepTrackerModel.LocationModel model
                    = new SharedStepTrackerModel.LocationModel();
            calendar.setTime(locationElement.getDate());
            model.setDate(getLocationDate(calendar));
            model.setLat(locationElement.getLatitude());
            model.setLon(locationElement.getLongitude());
            sharedLocationList.add(model);
        }
        return sharedLocationList;
    }
}
