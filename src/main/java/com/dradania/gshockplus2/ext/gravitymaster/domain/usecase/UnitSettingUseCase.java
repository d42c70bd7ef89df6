/*
 * Static pass-throughs that read and write the unit setting type on the HomeSettingSource
 * singleton, the kilometre or mile choice that ThreeDMapUseCase reads.
 */
package com.dradania.gshockplus2.ext.gravitymaster.domain.usecase;

import com.dradania.gshockplus2.ext.gravitymaster.data.datasource.HomeSettingSource;

/**
 * 単位設定をApplicationStrageに書き込み/読込みするUseCase
 */
public class UnitSettingUseCase  {

	/**
	 * 単位設定を読込み
	 * @return 単位設定種別
	 */
	public static int getUnitSettingType(){
		HomeSettingSource source = HomeSettingSource.getInstance();
		return source.getUnitSettingType();
	}
	
	/**
	 * 単位設定をApplicationStrageに書き込み
	 * @param unit_setting 単位設定種別
	 */
	public static void setUnitSettingType(int unit_setting){
		HomeSettingSource source = HomeSettingSource.getInstance();
		source.setUnitSettingType(unit_setting);
	}
}
