/*
 * Reads the target step count from the stored profile, returning 0 when no target is set.
 */
package com.dradania.gshockplus2.ext.mudmaster.domain.usecase.activity.detail;

import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWProfileDataSource;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWProfileEntity;

/**
 * ActivityDetail画面のデータ取得クラス。
 */
public class ActivityDetailUseCase {

    /**
     * プロフィールに設定されている目標歩数を取得する。
     * @param steps_count 実測歩数。
     * @param currentTaegetSteps 現在設定されている目標歩数。
     * @return プロフィールの目標歩数。未設定の場合は0。
     */
    public static int getTargetSteps(int steps_count, float currentTaegetSteps) {
            MDWProfileEntity entity = MDWProfileDataSource.getProfile();

            // A null target means none is set; returning 0 here also avoids unboxing null, which
            // would throw NullPointerException.
            if (entity.getTargetSteps() == null) {
                return 0;
            }
            
            return entity.getTargetSteps();
    }
}
