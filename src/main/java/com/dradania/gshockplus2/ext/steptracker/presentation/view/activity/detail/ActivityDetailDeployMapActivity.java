/*
 * Opens the deploy map screen. onCreate takes the track locations and area cylinders from
 * StepTrackerApplication, falls back to the launching intent when either is null, and hosts one
 * ActivityDetailDeployMapFragment built from the two lists.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.activity.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.dradania.gshockplus2.ext.steptracker.domain.model.LocationModel;
import com.dradania.gshockplus2.ext.steptracker.domain.model.MapCylinderModel;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.BaseStepTrackerActivity;
import com.dradania.gshockplus2.ext.steptracker.util.StepTrackerApplication;

import java.util.ArrayList;

/**
 * 活動詳細画面 - 配置マップ（中国）画面のActivity
 */
public class ActivityDetailDeployMapActivity extends BaseStepTrackerActivity {

    private static final String INTENT_EXTRA_KEY_MODEL_LIST = "model_list";
    private static final String INTENT_EXTRA_KEY_CYLINDER_LIST = "cylinder_list";

    /**
     * Carries no extras. The data is expected in StepTrackerApplication, and onCreate copies it
     * into this intent itself.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, ActivityDetailDeployMapActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 遷移元画面からIntentを取得
        Intent intent = getIntent();

        ArrayList<LocationModel> modelList = StepTrackerApplication.getDeployMapLocationList();
        ArrayList<MapCylinderModel> cylinderList = StepTrackerApplication.getDeployMapCylinderList();

        // When the application list is present it is written into the intent. A later onCreate
        // that finds the application list null, for example after the activity is recreated, can
        // then still read it from the extras.
        if (modelList == null) {
            modelList = (ArrayList<LocationModel>)intent.getSerializableExtra(INTENT_EXTRA_KEY_MODEL_LIST);
        } else {
            intent.putExtra(INTENT_EXTRA_KEY_MODEL_LIST, modelList);
        }
        if(cylinderList == null){
            cylinderList = (ArrayList<MapCylinderModel>)intent.getSerializableExtra(INTENT_EXTRA_KEY_CYLINDER_LIST);
        } else {
            intent.putExtra(INTENT_EXTRA_KEY_CYLINDER_LIST, cylinderList);
        }

        // フラグメント生成
        ActivityDetailDeployMapFragment fragment = ActivityDetailDeployMapFragment.newInstance(modelList, cylinderList);

        // メインのレイアウト内にフラグメントを追加
        if (savedInstanceState == null) {
            // On recreation the fragment manager restores the fragment added earlier, with its
            // saved arguments. So the new fragment is attached only on first creation, and adding
            // it again would stack a second copy.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(FRAGMENT_ID_MAIN, fragment, "main_fragment");
            transaction.commit();
        }
    }
}
