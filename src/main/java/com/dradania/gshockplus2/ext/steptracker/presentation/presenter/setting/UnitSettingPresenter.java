/*
 * Drives the unit settings screen. It binds one click listener to the close and ok views and to
 * the seven unit views, and keeps one view selected in each of the distance, height and weight
 * groups. The choice lives only in the views' selected flags until ok. On ok, decide reads those
 * flags, converts the stored profile height and weight from the old units to the new ones, saves
 * both, and clears the activity data cache. The host must route its clicks into selectItem and
 * call initializeViews to show the stored units.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.setting;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.data.cache.ActivityDataCache;
import com.dradania.gshockplus2.ext.steptracker.data.entity.ProfileEntity;
import com.dradania.gshockplus2.ext.steptracker.data.entity.UnitEntity;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.setting.ProfileSettingUseCase;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.setting.UnitSettingUseCase;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.LockUtil;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.setting.profile.ProfileSettingsActivity;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.setting.unit.UnitSettingsActivity;

/**
 * 単位設定画面(距離・身長・体重)のプレゼンター.
 * 決定で単位を保存し、保存済みのプロフィールの身長・体重を新しい単位に換算する。
 * 初回設定(onBord)ではそのままプロフィール設定へ進む。
 */
public class UnitSettingPresenter {

    /**
     * Whether the screen runs as part of first-time setup; fixed at construction.
     */
    private final boolean mOnBord;

    private final View mMeasureKm;
    private final View mMeasureMi;
    private final View mHeightCm;
    private final View mHeightFt;
    private final View mWeightKg;
    private final View mWeightLb;
    private final View mWeightSt;

    public UnitSettingPresenter(View fragmentView, boolean onBord, View.OnClickListener onClickListener) {
        mOnBord = onBord;

        // Close and ok only need the listener, so their views are not kept. selectItem tells them
        // apart by id.
        getTargetView(fragmentView, R.id.stw_fragment_unit_settings_action_close, onClickListener);
        getTargetView(fragmentView, R.id.stw_fragment_unit_settings_action_ok, onClickListener);
        mMeasureKm = getTargetView(fragmentView, R.id.stw_fragment_unit_settings_action_measure_km, onClickListener);
        mMeasureMi = getTargetView(fragmentView, R.id.stw_fragment_unit_settings_action_measure_mi, onClickListener);
        mHeightCm = getTargetView(fragmentView, R.id.stw_fragment_unit_settings_action_height_cm, onClickListener);
        mHeightFt = getTargetView(fragmentView, R.id.stw_fragment_unit_settings_action_height_feet_and_inch, onClickListener);
        mWeightKg = getTargetView(fragmentView, R.id.stw_fragment_unit_settings_action_weight_kg, onClickListener);
        mWeightLb = getTargetView(fragmentView, R.id.stw_fragment_unit_settings_action_weight_lb, onClickListener);
        mWeightSt = getTargetView(fragmentView, R.id.stw_fragment_unit_settings_action_weight_st, onClickListener);

        // 初回設定では閉じるボタンを出さない
        if (onBord) {
            fragmentView.findViewById(R.id.stw_fragment_unit_settings_action_close).setVisibility(View.GONE);
        }
    }

    /**
     * 保存済みの単位を選択状態にする。
     */
    public void initializeViews() {
        UnitEntity unit = UnitSettingUseCase.getUnitData();
        // Anything other than the mi value, including null or an unknown string, selects km. The
        // same fallback gives cm and kg below.
        refreshMeasureViews(UnitSettingUseCase.UNIT_MEASURE_MI.equals(unit.getMeasure()) ? mMeasureMi : mMeasureKm);
        refreshHeightViews(UnitSettingUseCase.UNIT_HEIGHT_FT.equals(unit.getHeight()) ? mHeightFt : mHeightCm);
        if (UnitSettingUseCase.UNIT_WEIGHT_LB.equals(unit.getWeight())) {
            refreshWeightViews(mWeightLb);
        } else if (UnitSettingUseCase.UNIT_WEIGHT_ST.equals(unit.getWeight())) {
            refreshWeightViews(mWeightSt);
        } else {
            refreshWeightViews(mWeightKg);
        }
    }

    public void selectItem(View clickedView, FragmentActivity activity) {
        int id = clickedView.getId();
        // Close and ok are matched by id, and unit views by reference to the stored fields. A
        // click on any other view does nothing.
        if (id == R.id.stw_fragment_unit_settings_action_close) {
            activity.onBackPressed();
        } else if (id == R.id.stw_fragment_unit_settings_action_ok) {
            decide(activity);
        } else if (clickedView == mMeasureKm || clickedView == mMeasureMi) {
            refreshMeasureViews(clickedView);
        } else if (clickedView == mHeightCm || clickedView == mHeightFt) {
            refreshHeightViews(clickedView);
        } else if (clickedView == mWeightKg || clickedView == mWeightLb || clickedView == mWeightSt) {
            refreshWeightViews(clickedView);
        }
    }

    /**
     * 単位とプロフィールを保存して、初回設定ならプロフィール設定へ、そうでなければ画面を閉じる。
     */
    private void decide(FragmentActivity activity) {
        // LockUtil stops a second ok tap from running the save again. This method never calls
        // unlock itself.
        if (LockUtil.isLocked()) {
            return;
        }
        LockUtil.lock();

        // Read before saving, so the conversion below knows which units the stored height and
        // weight are in.
        UnitEntity oldUnit = UnitSettingUseCase.getUnitData();
        // Built from the old unit, so any field other than the three set here carries over.
        UnitEntity newUnit = new UnitEntity(oldUnit);
        newUnit.setMeasure(mMeasureMi.isSelected() ? UnitSettingUseCase.UNIT_MEASURE_MI : UnitSettingUseCase.UNIT_MEASURE_KM);
        newUnit.setHeight(mHeightFt.isSelected() ? UnitSettingUseCase.UNIT_HEIGHT_FT : UnitSettingUseCase.UNIT_HEIGHT_CM);
        // Lb wins over st, and kg is the fallback when neither is selected.
        newUnit.setWeight(mWeightLb.isSelected() ? UnitSettingUseCase.UNIT_WEIGHT_LB
                : mWeightSt.isSelected() ? UnitSettingUseCase.UNIT_WEIGHT_ST : UnitSettingUseCase.UNIT_WEIGHT_KG);

        ProfileEntity profile = ProfileSettingUseCase.getProfileData();
        // The conversion must run before saveUnitData, while oldUnit still reflects the stored
        // units. For example, switching cm to ft passes cm as old and ft as new for the stored
        // height.
        profile.setHeight(ProfileSettingUseCase.getAdjustHeight(profile, oldUnit.getHeight(), newUnit.getHeight()));
        profile.setWeight(ProfileSettingUseCase.getAdjustWeight(profile, oldUnit.getWeight(), newUnit.getWeight()));

        UnitSettingUseCase.saveUnitData(newUnit);
        ProfileSettingUseCase.saveProfileData(profile);
        // Cleared after both saves, so values cached before the unit change are dropped.
        ActivityDataCache.clearCache();

        // In first-time setup the screen stays open and starts profile setup for a result under
        // START_REQUEST_PROFILE. Otherwise it returns RESULT_OK and closes.
        if (mOnBord) {
            activity.startActivityForResult(ProfileSettingsActivity.createIntent(activity, false, false),
                    UnitSettingsActivity.START_REQUEST_PROFILE);
        } else {
            activity.setResult(FragmentActivity.RESULT_OK);
            activity.finish();
        }
    }

    /**
     * Selects the given view and clears the other one in its group. Passing a view from another
     * group clears both.
     */
    private void refreshMeasureViews(View selected) {
        mMeasureKm.setSelected(selected == mMeasureKm);
        mMeasureMi.setSelected(selected == mMeasureMi);
    }

    private void refreshHeightViews(View selected) {
        mHeightCm.setSelected(selected == mHeightCm);
        mHeightFt.setSelected(selected == mHeightFt);
    }

    private void refreshWeightViews(View selected) {
        mWeightKg.setSelected(selected == mWeightKg);
        mWeightLb.setSelected(selected == mWeightLb);
        mWeightSt.setSelected(selected == mWeightSt);
    }

    /**
     * The findViewById result is used without a check, so every id must exist in the fragment
     * layout or construction throws.
     */
    private static View getTargetView(View parentView, int targetViewId, View.OnClickListener onClickListener) {
        View result = parentView.findViewById(targetViewId);
        result.setOnClickListener(onClickListener);
        return result;
    }
}
