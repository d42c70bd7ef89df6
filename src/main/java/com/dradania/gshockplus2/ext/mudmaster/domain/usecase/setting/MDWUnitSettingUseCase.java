/*
 * Defines the unit name strings and reads or saves the unit setting by delegating to
 * MDWUnitDataSource.
 */
package com.dradania.gshockplus2.ext.mudmaster.domain.usecase.setting;

import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWUnitDataSource;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWUnitEntity;

/**
 * Unit setting
 *
 */
public class MDWUnitSettingUseCase {

    /**
     * These are compile-time constants because MDWProfileSettingUseCase uses them as switch case
     * labels; changing a value changes which stored unit those cases match.
     */
    public static final String UNIT_HEIGHT_CM = "cm";
    public static final String UNIT_HEIGHT_FT = "feet&inch";
    public static final String UNIT_WEIGHT_KG = "kg";
    public static final String UNIT_WEIGHT_LB = "lb";
    public static final String UNIT_WEIGHT_ST = "st";
    public static final String UNIT_MEASURE_KM = "Km";
    /**
     * LocationCollectionUseCase compares against the literal "Miles", so this value must stay
     * equal for distances to show in miles.
     */
    public static final String UNIT_MEASURE_MI = "Miles";
    public static final String UNIT_TEMPERATURE_C = "C";
    public static final String UNIT_TEMPERATURE_F = "F";
    public static final String UNIT_PRESSURE_HPA = "hPa";
    public static final String UNIT_PRESSURE_INHG = "inHg";

    /**
     * Get unit setting information.
     *
     * @return unit setting information
     */
    public static MDWUnitEntity getUnitData() {
        return MDWUnitDataSource.getUnit();
    }

    /**
     * Save Unit Settings.
     *
     * @param entity unit setting information
     */
    public static void saveUnitData(MDWUnitEntity entity) {
        MDWUnitDataSource.setUnit(entity);
    }
}
