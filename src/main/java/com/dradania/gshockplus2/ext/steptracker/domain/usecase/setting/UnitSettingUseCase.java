/*
 * Holds the unit identifier strings that other classes compare against UnitEntity fields, and
 * passes unit reads and saves straight to UnitDataSource.
 */
package com.dradania.gshockplus2.ext.steptracker.domain.usecase.setting;

import com.dradania.gshockplus2.ext.steptracker.data.datasource.UnitDataSource;
import com.dradania.gshockplus2.ext.steptracker.data.entity.UnitEntity;

public class UnitSettingUseCase {

    /**
     * These exact strings are matched by equals and switch cases elsewhere, so changing one
     * changes which branch a stored unit takes.
     */
    public static final String UNIT_HEIGHT_FT = "feet&inch";
    public static final String UNIT_HEIGHT_CM = "cm";

    public static final String UNIT_WEIGHT_KG = "kg";
    public static final String UNIT_WEIGHT_LB = "lb";
    public static final String UNIT_WEIGHT_ST = "st";

    public static final String UNIT_MEASURE_KM = "Km";
    public static final String UNIT_MEASURE_MI = "Miles";

    public static UnitEntity getUnitData() {

        return UnitDataSource.getUnit();
    }

    public static void saveUnitData(UnitEntity entity) {

        UnitDataSource.setUnit(entity);
    }
}
