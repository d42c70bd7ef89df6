/*
 * Computes a step target from the stored profile: zero when no target is set, the target scaled by
 * a caller-supplied factor for scenes 2 and 3, and the plain target for every other scene.
 */
package com.dradania.gshockplus2.ext.steptracker.domain.usecase.activity.detail;

import com.dradania.gshockplus2.ext.steptracker.data.datasource.ProfileDataSource;
import com.dradania.gshockplus2.ext.steptracker.data.entity.ProfileEntity;

public class ActivityDetailUseCase {

    public static int getTargetSteps(int scene, float sceneSteps) {

        ProfileEntity profileData = ProfileDataSource.getProfile();
        Integer targetSteps = profileData.getTargetSteps();
        if (targetSteps == null) {
            return 0;
        }

        // Scenes 2 and 3 scale the target by the given factor
        switch (scene) {
            case 2:
                // For example, a target of 8000 with a factor of 0.5 gives 4000; the int cast
                // drops any fractional steps rather than rounding them.
                return (int) (targetSteps * sceneSteps);
            case 3:
                return (int) (targetSteps * sceneSteps);
        }
        return targetSteps;
    }
}
