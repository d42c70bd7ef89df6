/*
 * Runs a unit-settings screen with five groups (distance, pressure, temperature, height, weight),
 * where each option is a pair of views: an indicator and a clickable text view. The chosen units
 * live only in the views' selected flags. The refresh methods set those flags from a view id, and
 * the getXFromViews methods read them back as unit strings that createUnitEntityFromViews gathers
 * into one entity. That entity is written to a Bundle by save and sent by sendWatch. The send
 * button's selected flag stands for the watch connection: onReceive sets it, and disconnectedWatch
 * clears it.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.setting;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.mudmaster.data.cache.ActivityDataCache;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWProfileEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWUnitEntity;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.setting.MDWProfileSettingUseCase;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.setting.MDWUnitSettingUseCase;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.util.LockUtil;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.setting.dialog.ConnectGuideDialogActivity;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.setting.profile.ProfileSettingsActivity;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.setting.unit.UnitSettingsActivity;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.transfer.ActivityListTransferActivity;
import com.dradania.gshockplus2.ext.mudmaster.util.MudMasterApplication;

public class UnitSettingPresenter {
    /**
     * Decides what successSendWatch does after a transfer succeeds: open profile settings when
     * true, finish the activity when false.
     */
    private final boolean callWalkThrough;
    /**
     * When false, the constructor hides the miles, inHg and Fahrenheit options, and
     * initializeViewsInternal forces km, hPa and Celsius whatever the stored data says.
     */
    private final boolean canChangeSetting;

    // item view.
    private final View mItemMeasureKm;
    /**
     * Each option has two fields. The view without the Text suffix is found without a click
     * listener. The Text view gets the shared listener, and its id is the one the refresh methods
     * and selectItem compare against.
     */
    private final View mItemMeasureKmText;
    private final View mItemMeasureMi;
    private final View mItemMeasureMiText;
    private final View mItemPressureHpa;
    private final View mItemPressureHpaText;
    private final View mItemPressureInHg;
    private final View mItemPressureInHgText;
    private final View mItemTemperatureCelsius;
    private final View mItemTemperatureCelsiusText;
    private final View mItemTemperatureFahrenheit;
    private final View mItemTemperatureFahrenheitText;
    private final View mItemHeightCm;
    private final View mItemHeightCmText;
    private final View mItemHeightFeetAndInch;
    private final View mItemHeightFeetAndInchText;
    private final View mItemWeightKg;
    private final View mItemWeightKgText;
    private final View mItemWeightLb;
    private final View mItemWeightLbText;
    private final View mItemWeightSt;
    private final View mItemWeightStText;
    /**
     * Its selected flag doubles as the watch-connected state. sendWatch checks it, and onReceive
     * and disconnectedWatch set it.
     */
    private final View mSendWatchBtn;

    /**
     * The shared listener goes to the close button, every option text view and the send button.
     * The host is expected to forward clicks to selectItem.
     */
    public UnitSettingPresenter(View fragmentView, boolean callWalkThrough, boolean canChangeSetting, View.OnClickListener onClickListener) {
        this.callWalkThrough = callWalkThrough;
        this.canChangeSetting = canChangeSetting;

        // The close button gets a listener but is not stored, because selectItem needs only its
        // id.
        getTargetView(fragmentView, R.id.mdw_fragment_unit_settings_action_close, onClickListener);

        mItemMeasureKm = fragmentView.findViewById(R.id.mdw_fragment_unit_settings_action_measure_km);
        mItemMeasureKmText = getTargetView(fragmentView, R.id.mdw_fragment_unit_settings_action_measure_km_text, onClickListener);
        mItemMeasureMi = fragmentView.findViewById(R.id.mdw_fragment_unit_settings_action_measure_mi);
        mItemMeasureMiText = getTargetView(fragmentView, R.id.mdw_fragment_unit_settings_action_measure_mi_text, onClickListener);
        mItemPressureHpa = fragmentView.findViewById(R.id.mdw_fragment_unit_settings_action_pressure_hpa);
        mItemPressureHpaText = getTargetView(fragmentView, R.id.mdw_fragment_unit_settings_action_pressure_hpa_text, onClickListener);
        mItemPressureInHg = fragmentView.findViewById(R.id.mdw_fragment_unit_settings_action_pressure_inhg);
        mItemPressureInHgText = getTargetView(fragmentView, R.id.mdw_fragment_unit_settings_action_pressure_inhg_text, onClickListener);
        mItemTemperatureCelsius = fragmentView.findViewById(R.id.mdw_fragment_unit_settings_action_temperature_celsius);
        mItemTemperatureCelsiusText = getTargetView(fragmentView, R.id.mdw_fragment_unit_settings_action_temperature_celsius_text, onClickListener);
        mItemTemperatureFahrenheit = fragmentView.findViewById(R.id.mdw_fragment_unit_settings_action_temperature_fahrenheit);
        mItemTemperatureFahrenheitText = getTargetView(fragmentView, R.id.mdw_fragment_unit_settings_action_temperature_fahrenheit_text, onClickListener);
        mItemHeightCm = fragmentView.findViewById(R.id.mdw_fragment_unit_settings_action_height_cm);
        mItemHeightCmText = getTargetView(fragmentView, R.id.mdw_fragment_unit_settings_action_height_cm_text, onClickListener);
        mItemHeightFeetAndInch = fragmentView.findViewById(R.id.mdw_fragment_unit_settings_action_height_feet_and_inch);
        mItemHeightFeetAndInchText = getTargetView(fragmentView, R.id.mdw_fragment_unit_settings_action_height_feet_and_inch_text, onClickListener);
        mItemWeightKg = fragmentView.findViewById(R.id.mdw_fragment_unit_settings_action_weight_kg);
        mItemWeightKgText = getTargetView(fragmentView, R.id.mdw_fragment_unit_settings_action_weight_kg_text, onClickListener);
        mItemWeightLb = fragmentView.findViewById(R.id.mdw_fragment_unit_settings_action_weight_lb);
        mItemWeightLbText = getTargetView(fragmentView, R.id.mdw_fragment_unit_settings_action_weight_lb_text, onClickListener);
        mItemWeightSt = fragmentView.findViewById(R.id.mdw_fragment_unit_settings_action_weight_st);
        mItemWeightStText = getTargetView(fragmentView, R.id.mdw_fragment_unit_settings_action_weight_st_text, onClickListener);
        mSendWatchBtn = getTargetView(fragmentView, R.id.mdw_fragment_unit_settings_action_send_watch, onClickListener);

        // Hides the second option and its slash separator in three groups. The first option stays
        // visible and is the one selected when views are initialised.
        if (!canChangeSetting) {
            fragmentView.findViewById(R.id.mdw_fragment_unit_settings_slash_measure).setVisibility(View.GONE);
            fragmentView.findViewById(R.id.mdw_fragment_unit_settings_action_measure_mi_area).setVisibility(View.GONE);
            fragmentView.findViewById(R.id.mdw_fragment_unit_settings_slash_pressure).setVisibility(View.GONE);
            fragmentView.findViewById(R.id.mdw_fragment_unit_settings_action_pressure_inhg_area).setVisibility(View.GONE);
            fragmentView.findViewById(R.id.mdw_fragment_unit_settings_slash_temperature).setVisibility(View.GONE);
            fragmentView.findViewById(R.id.mdw_fragment_unit_settings_action_temperature_fahrenheit_area).setVisibility(View.GONE);
        }
    }

    public void initializeViews(FragmentActivity activity, MudMasterApplication.UpdateWatchStatusListener listener) {
        // Starts from the unit data currently held by MDWUnitSettingUseCase, as opposed to load,
        // which starts from a saved Bundle.
        initializeViewsInternal(activity, MDWUnitSettingUseCase.getUnitData(), listener);
    }

    /**
     * The getIdFrom helpers throw IllegalArgumentException for any unit string they do not know,
     * so unitData must hold the exact strings those switches list. Height and weight are always
     * taken from unitData, whatever canChangeSetting says.
     */
    private void initializeViewsInternal(FragmentActivity activity, MDWUnitEntity unitData, MudMasterApplication.UpdateWatchStatusListener listener) {
        if (canChangeSetting){
            refreshMeasureViews(getIdFromMeasure(unitData.getMeasure()));
            refreshPressureViews(getIdFromPressure(unitData.getPressure()));
            refreshTemperatureViews(getIdFromTemperature(unitData.getTemperature()));
        } else {
            refreshMeasureViews(R.id.mdw_fragment_unit_settings_action_measure_km_text);
            refreshPressureViews(R.id.mdw_fragment_unit_settings_action_pressure_hpa_text);
            refreshTemperatureViews(R.id.mdw_fragment_unit_settings_action_temperature_celsius_text);
        }
        refreshHeightViews(getIdFromHeight(unitData.getHeight()));
        refreshWeightViews(getIdFromWeight(unitData.getWeight()));

        // Hands the listener to the application's connection check. recycle removes it again.
        MudMasterApplication.checkWatchConnected(listener);
    }

    /**
     * Dispatches on the clicked view's id. Any id not listed is ignored. The indicator views have
     * no listener, so only the Text ids, close and send reach here.
     */
    public void selectItem(View clickedView, FragmentActivity activity) {
        // set select to clicked view.
        int clickedViewId = clickedView.getId();
        if (clickedViewId == R.id.mdw_fragment_unit_settings_action_close) {
            // close.
            back(activity);
        } else if (clickedViewId == R.id.mdw_fragment_unit_settings_action_send_watch) {
            // The clicked view itself is passed on because its selected flag is the connection
            // check inside sendWatch.
            sendWatch(clickedView, activity);
        } else if (clickedViewId == R.id.mdw_fragment_unit_settings_action_measure_km_text
                || clickedViewId == R.id.mdw_fragment_unit_settings_action_measure_mi_text) {
            refreshMeasureViews(clickedViewId);
        } else if (clickedViewId == R.id.mdw_fragment_unit_settings_action_pressure_hpa_text
                || clickedViewId == R.id.mdw_fragment_unit_settings_action_pressure_inhg_text) {
            refreshPressureViews(clickedViewId);
        } else if (clickedViewId == R.id.mdw_fragment_unit_settings_action_temperature_celsius_text
                || clickedViewId == R.id.mdw_fragment_unit_settings_action_temperature_fahrenheit_text) {
            refreshTemperatureViews(clickedViewId);
        } else if (clickedViewId == R.id.mdw_fragment_unit_settings_action_height_cm_text
                || clickedViewId == R.id.mdw_fragment_unit_settings_action_height_feet_and_inch_text) {
            refreshHeightViews(clickedViewId);
        } else if (clickedViewId == R.id.mdw_fragment_unit_settings_action_weight_kg_text
                || clickedViewId == R.id.mdw_fragment_unit_settings_action_weight_lb_text
                || clickedViewId == R.id.mdw_fragment_unit_settings_action_weight_st_text) {
            refreshWeightViews(clickedViewId);
        }


    }

    /**
     * Builds the chosen units, adjusts the profile to them and opens the transfer screen. If not
     * connected, it shows the connect guide instead.
     */
    private void sendWatch(View clickedBtn, FragmentActivity activity) {
        // The lock is taken before the connection check, so it is set on both the guide path and
        // the transfer path. Another tap returns at once while it stays locked, and this class
        // never releases it.
        if (LockUtil.isLocked()) return;
        LockUtil.lock();

        // An unselected send button means onReceive last reported no connection, or
        // disconnectedWatch has run. In that case the connect guide opens and nothing is sent.
        if(!clickedBtn.isSelected()){
            activity.startActivity(ConnectGuideDialogActivity.createIntent(activity, false));
            return;
        }

        // The stored units are read before the views are collected, so the height and weight
        // adjustment can compare the old unit choice with the new one.
        MDWUnitEntity oldUnit = MDWUnitSettingUseCase.getUnitData();
        MDWUnitEntity newUnit = createUnitEntityFromViews();

        MDWProfileEntity profile = MDWProfileSettingUseCase.getProfileData();

        // The profile plus the old and new height and weight units go to the use case. The strings
        // it returns overwrite the profile's values before the profile travels with newUnit to the
        // transfer screen.
        String newHeight = MDWProfileSettingUseCase.getAdjustHeight(profile, oldUnit.getHeight(), newUnit.getHeight());
        String newWeight = MDWProfileSettingUseCase.getAdjustWeight(profile, oldUnit.getWeight(), newUnit.getWeight());

        profile.setHeight(newHeight);
        profile.setWeight(newWeight);

        // The request code marks the result as a watch send. successSendWatch is the matching step
        // when the transfer succeeds.
        activity.startActivityForResult(ActivityListTransferActivity.createIntent(activity, newUnit, profile), UnitSettingsActivity.START_ACTIVITY_REQUEST_TYPE_SEND_WATCH);
    }

    private void back(FragmentActivity activity) {
        activity.onBackPressed();
    }

    /**
     * Uses the same lock guard as sendWatch, then opens profile settings for a result under its
     * own request code.
     */
    private void startProfile(FragmentActivity activity) {
        if (LockUtil.isLocked()) return;
        LockUtil.lock();

        activity.startActivityForResult(ProfileSettingsActivity.createIntent(activity, false), UnitSettingsActivity.START_ACTIVITY_REQUEST_TYPE_PROFILE);
    }

    public void load(FragmentActivity activity,Bundle savedInstanceState, String saveKey, MudMasterApplication.UpdateWatchStatusListener listener) {
        // savedInstanceState must be non-null here. When no entity is stored under saveKey, the
        // views keep their current state and no connection check is started.
        MDWUnitEntity unitEntity = (MDWUnitEntity) savedInstanceState.getSerializable(saveKey);
        if (unitEntity != null) {
            initializeViewsInternal(activity, unitEntity, listener);
        }
    }

    /**
     * Pairs with the listener registration in initializeViewsInternal, so the application stops
     * calling back into a screen that is going away.
     */
    public void recycle(MudMasterApplication.UpdateWatchStatusListener listener){
        MudMasterApplication.removeWatchConnectedListener(listener);
    }

    public void save(Bundle outState, String saveKey) {
        // Stores a snapshot of the current selections, so load can restore choices the user made
        // but never sent.
        outState.putSerializable(saveKey, createUnitEntityFromViews());

        // Clears ActivityDataCache every time state is saved.
        ActivityDataCache.clearCache();
    }

    private MDWUnitEntity createUnitEntityFromViews() {
        // Starts from the stored entity, so any fields this screen does not show keep their stored
        // values. Only the five unit fields are overwritten. A group with nothing selected becomes
        // null. Example: km, hPa, C, cm and lb selected give "Km", "hPa", "C", "cm", "lb".
        MDWUnitEntity result = MDWUnitSettingUseCase.getUnitData();
        result.setMeasure(getMeasureFromViews());
        result.setPressure(getPressureFromViews());
        result.setTemperature(getTemperatureFromViews());
        result.setHeight(getHeightFromViews());
        result.setWeight(getWeightFromViews());

        return result;
    }

    /**
     * Looks up a child view, attaches the listener and returns the view, so the constructor can
     * store and wire it in one step.
     */
    private static View getTargetView(View parentView, int targetViewId, View.OnClickListener onClickListener) {
        View result = parentView.findViewById(targetViewId);
        result.setOnClickListener(onClickListener);
        return result;
    }

    /**
     * Turns a stored distance string into the Text view id that refreshMeasureViews expects. "Km"
     * maps to the km id and "Miles" to the mi id. These match the strings getMeasureFromViews
     * returns, so save and load round-trip.
     */
    private static int getIdFromMeasure(String value) {
        switch (value) {
            case "Km":
                return R.id.mdw_fragment_unit_settings_action_measure_km_text;
            case "Miles":
                return R.id.mdw_fragment_unit_settings_action_measure_mi_text;
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Maps "hPa" and "inHg" to their Text ids. Any other value throws.
     */
    private static int getIdFromPressure(String value) {
        switch (value) {
            case "hPa":
                return R.id.mdw_fragment_unit_settings_action_pressure_hpa_text;
            case "inHg":
                return R.id.mdw_fragment_unit_settings_action_pressure_inhg_text;
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Maps "C" and "F" to their Text ids. The strings are case-sensitive, so "c" throws.
     */
    private static int getIdFromTemperature(String value) {
        switch (value) {
            case "C":
                return R.id.mdw_fragment_unit_settings_action_temperature_celsius_text;
            case "F":
                return R.id.mdw_fragment_unit_settings_action_temperature_fahrenheit_text;
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Maps "cm" and "feet&inch" to their Text ids, matching the strings getHeightFromViews
     * returns.
     */
    private static int getIdFromHeight(String value) {
        switch (value) {
            case "cm":
                return R.id.mdw_fragment_unit_settings_action_height_cm_text;
            case "feet&inch":
                return R.id.mdw_fragment_unit_settings_action_height_feet_and_inch_text;
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Weight is the only group with three options, and the three strings match getWeightFromViews.
     */
    private static int getIdFromWeight(String value) {
        switch (value) {
            case "kg":
                return R.id.mdw_fragment_unit_settings_action_weight_kg_text;
            case "lb":
                return R.id.mdw_fragment_unit_settings_action_weight_lb_text;
            case "st":
                return R.id.mdw_fragment_unit_settings_action_weight_st_text;
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Selects the indicator and text of the matching option together and clears the other pair, so
     * at most one distance option reads as selected. Any other id clears both. For example,
     * passing the close button's id would leave getMeasureFromViews returning null.
     */
    private void refreshMeasureViews(int clickedViewId) {
        if (clickedViewId == R.id.mdw_fragment_unit_settings_action_measure_km_text) {
            // Km selected.
            mItemMeasureKm.setSelected(true);
            mItemMeasureKmText.setSelected(true);
            mItemMeasureMi.setSelected(false);
            mItemMeasureMiText.setSelected(false);
        } else if (clickedViewId == R.id.mdw_fragment_unit_settings_action_measure_mi_text) {
            // Mi selected.
            mItemMeasureKm.setSelected(false);
            mItemMeasureKmText.setSelected(false);
            mItemMeasureMi.setSelected(true);
            mItemMeasureMiText.setSelected(true);
        } else {
            mItemMeasureKm.setSelected(false);
            mItemMeasureKmText.setSelected(false);
            mItemMeasureMi.setSelected(false);
            mItemMeasureMiText.setSelected(false);
        }
    }

    /**
     * Works the same way as refreshMeasureViews for hPa and inHg. An unknown id clears both pairs.
     */
    private void refreshPressureViews(int clickedViewId) {
        if (clickedViewId == R.id.mdw_fragment_unit_settings_action_pressure_hpa_text) {
            // hPa selected.
            mItemPressureHpa.setSelected(true);
            mItemPressureHpaText.setSelected(true);
            mItemPressureInHg.setSelected(false);
            mItemPressureInHgText.setSelected(false);
        } else if (clickedViewId == R.id.mdw_fragment_unit_settings_action_pressure_inhg_text) {
            // inHg selected.
            mItemPressureHpa.setSelected(false);
            mItemPressureHpaText.setSelected(false);
            mItemPressureInHg.setSelected(true);
            mItemPressureInHgText.setSelected(true);
        } else {
            mItemPressureHpa.setSelected(false);
            mItemPressureHpaText.setSelected(false);
            mItemPressureInHg.setSelected(false);
            mItemPressureInHgText.setSelected(false);
        }
    }

    /**
     * Works the same way for Celsius and Fahrenheit. When canChangeSetting is false, only the
     * Celsius id is ever passed in at setup.
     */
    private void refreshTemperatureViews(int clickedViewId) {
        if (clickedViewId == R.id.mdw_fragment_unit_settings_action_temperature_celsius_text) {
            // Celsius selected.
            mItemTemperatureCelsius.setSelected(true);
            mItemTemperatureCelsiusText.setSelected(true);
            mItemTemperatureFahrenheit.setSelected(false);
            mItemTemperatureFahrenheitText.setSelected(false);
        } else if (clickedViewId == R.id.mdw_fragment_unit_settings_action_temperature_fahrenheit_text) {
            // Fahrenheit selected.
            mItemTemperatureCelsius.setSelected(false);
            mItemTemperatureCelsiusText.setSelected(false);
            mItemTemperatureFahrenheit.setSelected(true);
            mItemTemperatureFahrenheitText.setSelected(true);
        } else {
            mItemTemperatureCelsius.setSelected(false);
            mItemTemperatureCelsiusText.setSelected(false);
            mItemTemperatureFahrenheit.setSelected(false);
            mItemTemperatureFahrenheitText.setSelected(false);
        }
    }

    /**
     * Works the same way for cm and feet&inch. Height is refreshed from stored data even when
     * canChangeSetting is false.
     */
    private void refreshHeightViews(int clickedViewId) {
        if (clickedViewId == R.id.mdw_fragment_unit_settings_action_height_cm_text) {
            // cm selected.
            mItemHeightCm.setSelected(true);
            mItemHeightCmText.setSelected(true);
            mItemHeightFeetAndInch.setSelected(false);
            mItemHeightFeetAndInchText.setSelected(false);
        } else if (clickedViewId == R.id.mdw_fragment_unit_settings_action_height_feet_and_inch_text) {
            // feet&inch selected.
            mItemHeightCm.setSelected(false);
            mItemHeightCmText.setSelected(false);
            mItemHeightFeetAndInch.setSelected(true);
            mItemHeightFeetAndInchText.setSelected(true);
        } else {
            mItemHeightCm.setSelected(false);
            mItemHeightCmText.setSelected(false);
            mItemHeightFeetAndInch.setSelected(false);
            mItemHeightFeetAndInchText.setSelected(false);
        }
    }

    /**
     * Works the same way across three pairs. Example: the lb Text id selects both lb views and
     * clears kg and st.
     */
    private void refreshWeightViews(int clickedViewId) {
        if (clickedViewId == R.id.mdw_fragment_unit_settings_action_weight_kg_text) {
            // kg selected.
            mItemWeightKg.setSelected(true);
            mItemWeightKgText.setSelected(true);
            mItemWeightLb.setSelected(false);
            mItemWeightLbText.setSelected(false);
            mItemWeightSt.setSelected(false);
            mItemWeightStText.setSelected(false);
        } else if (clickedViewId == R.id.mdw_fragment_unit_settings_action_weight_lb_text) {
            // lb selected.
            mItemWeightKg.setSelected(false);
            mItemWeightKgText.setSelected(false);
            mItemWeightLb.setSelected(true);
            mItemWeightLbText.setSelected(true);
            mItemWeightSt.setSelected(false);
            mItemWeightStText.setSelected(false);
        } else if (clickedViewId == R.id.mdw_fragment_unit_settings_action_weight_st_text) {
            // st selected.
            mItemWeightKg.setSelected(false);
            mItemWeightKgText.setSelected(false);
            mItemWeightLb.setSelected(false);
            mItemWeightLbText.setSelected(false);
            mItemWeightSt.setSelected(true);
            mItemWeightStText.setSelected(true);
        } else {
            mItemWeightKg.setSelected(false);
            mItemWeightKgText.setSelected(false);
            mItemWeightLb.setSelected(false);
            mItemWeightLbText.setSelected(false);
            mItemWeightSt.setSelected(false);
            mItemWeightStText.setSelected(false);
        }
    }

    /**
     * Reads the indicator view, not the text view. The refresh methods keep the two in step, so
     * either would give the same answer.
     */
    private String getMeasureFromViews() {
        if (mItemMeasureKm.isSelected()) return "Km";
        else if (mItemMeasureMi.isSelected()) return "Miles";
        else return null;
    }

    /**
     * Returns null when neither pressure indicator is selected, and createUnitEntityFromViews
     * stores that null as is.
     */
    private String getPressureFromViews() {
        if (mItemPressureHpa.isSelected()) return "hPa";
        else if (mItemPressureInHg.isSelected()) return "inHg";
        else return null;
    }

    /**
     * Reads the Celsius indicator first, so if both were ever selected it would report "C".
     */
    private String getTemperatureFromViews() {
        if (mItemTemperatureCelsius.isSelected()) return "C";
        else if (mItemTemperatureFahrenheit.isSelected()) return "F";
        else return null;
    }

    /**
     * Reads the cm indicator before feet&inch and returns null if neither is selected.
     */
    private String getHeightFromViews() {
        if (mItemHeightCm.isSelected()) return "cm";
        else if (mItemHeightFeetAndInch.isSelected()) return "feet&inch";
        else return null;
    }

    /**
     * Reads kg, then lb, then st, and returns null when none of the three is selected.
     */
    private String getWeightFromViews() {
        if (mItemWeightKg.isSelected()) return "kg";
        else if (mItemWeightLb.isSelected()) return "lb";
        else if (mItemWeightSt.isSelected()) return "st";
        else return null;
    }

    /**
     * Called after a watch send succeeds. Any exception from starting the next screen or finishing
     * is logged by its message only and not rethrown.
     */
    public void successSendWatch(FragmentActivity activity) {
        try{
            if (callWalkThrough) {
                // start profile settings.
                startProfile(activity);
            } else {
                // finish activity.
                activity.finish();
            }
        } catch (Exception e){
            _Log.e(e.getMessage());
        }
    }

    /**
     * Clearing the flag sends the next tap on the send button to the connect guide until onReceive
     * reports a connection again.
     */
    public void disconnectedWatch(FragmentActivity activity) {
        mSendWatchBtn.setSelected(false);
        activity.startActivity(ConnectGuideDialogActivity.createIntent(activity, false));
    }

    public void onReceive(boolean connected, FragmentActivity activity){
        // The connection status may arrive on another thread. The view update is posted with
        // runOnUiThread so it happens on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The send button mirrors the latest connection state, and sendWatch reads that
                // state later.
                if (connected) mSendWatchBtn.setSelected(true);
                else mSendWatchBtn.setSelected(false);
            }
        });
    }



}
