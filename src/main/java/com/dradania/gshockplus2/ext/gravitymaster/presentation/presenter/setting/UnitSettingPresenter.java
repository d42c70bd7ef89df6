/*
 * Static pass-throughs to UnitSettingUseCase that read and update the unit conversion setting, an
 * int whose valid values the use case defines.
 */
package com.dradania.gshockplus2.ext.gravitymaster.presentation.presenter.setting;

import com.dradania.gshockplus2.ext.gravitymaster.domain.usecase.UnitSettingUseCase;

public class UnitSettingPresenter {

    /**
     * 単位変換設定を取得
     * @return 設定値
     */
    public static int getUnitSettingType() {
        // 単位変換設定を取得
        return UnitSettingUseCase.getUnitSettingType();
    }

    /**
     * 単位変換設定を更新
     * @param unitType 単位変換設定値
     */
    public static void setUnitSettingType(int unitType) {
        // 単位変換設定を更新
        UnitSettingUseCase.setUnitSettingType(unitType);
    }
}
