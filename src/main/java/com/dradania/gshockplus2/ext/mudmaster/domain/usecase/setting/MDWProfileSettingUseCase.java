package com.dradania.gshockplus2.ext.mudmaster.domain.usecase.setting;

import com.dradania.gshockplus2.ext.common.util.UnitConverter;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWHomeSettingSource;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWProfileDataSource;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWUnitDataSource;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWProfileEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWUnitEntity;
import com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.custom.SettingSelectData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Profile personal settings
 *
 */
public class MDWProfileSettingUseCase {

    /**
     * Values returned by getGenderData.
     */
    public static final int PROFILE_GENDER_TYPE_MALE = 0;
    public static final int PROFILE_GENDER_TYPE_FEMALE = 1;

    /**
     * Used by formattedData, which truncates through an int cast, so only whole numbers are
     * printed.
     */
    private static final String FORMAT_DATA = "%d";
    private static final String FORMAT_DATE_OF_BIRTH = "yyyy.MM.dd";
    /**
     * Step multipliers for the list loops; with 1, each list value equals the loop counter.
     */
    private static final float HEIGHT_INTERVAL_IN = 1.0f;
    private static final float HEIGHT_INTERVAL_CM = 1.0f;

    public static final int HEIGHT_MAXIMUM_FT = 8;
    public static final int HEIGHT_MINIMUM_FT = 3;
    /**
     * Inch parts of the feet/inch bounds: the list runs from 3'3" to 8'3".
     */
    public static final float HEIGHT_MAXIMUM_IN = 3f;
    public static final float HEIGHT_MINIMUM_IN = 3f;
    /**
     * Each .9 maximum is the top whole value in its list plus the largest decimal digit, for
     * example 250 + 0.9 cm and 150 + 0.9 kg.
     */
    public static final float HEIGHT_MAXIMUM_CM = 250.9f;
    public static final float HEIGHT_MINIMUM_CM = 100f;

    private static final float WEIGHT_INTERVAL_ST = 1.0f;
    private static final float WEIGHT_INTERVAL_LB = 1.0f;
    private static final float WEIGHT_INTERVAL_KG = 1.0f;

    public static final float WEIGHT_MAXIMUM_KG = 150.9f;
    public static final float WEIGHT_MAXIMUM_LB = 330.9f;
    public static final float WEIGHT_MAXIMUM_ST = 23.9f;
    public static final float WEIGHT_MINIMUM_KG = 10f;
    public static final float WEIGHT_MINIMUM_LB = 22f;
    public static final float WEIGHT_MINIMUM_ST = 1f;

    /**
     * Returns whether the profile information has been set or not.
     *
     * @return true: set / false: not set
     */
    public static boolean isEnableProfile() {
        return MDWProfileDataSource.isEnableProfile();
    }

    /**
     * Get profile information.
     *
     * @return Profile information
     */
    public static MDWProfileEntity getProfileData() {
        return MDWProfileDataSource.getProfile();
    }

    /**
     * Get unit setting information
     *
     * @return unit information
     */
    public static MDWUnitEntity getUnitData() {
        return MDWUnitDataSource.getUnit();
    }

    /**
     * Save profile information
     *
     * @param entity setting information
     */
    public static void saveProfileData(MDWProfileEntity entity) {
        MDWProfileDataSource.setProfile(entity);
    }

    /**
     * Formatted data
     *
     * @param value Value of data
     * @return The data string in the display format.
     */
    public static String formattedData(float value) {
        // The cast truncates toward zero: 250.9f gives "250" and 9f gives "9".
        return String.format(Locale.US, FORMAT_DATA, (int) value);
    }

    /**
     * Formatted data
     *
     * @param entity profile information
     * @return Height data list
     */
    public static SettingSelectData[] getHeightData(MDWProfileEntity entity) {
        // The dot is escaped because split takes a regex; an unescaped "." would match every
        // character and yield an empty array. There is one entry per part, so "170" gives one
        // entry and "170.5" gives two.
        String[] heights = entity.getHeight().split("\\.");
        SettingSelectData[] settingSelectDataArr = new SettingSelectData[heights.length];
        for (int i = 0; i < heights.length; i++) {
            settingSelectDataArr[i] = new SettingSelectData(heights[i], heights[i]);
        }
        return settingSelectDataArr;
    }

    /**
     * Formatted data
     *
     * @param entity profile information
     * @return Weight data list
     */
    public static SettingSelectData[] getWeightData(MDWProfileEntity entity) {
        String[] weights = entity.getWeight().split("\\.");
        // Requires the stored weight to contain a dot, because both weights[0] and weights[1] are
        // read.
        SettingSelectData[] settingSelectDataArr = new SettingSelectData[2];
        settingSelectDataArr[0] = new SettingSelectData(weights[0], weights[0]);
        settingSelectDataArr[1] = new SettingSelectData(weights[1], weights[1]);
        return settingSelectDataArr;
    }

    /**
     * Get the date of birth in the local time zone.
     *
     * @param entity profile information
     * @return YYYY.MM.DD
     */
    public static String getDateOfBirth(MDWProfileEntity entity) {
        // The stored string is returned as is; no time zone conversion happens here.
        return entity.getBirthday();
    }

    /**
     * Get the date of birth in the local time zone.
     *
     * @param dateOfBirth YYYY.MM.DD
     * @return Date and time information
     */
    public static Calendar getCalendarOfBirth(String dateOfBirth) {
        // The time zone is set to UTC.
        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        // Calculate the time offset and set the time zone.
        timeZone.setRawOffset((int) MDWHomeSettingSource.getTimeZoneMilliseconds());
        // The date and time format is set to UTC.
        SimpleDateFormat dateFormat = new SimpleDateFormat(FORMAT_DATE_OF_BIRTH, Locale.US);
        // Parsing uses the same zone as the calendar below, so the midnight set later falls on the
        // parsed day.
        dateFormat.setTimeZone(timeZone);

        Calendar calendar = null;
        try {
            // Convert to Date.
            Date date = new Date(dateFormat.parse(dateOfBirth).getTime());
            // The calendar-related time zone is set to UTC.
            calendar = Calendar.getInstance(timeZone);
            calendar.setTime(date);
            // Clears the time of day, leaving midnight of the birth date in the home zone.
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // Forces the calendar to recompute its time from the fields set above.
            calendar.getTime();
            return calendar;
        } catch (ParseException e) {
            // Text that does not match yyyy.MM.dd yields null, so callers must check for it.
            return null;
        }
    }

    /**
     * Convert the date of birth to the date format.
     *
     * @param dateOfBirth date of birth
     * @return YYYY.MM.DD
     */
    public static String getDateOfBirth(Date dateOfBirth) {
        // Formats in the device's default time zone, unlike getCalendarOfBirth, which uses the
        // home offset.
        return android.text.format.DateFormat.format(MDWProfileSettingUseCase.FORMAT_DATE_OF_BIRTH, dateOfBirth).toString();
    }

    /**
     * Get gender data.
     *
     * @param entity profile information
     * @return gender data
     */
    public static int getGenderData(MDWProfileEntity entity) {
        return entity.getGender();
    }

    /**
     * Get target steps data.
     *
     * @param entity profile information
     * @return Target steps for display
     */
    public static String getTargetSteps(MDWProfileEntity entity) {
        // A missing target is shown as "0". The %,d format groups thousands, so 10000 gives
        // "10,000".
        Integer targetSteps = entity.getTargetSteps();
        if (targetSteps == null) {
            targetSteps = 0;
        }
        return String.format(Locale.US, "%,d", targetSteps);
    }

    /**
     * Get the height in cm.
     *
     * @param entity profile information
     * @return the height(cm)
     */
    public static String getHeightCm(MDWProfileEntity entity) {
        MDWUnitEntity unit = getUnitData();
        String heightCm;
        // Convert the data unit to cm.
        switch (unit.getHeight()) {
            case MDWUnitSettingUseCase.UNIT_HEIGHT_FT:
                heightCm = UnitConverter.getCmFromInchAndFeet(entity.getHeight());
                break;
            case MDWUnitSettingUseCase.UNIT_HEIGHT_CM:
                heightCm = entity.getHeight();
                break;
            default:
                heightCm = entity.getHeight();
                break;
        }
        return heightCm;
    }

    /**
     * Get weight in kg.
     *
     * @param entity profile information
     * @return weight(kg)
     */
    public static String getWeightKg(MDWProfileEntity entity) {
        MDWUnitEntity unit = getUnitData();
        String weightKg;
        // Convert the data unit into kg.
        switch (unit.getWeight()) {
            case MDWUnitSettingUseCase.UNIT_WEIGHT_LB:
                weightKg = UnitConverter.getKgFromLb(entity.getWeight());
                break;
            case MDWUnitSettingUseCase.UNIT_WEIGHT_ST:
                weightKg = UnitConverter.getKgFromSt(entity.getWeight());
                break;
            case MDWUnitSettingUseCase.UNIT_WEIGHT_KG:
                weightKg = entity.getWeight();
                break;
            default:
                weightKg = entity.getWeight();
                break;
        }
        return weightKg;
    }

    /**
     * Set a list of decimal height.
     *
     * @return Height fraction
     */
    public static List<SettingSelectData> getDecimalHeightList() {
        MDWUnitEntity unit = getUnitData();
        List<SettingSelectData> list = new ArrayList<>();
        // Feet/inch height gets an empty decimal list; every other unit gets the digits 0 to 9.
        if (!unit.getHeight().equals(MDWUnitSettingUseCase.UNIT_HEIGHT_FT)) {
            // 1: 0 to 0.9 cm
            for (int digit = 0; digit <= 9; digit++) {
                list.add(new SettingSelectData(formattedData(digit), formattedData(digit)));
            }
        }
        return list;
    }

    /**
     * Set a list of decimal weight.
     *
     * @return Weight fraction
     */
    public static List<SettingSelectData> getDecimalWeightList() {
        List<SettingSelectData> list = new ArrayList<>();
        for (int digit = 0; digit <= 9; digit++) {
            list.add(new SettingSelectData(formattedData(digit), formattedData(digit)));
        }
        return list;
    }

    /**
     * Set a list of height.
     *
     * @return height list
     */
    public static List<SettingSelectData> getHeightList() {
        List<SettingSelectData> list = new ArrayList<>();
        MDWUnitEntity unit = getUnitData();
        // A null unit string throws NullPointerException here. An unknown unit yields an empty
        // list.
        switch (unit.getHeight()) {
            // Total entries: 10 + 4 * 13 + 4 = 66.
            case MDWUnitSettingUseCase.UNIT_HEIGHT_FT:
                // 1: 3'3" to 3'12"
                String name;
                for (int i = 3; i <= 12; i++) {
                    name = UnitConverter.getInchAndFeet(HEIGHT_MINIMUM_FT, HEIGHT_INTERVAL_IN * 1 * i);
                    list.add(new SettingSelectData(name, name));
                }
                // 2: 4'0" to 4'12", ..., 7'12"
                for (int i = 4; i < 8; i++) {
                    for (int j = 0; j <= 12; j++) {
                        name = UnitConverter.getInchAndFeet(i, HEIGHT_INTERVAL_IN * 1 * j);
                        list.add(new SettingSelectData(name, name));
                    }
                }
                // 3: 8'0" to 8'3"
                for (int j = 0; j <= 3; j++) {
                    name = UnitConverter.getInchAndFeet(HEIGHT_MAXIMUM_FT, HEIGHT_INTERVAL_IN * 1 * j);
                    list.add(new SettingSelectData(name, name));
                }
                break;
            case MDWUnitSettingUseCase.UNIT_HEIGHT_CM:
                // 100 to 250 cm
                for (int i = 100; i <= 250; i++) {
                    // 151 entries, each equal to i.
                    name = formattedData(HEIGHT_INTERVAL_CM * i);
                    list.add(new SettingSelectData(name, name));
                }
                break;
            default:
                break;
        }
        return list;
    }

    /**
     * Set a list of weight.
     *
     * @return List of weight
     */
    public static List<SettingSelectData> getWeightList() {
        List<SettingSelectData> list = new ArrayList<>();
        MDWUnitEntity unit = getUnitData();
        String name;
        // A null unit string throws NullPointerException here. An unknown unit yields an empty
        // list.
        switch (unit.getWeight()) {
            case MDWUnitSettingUseCase.UNIT_WEIGHT_KG:
                // 10 to 150 kg
                for (int i = 10; i <= 150; i++) {
                    // 141 entries from 10 to 150.
                    name = formattedData(WEIGHT_INTERVAL_KG * i);
                    list.add(new SettingSelectData(name, name));
                }
                break;
            case MDWUnitSettingUseCase.UNIT_WEIGHT_LB:
                // 22 to 330 lb
                for (int i = 22; i <= 330; i++) {
                    // 309 entries from 22 to 330.
                    name = formattedData(WEIGHT_INTERVAL_LB * i);
                    list.add(new SettingSelectData(name, name));
                }

                break;
            case MDWUnitSettingUseCase.UNIT_WEIGHT_ST:
                // 1 to 23 st
                for (int i = 1; i <= 23; i++) {
                    // 23 entries from 1 to 23.
                    name = formattedData(WEIGHT_INTERVAL_ST * i);
                    list.add(new SettingSelectData(name, name));
                }
                break;
            default:
                break;
        }
        return list;
    }

    /**
     * Adjust the height to the new unit.
     *
     * @param entity profile information
     * @param oldUnitHeight data unit before change
     * @param newUnitHeight data unit after change
     * @return height
     */
    public static String getAdjustHeight(MDWProfileEntity entity, String oldUnitHeight, String newUnitHeight) {
        String height;
        // Only ft to cm and cm to ft convert. The same unit or an unknown unit returns the stored
        // string unchanged.
        switch (oldUnitHeight) {
            case MDWUnitSettingUseCase.UNIT_HEIGHT_FT: // feet&inch(Before change)
                // Easy conversion when changing from ft to cm
                if (MDWUnitSettingUseCase.UNIT_HEIGHT_CM.equals(newUnitHeight)) {
                    height = UnitConverter.getCmFromInchAndFeet(entity.getHeight());
                } else {
                    height = entity.getHeight();
                }
                break;
            case MDWUnitSettingUseCase.UNIT_HEIGHT_CM: // cm(Before change)
                // Easy conversion when changing from cm to ft
                if (MDWUnitSettingUseCase.UNIT_HEIGHT_FT.equals(newUnitHeight)) {
                    height = UnitConverter.getInchAndFeetFromCm(entity.getHeight());
                } else {
                    height = entity.getHeight();
                }
                break;
            default:
                height = entity.getHeight();
                break;
        }
        return height;
    }

    /**
     * Adjust the weight to the new unit.
     *
     * @param entity profile information
     * @param oldUnitWeight data unit before change
     * @param newUnitWeight data unit after change
     * @return weight
     */
    public static String getAdjustWeight(MDWProfileEntity entity, String oldUnitWeight, String newUnitWeight) {
        String weight;
        // Each ordered pair of distinct kg, lb and st has its own converter. The same unit or an
        // unknown unit returns the stored string unchanged.
        switch (oldUnitWeight) {
            case MDWUnitSettingUseCase.UNIT_WEIGHT_KG: // kg(Before change)
                switch (newUnitWeight) {
                    case MDWUnitSettingUseCase.UNIT_WEIGHT_LB:
                        weight = UnitConverter.getLbFromKg(entity.getWeight());
                        break;
                    case MDWUnitSettingUseCase.UNIT_WEIGHT_ST:
                        weight = UnitConverter.getStFromKg(entity.getWeight());
                        break;
                    default:
                        weight = entity.getWeight();
                        break;
                }
                break;
            case MDWUnitSettingUseCase.UNIT_WEIGHT_LB: // lb(Before change)
                switch (newUnitWeight) {
                    case MDWUnitSettingUseCase.UNIT_WEIGHT_KG:
                        weight = UnitConverter.getKgFromLb(entity.getWeight());
                        break;
                    case MDWUnitSettingUseCase.UNIT_WEIGHT_ST:
                        weight = UnitConverter.getStFromLb(entity.getWeight());
                        break;
                    default:
                        weight = entity.getWeight();
                        break;
                }
                break;
            case MDWUnitSettingUseCase.UNIT_WEIGHT_ST:// st(Before change)
                switch (newUnitWeight) {
                    case MDWUnitSettingUseCase.UNIT_WEIGHT_LB:
                        weight = UnitConverter.getLbFromSt(entity.getWeight());
                        break;
                    case MDWUnitSettingUseCase.UNIT_WEIGHT_KG:
                        weight = UnitConverter.getKgFromSt(entity.getWeight());
                        break;
                    default:
                        weight = entity.getWeight();
                        break;
                }
                break;
            default: // Others
                weight = entity.getWeight();
                break;
        }
        return weight;
    }
}
