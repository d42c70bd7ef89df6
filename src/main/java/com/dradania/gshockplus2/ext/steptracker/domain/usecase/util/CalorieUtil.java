/*
 * Estimates energy use from a profile, a body weight and activity counts. The daily base comes
 * from weight and height using gender-specific coefficients. A separate age term is the age in
 * years times a gender-specific rate. getCalorie and getDayCalorie add to a running total an
 * amount proportional to activity times that age term, so callers carry the total forward from one
 * call to the next.
 */
package com.dradania.gshockplus2.ext.steptracker.domain.usecase.util;

import com.dradania.gshockplus2.ext.steptracker.data.entity.ProfileEntity;
import com.dradania.gshockplus2.ext.steptracker.data.entity.StepTrackerEntity;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.setting.ProfileSettingUseCase;

import java.util.Calendar;

public class  CalorieUtil {

    /**
     * 30分毎の基本消費エネルギー取得
     * @param profile
     * @param weightKg 体重
     * @return 30分毎の基本消費エネルギー
     */
    public static float getHalfHourBaseCalorie(ProfileEntity profile, float weightKg) {
        // Spreads the daily base over the 48 half-hour slots of CalendarUtil.getHourIndex. For
        // gender 1 at 60 kg and 160 cm, the day is 554.82 + 495.68 + 447.593 = 1498.093, so one
        // slot is about 31.21.
        return getDayBaseCalorie(profile, weightKg) / 48;
    }

    /**
     * 1日の基本消費エネルギー取得
     * @param profile
     * @param weightKg 体重
     * @return 1日の基本消費エネルギー
     */
    public static float getDayBaseCalorie(ProfileEntity profile, float weightKg) {
        float baseBurnedCalorie;

        // Height arrives as a string and is parsed here; Float.parseFloat throws
        // NumberFormatException for non-numeric text.
        float heightCm = Float.parseFloat(ProfileSettingUseCase.getHeightCm(profile));
        // A gender value of 1 selects the first coefficient set; any other value selects the
        // second.
        if (profile.getGender().intValue() == 1) {
            baseBurnedCalorie = (9.247f * weightKg) + (3.098f * heightCm) + 447.593f;
        } else {
            baseBurnedCalorie = (13.397f * weightKg) + (4.799f * heightCm) + 88.362f;
        }

        return baseBurnedCalorie;
    }

    /**
     * 年齢補正消費エネルギー取得
     * @param profile
     * @return 年齢補正消費エネルギー
     */
    public static float getAgeComplementCalorie(ProfileEntity profile, Calendar currentDay) {
        float ageComplementCalorie;
        int age = getAge(profile, currentDay);
        if (profile.getGender().intValue() == 1) {
            ageComplementCalorie = 4.33f;
        } else {
            ageComplementCalorie = 5.677f;
        }

        // Example: gender 1 at age 30 gives 4.33 * 30 = 129.9.
        return (ageComplementCalorie * age);
    }

    /**
     * 消費エネルギー取得
     * @param stepTracker 運動量データ
     * @param gatherdAgeComplementCalorie 起動時からエンドタイムの年齢補正消費エネルギー
     * @param calorie 今フェイズまでの累計消費エネルギー
     * @param startTime 開始時間
     * @param endTime 終了時間
     * @return 消費エネルギー
     */
    public static float getCalorie(StepTrackerEntity stepTracker, float gatherdAgeComplementCalorie, float calorie, long startTime, long endTime){
        long exValue = 0;

        //開始時間が終了時間を超える場合、消費エネルギーは0とする
        if (startTime > endTime) {
            // A reversed interval resets the result to 0 instead of returning the running total
            // that was passed in.
            calorie = 0.0f;
        }
        else{
            // A null entry, or an ex value of 0 or less, leaves the running total unchanged.
            if (stepTracker != null && stepTracker.getExValue() > 0){
                exValue = stepTracker.getExValue();
                // Example: an ex value of 2000 with an age term of 129.9 adds 2000 * 129.9 * 1.05
                // / 1000 = 272.79.
                calorie += ((float) exValue * gatherdAgeComplementCalorie) * 1.05f / 1000.0f;
            }
        }
        return calorie;
    }

    /**
     * 年齢取得
     */
    private static int getAge(ProfileEntity profile, Calendar currentDay) {
        Calendar bornCalendar = ProfileSettingUseCase.getCalendarOfBirth(profile.getBirthday());
        int years = currentDay.get(Calendar.YEAR) - bornCalendar.get(Calendar.YEAR);
        // Subtracts a year while currentDay has not yet reached the birth day-of-year, so someone
        // born on day 200 counts as a year younger until day 200.
        if (currentDay.get(Calendar.DAY_OF_YEAR) < bornCalendar.get(Calendar.DAY_OF_YEAR)) {
            years--;
        }
        return years;
    }

    /**
     * ２）	消費カロリー（1日分）の算出ロジック
     * 概要：
     * 時系列でカウントするステップからのカロリー消費は１日の中で均一とする。
     * ステップ毎に加算されるカロリー消費 β は 年齢補正消費エネルギーに比例するものとして、
     * べーシックな消費カロリーに加算する。
     * @param countSteps 運動量
     * @param gatherdAgeComplementCalorie 年齢補正消費エネルギー
     * @param calorieOfUpToNow 今フェイズまでの累計消費エネルギー
     * @return 1日の消費カロリー
     */
    public static float getDayCalorie( long countSteps, float gatherdAgeComplementCalorie, float calorieOfUpToNow ) {
        float calculatedCalories = calorieOfUpToNow;

        // ステップ毎に加算されるカロリー消費 β は 年齢補正消費エネルギーに比例するものとして、
        // べーシックな消費カロリーに加算する。
        if (countSteps > 0) {
            // Adds the same increment as getCalorie but without the time-order check; a count of 0
            // or less returns calorieOfUpToNow unchanged.
            calculatedCalories += ((float) countSteps * gatherdAgeComplementCalorie) * 1.05f / 1000.0f;
        }
        return calculatedCalories;
    }
}
