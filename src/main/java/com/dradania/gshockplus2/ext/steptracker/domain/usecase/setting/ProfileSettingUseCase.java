/*
 * Reads and saves the user profile and unit settings, and builds the strings and picker choices
 * for height, weight, birthday and step target. Height and weight are kept as strings in whichever
 * unit UnitDataSource currently holds. getHeightCm and getWeightKg convert them to metric, and
 * getAdjustHeight and getAdjustWeight convert them when the unit changes. Picker lists run over
 * whole values between the MINIMUM and MAXIMUM constants for the current unit, with a separate 0
 * to 9 list for decimals. Birthdays are parsed with the yyyy.MM.dd pattern in the home time zone.
 */
package com.dradania.gshockplus2.ext.steptracker.domain.usecase.setting;

import com.dradania.gshockplus2.ext.common.util.UnitConverter;
import com.dradania.gshockplus2.ext.steptracker.data.datasource.HomeSettingSource;
import com.dradania.gshockplus2.ext.steptracker.data.datasource.ProfileDataSource;
import com.dradania.gshockplus2.ext.steptracker.data.datasource.UnitDataSource;
import com.dradania.gshockplus2.ext.steptracker.data.entity.ProfileEntity;
import com.dradania.gshockplus2.ext.steptracker.data.entity.UnitEntity;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.custom.SettingSelectData;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ProfileSettingUseCase {

    public static final int PROFILE_GENDER_TYPE_MALE    = 0;
    public static final int PROFILE_GENDER_TYPE_FEMALE  = 1;

    /**
     * getHeightList casts both bounds to int, giving 100 to 250 cm inclusive, 151 entries.
     */
    public static final float HEIGHT_MINIMUM_CM = 100.0f;
    public static final float HEIGHT_MAXIMUM_CM = 250.9f;
    private static final float HEIGHT_INTERVAL_CM = 1.0f;

    /**
     * In the feet-and-inch list these bound the feet; HEIGHT_MAXIMUM_IN bounds the inches offered
     * at 8 ft.
     */
    public static final int HEIGHT_MINIMUM_FT = 3;
    public static final int HEIGHT_MAXIMUM_FT = 8;
    public static final float HEIGHT_MINIMUM_IN = 3.0f;
    public static final float HEIGHT_MAXIMUM_IN = 3.0f;
    private static final float HEIGHT_INTERVAL_IN = 1.0f;

    /**
     * Cast to int in getWeightList: 10 to 150 kg (141 entries), 22 to 330 lb (309) and 1 to 23 st
     * (23).
     */
    public static final float WEIGHT_MINIMUM_KG = 10.0f;
    public static final float WEIGHT_MAXIMUM_KG = 150.9f;
    private static final float WEIGHT_INTERVAL_KG = 1.0f;

    public static final float WEIGHT_MINIMUM_LB = 22.0f;
    public static final float WEIGHT_MAXIMUM_LB = 330.9f;
    private static final float WEIGHT_INTERVAL_LB = 1.0f;

    public static final float WEIGHT_MINIMUM_ST = 1.0f;
    public static final float WEIGHT_MAXIMUM_ST = 23.9f;
    private static final float WEIGHT_INTERVAL_ST = 1.0f;

    /**
     * The same pattern parses in getCalendarOfBirth and formats in getDateOfBirth(Date), so a
     * stored birthday round-trips between them.
     */
    private static final String FORMAT_DATE_OF_BIRTH = "yyyy.MM.dd";
    private static final String FORMAT_DATA = "%d";

    public static boolean isEnableProfile() {
        return ProfileDataSource.isEnableProfile();
    }

    public static ProfileEntity getProfileData() {

        return ProfileDataSource.getProfile();
    }

    public static UnitEntity getUnitData() {

        return UnitDataSource.getUnit();
    }

    public static void saveProfileData(ProfileEntity entity) {

        ProfileDataSource.setProfile(entity);
    }

    public static String formattedData(float data) {

        // The int cast truncates toward zero instead of rounding, so 172.9 becomes "172".
        return String.format(Locale.US, FORMAT_DATA, (int) data);
    }

    public static SettingSelectData[] getHeightData(ProfileEntity profileData) {

        // Splits on literal dots: "172.5" gives the entries "172" and "5", and a value without a
        // dot gives one entry. Each entry uses the same string for both of its fields.
        String[] arr = profileData.getHeight().split("\\.");
        SettingSelectData[] data = new SettingSelectData[arr.length];
        for (int i = 0; i < arr.length; i++) {

            data[i] = new SettingSelectData(arr[i], arr[i]);
        }
        return data;
    }

    public static SettingSelectData[] getWeightData(ProfileEntity profileData) {

        // Requires the stored weight to contain a dot; "65.0" gives "65" and "0". Unlike the
        // height version, the result always has exactly two slots.
        String[] arr = profileData.getWeight().split("\\.");
        SettingSelectData[] data = new SettingSelectData[2];
        data[0] = new SettingSelectData(arr[0], arr[0]);
        data[1] = new SettingSelectData(arr[1], arr[1]);
        return data;
    }

    public static String getDateOfBirth(ProfileEntity profileData) {

        return profileData.getBirthday();
    }

    public static Calendar getCalendarOfBirth(String birthday) {

        // The parsed date is read as midnight in home time, using the home-setting offset with no
        // daylight rules.
        TimeZone mTz = TimeZone.getTimeZone("UTC");
        mTz.setRawOffset((int) HomeSettingSource.getTimeZoneMilliseconds());
        Calendar mCalendar = null;
        DateFormat df = new SimpleDateFormat(FORMAT_DATE_OF_BIRTH, Locale.US);
        df.setTimeZone(mTz);
        try {
            Date date = df.parse(birthday);
            Date mDate = new Date(date.getTime());
            mCalendar = Calendar.getInstance(mTz);
            mCalendar.setTime(mDate);
            mCalendar.set(Calendar.HOUR_OF_DAY, 0);//Set 00:00:00
            mCalendar.set(Calendar.MINUTE, 0);
            mCalendar.set(Calendar.SECOND, 0);
            mCalendar.set(Calendar.MILLISECOND, 0);
            // getTime makes the calendar compute its time from the fields just set.
            mCalendar.getTime();

        } catch (ParseException parseException) {
        }
        // On a parse failure the exception is swallowed and null is returned, so callers must
        // handle a null Calendar.
        return mCalendar;
    }

    public static String getDateOfBirth(Date date) {

        // android.text.format.DateFormat formats in the device's default zone, while the parser
        // above uses the home offset.
        return android.text.format.DateFormat.format(FORMAT_DATE_OF_BIRTH, date).toString();
    }

    public static int getGenderData(ProfileEntity profileData) {

        return profileData.getGender();
    }

    public static String getTargetSteps(ProfileEntity profileData) {

        // A missing target is shown as 0; %,d with Locale.US groups thousands with commas, so
        // 10000 becomes "10,000".
        Integer targetNumber = profileData.getTargetSteps();
        if (targetNumber == null) {
            targetNumber = 0;
        }
        return String.format(Locale.US, "%,d", targetNumber);
    }

    public static String getHeightCm(ProfileEntity profileData) {

        UnitEntity unit = UnitDataSource.getUnit();
        String value;
        // Only feet-and-inch is converted; cm and any unrecognized unit string return the stored
        // height unchanged.
        switch (unit.getHeight()) {
            case UnitSettingUseCase.UNIT_HEIGHT_CM:

                // NOP

                value = profileData.getHeight();
                break;

            case UnitSettingUseCase.UNIT_HEIGHT_FT:

                value = UnitConverter.getCmFromInchAndFeet(profileData.getHeight());
                break;

            default:

                value = profileData.getHeight();
                break;
        }

        return value;
    }

    public static String getWeightKg(ProfileEntity profileData) {

        UnitEntity unit = UnitDataSource.getUnit();
        String value;
        // lb and st are converted to kg; kg and any unrecognized unit string return the stored
        // weight unchanged.
        switch (unit.getWeight()) {
            case UnitSettingUseCase.UNIT_WEIGHT_KG:

                // NOP

                value = profileData.getWeight();
                break;

            case UnitSettingUseCase.UNIT_WEIGHT_LB:

                value = UnitConverter.getKgFromLb(profileData.getWeight());
                break;

            case UnitSettingUseCase.UNIT_WEIGHT_ST:

                value = UnitConverter.getKgFromSt(profileData.getWeight());
                break;

            default:

                value = profileData.getWeight();
                break;
        }

        return value;
    }

    public static List<SettingSelectData> getDecimalHeightList() {

        UnitEntity unit = UnitDataSource.getUnit();

        List<SettingSelectData> heights = new ArrayList<>();
        // Feet-and-inch heights have no decimal part, so that unit gets an empty list; every other
        // unit gets "0" to "9".
        if (!unit.getHeight().equals(UnitSettingUseCase.UNIT_HEIGHT_FT)) {

            for (int i = 0; i <= 9; i++) {

                heights.add(new SettingSelectData(formattedData(i), formattedData(i)));
            }
        }

        return heights;
    }

    public static List<SettingSelectData> getDecimalWeightList() {

        List<SettingSelectData> weights = new ArrayList<>();
        // Weight decimals are offered for every unit, "0" to "9", ten entries.
        for (int i = 0; i <= 9; i++) {

            weights.add(new SettingSelectData(formattedData(i), formattedData(i)));
        }
        return weights;
    }

    public static List<SettingSelectData> getHeightList() {

        List<SettingSelectData> heights = new ArrayList<>();
        UnitEntity unit = UnitDataSource.getUnit();
        String data;
        // Any unit other than cm or feet-and-inch leaves the list empty.
        switch (unit.getHeight()) {
            case UnitSettingUseCase.UNIT_HEIGHT_CM:
                int from_cm = (int) HEIGHT_MINIMUM_CM;
                int to_cm = (int) HEIGHT_MAXIMUM_CM;
                for (int item = from_cm; item <= to_cm; item++) {

                    data = formattedData(item * HEIGHT_INTERVAL_CM);
                    heights.add(new SettingSelectData(data, data));
                }
                break;

            case UnitSettingUseCase.UNIT_HEIGHT_FT:

                int minFt = HEIGHT_MINIMUM_FT;
                int maxFt = HEIGHT_MAXIMUM_FT;
                int minIn = (int) HEIGHT_MINIMUM_IN;
                int maxIn = (int) HEIGHT_MAXIMUM_IN;

                // The first loop calls getInchAndFeet with 3 ft and 3 to 12 in (10 entries). Feet
                // 4 to 7 each take 0 to 12 in (52 entries), and 8 ft takes 0 to 3 in (4 entries),
                // 66 in all.
                for (int item = minFt; item <= minFt + 9; item++) {

                    data = UnitConverter.getInchAndFeet(minFt, item * HEIGHT_INTERVAL_IN);
                    heights.add(new SettingSelectData(data, data));
                }
                for (int item = minFt + 1; item < maxFt; item++) {
                    for (int sub = 0; sub <= 12; sub++) {

                        data = UnitConverter.getInchAndFeet(item, sub * HEIGHT_INTERVAL_IN);
                        heights.add(new SettingSelectData(data, data));
                    }
                }
                for (int item = 0; item <= maxIn; item++) {

                    data = UnitConverter.getInchAndFeet(maxFt, item * HEIGHT_INTERVAL_IN);
                    heights.add(new SettingSelectData(data, data));
                }
                break;
        }
        return heights;
    }

    public static List<SettingSelectData> getWeightList() {

        List<SettingSelectData> weights = new ArrayList<>();
        UnitEntity unit = UnitDataSource.getUnit();
        String data;
        // Any unit other than kg, lb or st leaves the list empty.
        switch (unit.getWeight()) {
            case UnitSettingUseCase.UNIT_WEIGHT_KG:
                int kg_from = (int) WEIGHT_MINIMUM_KG;
                int kg_to = (int) WEIGHT_MAXIMUM_KG;
                for (int item = kg_from; item <= kg_to; item++) {

                    data = formattedData(item * WEIGHT_INTERVAL_KG);
                    weights.add(new SettingSelectData(data, data));
                }
                break;

            case UnitSettingUseCase.UNIT_WEIGHT_LB:

                int lb_from = (int) WEIGHT_MINIMUM_LB;
                int lb_to = (int) WEIGHT_MAXIMUM_LB;
                for (int item = lb_from; item <= lb_to; item++) {

                    data = formattedData(item * WEIGHT_INTERVAL_LB);
                    weights.add(new SettingSelectData(data, data));
                }
                break;

            case UnitSettingUseCase.UNIT_WEIGHT_ST:

                int st_from = (int) WEIGHT_MINIMUM_ST;
                int st_to = (int) WEIGHT_MAXIMUM_ST;
                for (int item = st_from; item <= st_to; item++) {

                    data = formattedData(item * WEIGHT_INTERVAL_ST);
                    weights.add(new SettingSelectData(data, data));
                }
                break;
        }
        return weights;
    }

    public static String getAdjustHeight(ProfileEntity profileEntity, String start, String end) {

        // Converts only between cm and feet-and-inch; the same unit or an unrecognized pair falls
        // through and returns the stored height. Switching on a null start throws
        // NullPointerException.
        switch (start) {
            case UnitSettingUseCase.UNIT_HEIGHT_CM:
                //cm -> ft
                if (UnitSettingUseCase.UNIT_HEIGHT_FT.equals(end)) {

                    return UnitConverter.getInchAndFeetFromCm(profileEntity.getHeight());
                }
                break;
            case UnitSettingUseCase.UNIT_HEIGHT_FT:
                //ft -> cm
                if (UnitSettingUseCase.UNIT_HEIGHT_CM.equals(end)) {

                    return UnitConverter.getCmFromInchAndFeet(profileEntity.getHeight());
                }
                break;
        }

        return profileEntity.getHeight();
    }

    public static String getAdjustWeight(ProfileEntity profileEntity, String start, String end) {

        // Covers all six directions among kg, lb and st; the same unit or an unrecognized pair
        // returns the stored weight unchanged.
        switch (start) {
            case UnitSettingUseCase.UNIT_WEIGHT_KG:
                //kg -> lb
                if (UnitSettingUseCase.UNIT_WEIGHT_LB.equals(end)) {

                    return UnitConverter.getLbFromKg(profileEntity.getWeight());

                    //kg -> st
                } else if (UnitSettingUseCase.UNIT_WEIGHT_ST.equals(end)) {

                    return UnitConverter.getStFromKg(profileEntity.getWeight());
                }
                break;

            case UnitSettingUseCase.UNIT_WEIGHT_LB:
                //lb -> kg
                if (UnitSettingUseCase.UNIT_WEIGHT_KG.equals(end)) {

                    return UnitConverter.getKgFromLb(profileEntity.getWeight());

                    //lb -> st
                } else if (UnitSettingUseCase.UNIT_WEIGHT_ST.equals(end)) {

                    return UnitConverter.getStFromLb(profileEntity.getWeight());
                }
                break;

            case UnitSettingUseCase.UNIT_WEIGHT_ST:
                //st -> kg
                if (UnitSettingUseCase.UNIT_WEIGHT_KG.equals(end)) {

                    return UnitConverter.getKgFromSt(profileEntity.getWeight());

                    //st -> lb
                } else if (UnitSettingUseCase.UNIT_WEIGHT_LB.equals(end)) {

                    return UnitConverter.getLbFromSt(profileEntity.getWeight());
                }
                break;
        }

        return profileEntity.getWeight();
    }
}
