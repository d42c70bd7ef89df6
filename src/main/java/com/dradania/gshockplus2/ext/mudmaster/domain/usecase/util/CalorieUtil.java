/*
 * Estimates calories for the step tracker. It computes a gender-specific base rate from weight and
 * profile height, a separate age term, and exValue-based additions, which getDayCalorie scales by
 * how much of the day has passed. The methods share no state beyond two time constants.
 */
package com.dradania.gshockplus2.ext.mudmaster.domain.usecase.util;

import android.util.Log;

import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWProfileEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWStepTrackerEntity;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.setting.MDWProfileSettingUseCase;

import java.util.Calendar;

public class CalorieUtil {

    /**
     * A day is 86,400,000 ms and an hour is 3,600,000 ms; the int products fit before widening to
     * long.
     */
    private static final long DAY_MILLISEC = 24 * 60 * 60 * 1000;
    private static final long HOUR_MILLISEC = 60 * 60 * 1000;

    static public float getHourBaseCalorie(MDWProfileEntity profileDataList, float weight) {
        // Spreads the daily base evenly over 24 hours, for example 1865.977 / 24 ≈ 77.75.
        return getDayBaseCalorie(profileDataList, weight) / 24f;
    }

    static public float getDayBaseCalorie(MDWProfileEntity profileDataList, float weight) {
        float calorie = 0;
        // The height arrives as a string and is parsed, so a non-numeric value throws
        // NumberFormatException. For a male of 70 kg and 175 cm the result is 13.397×70 +
        // 4.799×175 + 88.362 = 1865.977; the age term lives in getAgeComplementCalorie.
        float heightCm = Float.parseFloat(MDWProfileSettingUseCase.getHeightCm(profileDataList));
        if (profileDataList.getGender() == MDWProfileSettingUseCase.PROFILE_GENDER_TYPE_FEMALE) {
            calorie = (9.247f * weight) + (3.098f * heightCm) + 447.593f;
        } else {
            calorie = (13.397f * weight) + (4.799f * heightCm) + 88.362f;
        }
        return calorie;
    }

    static public float getAgeComplementCalorie(MDWProfileEntity profileDataList, Calendar nowCalender) {
        float calorie = 0;
        float age = getAge(profileDataList, nowCalender);
        if (profileDataList.getGender() == MDWProfileSettingUseCase.PROFILE_GENDER_TYPE_FEMALE) {
            calorie = 4.330f * age;
        } else {
            calorie = 5.677f * age;
        }
        return calorie;
    }

    static public float getCalorie(MDWStepTrackerEntity dailyEntity, float weight, float baseCalorie, long nowTimeMillis, long dayStartMillis) {
        // Returns 0 once nowTimeMillis is past dayStartMillis. Otherwise it adds exValue × weight
        // × 1.05 / 1000 when exValue is positive, for example 8000 × 70 × 1.05 / 1000 = 588.
        if (nowTimeMillis > dayStartMillis) {
            baseCalorie = 0;
        } else if (dailyEntity != null) {
            if (dailyEntity.getExValue() > 0) {
                float inc = (dailyEntity.getExValue() * weight * 1.05f) / 1000;
                baseCalorie = baseCalorie + inc;
            }
        }
        return baseCalorie;
    }


    private static int getAge(MDWProfileEntity profileDataList, Calendar nowCalender) {
        Calendar birthday = MDWProfileSettingUseCase.getCalendarOfBirth(profileDataList.getBirthday());
        int nowYearDay = nowCalender.get(Calendar.YEAR);
        int birth = birthday.get(Calendar.YEAR);
        int nowUtcDay = nowCalender.get(Calendar.DAY_OF_YEAR);
        int diasUtcDay = birthday.get(Calendar.DAY_OF_YEAR);
        int age = nowYearDay - birth;
        // Subtracts a year when today's day of year is before the birth day of year. For example,
        // born on day 200 and checked on day 150 thirty years later gives 29.
        if (nowUtcDay < diasUtcDay) {
            age--;
        }
        return age;
    }

    static public float getDayCalorie(long exValue, float weight, float baseCalorie, long nowTimeMillis, long dayStartMillis) {
        // A negative exValue returns baseCalorie unchanged.
        if (exValue >= 0) {
            // 24時間(計測中は1時間)未満は割合で算出
            nowTimeMillis += HOUR_MILLISEC;
            // The extra hour counts the current hour as elapsed. Once a full day has passed, the
            // base is kept whole.
            if (nowTimeMillis < dayStartMillis + DAY_MILLISEC) {
                float dailyEntity = (nowTimeMillis - dayStartMillis) / 3600000f;
                int calcCalNum = 0;
                // Rounds elapsed hours to half-hour steps using the first decimal digit. For
                // example, 10.667 h gives 6.67 ≥ 5, so 21 half-hours and a factor of 21/48 =
                // 0.4375, while 10.2 h gives 20 and about 0.4167.
                if ((dailyEntity * 10.0f) % 10 >= 5) {
                    calcCalNum = ((int) dailyEntity * 2) + 1;
                } else {
                    calcCalNum = ((int) dailyEntity * 2);
                }
                float num = (calcCalNum / 48f);
                baseCalorie = baseCalorie * num;
                Log.i("nowTimeMillis", "dailyEntitydailyEntity:" + dailyEntity + "num:" + num);
            }
            float inc = (exValue * weight * 1.05f) / 1000;
            baseCalorie = baseCalorie + inc;
        }
        return baseCalorie;
    }


}
