/*
 * Presenter behind the profile settings screen: it binds the screen's views once in the
 * constructor, fills them from a profile entity, and opens picker fragments inside a dialog area
 * in the layout. It then rebuilds a ProfileEntity from what the views hold. Height and weight
 * selections are kept as SettingSelectData tags on their TextViews, while date of birth and target
 * steps exist only as displayed text, so createProfileEntity, save and the picker launchers all
 * read state back from the views. The send button's selected state mirrors the watch connection:
 * initialization clears it and asks StepTrackerApplication for the connection, onReceive sets it,
 * and sendWatch uses it to choose between transfer and a connection guide. recycle must be called
 * with the same listener to unregister it.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.data.cache.ActivityDataCache;
import com.dradania.gshockplus2.ext.steptracker.data.entity.ProfileEntity;
import com.dradania.gshockplus2.ext.steptracker.data.entity.UnitEntity;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.setting.ProfileSettingUseCase;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.FontUtil;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.LockUtil;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.custom.SettingSelectData;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.setting.dialog.BirthdaySelectFragment;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.setting.dialog.HeightWeightSelectFragment;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.setting.dialog.ProfileSettingsConnectGuideDialogActivity;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.setting.dialog.TargetStepsSelectFragment;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.setting.profile.ProfileSettingsActivity;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.setting.unit.UnitSettingsActivity;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.transfer.ActivityListTransferActivity;
import com.dradania.gshockplus2.ext.steptracker.util.StepTrackerApplication;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ProfileSettingPresenter {
    /**
     * Tag given to every picker fragment added to the dialog area; dismissDialog finds the
     * fragment by container id instead.
     */
    private static final String FRAGMENT_TAG_DIALOG = "dialog";

    private TextView mInputHeight = null;
    private TextView mInputWeight = null;
    private TextView mItemDateOfBirth = null;
    private View mItemGenderMale = null;
    private View mItemGenderMaleText = null;
    private View mItemGenderFemale = null;
    private View mItemGenderFemaleText = null;
    private TextView mInputTargetSteps = null;
    private View mActionOk = null;
    private TextView mInputHeightUnit = null;
    private TextView mInputWeightUnit = null;
    /**
     * Overlay whose visibility is the open-picker flag; it also takes clicks, which selectItem
     * routes to dismissDialog.
     */
    private final View mDialogBackgroundView;
    /**
     * Container the picker fragments are added into; hidden again only when a fragment is actually
     * removed.
     */
    private final View mDialogFragmentArea;
    /**
     * Unit settings entry, clickable and visible only when singleTimeProfile was set.
     */
    private final View mUnitMenu;

    /**
     * Every click target gets the same listener, and selectItem tells them apart by view id. Each
     * findViewById result is used directly, so the layout has to contain all of these ids.
     */
    public ProfileSettingPresenter(View view, boolean singleTimeProfile, View.OnClickListener listener) {
        getTargetView(view, R.id.stw_fragment_profile_settings_action_back, listener);
        if (singleTimeProfile) {
            mUnitMenu = getTargetView(view, R.id.stw_fragment_profile_settings_action_unit, listener);
            mUnitMenu.setVisibility(View.VISIBLE);
        } else {
            // Without the flag, the entry is looked up but gets no click listener, and INVISIBLE
            // rather than GONE keeps its space in the layout.
            mUnitMenu = view.findViewById(R.id.stw_fragment_profile_settings_action_unit);
            mUnitMenu.setVisibility(View.INVISIBLE);
        }
        mInputHeight = (TextView) view.findViewById(R.id.stw_fragment_profile_settings_edit_height);
        FontUtil.setFont(mInputHeight, 5);
        mInputWeight = (TextView) view.findViewById(R.id.stw_fragment_profile_settings_edit_weight);
        FontUtil.setFont(mInputWeight, 5);
        mItemDateOfBirth = (TextView) view.findViewById(R.id.stw_fragment_profile_settings_item_date_of_birth);
        FontUtil.setFont(mItemDateOfBirth, 5);
        // The tappable areas around the fields receive clicks, not the text views themselves.
        getTargetView(view, R.id.stw_fragment_profile_settings_edit_height_area, listener);
        getTargetView(view, R.id.stw_fragment_profile_settings_edit_weight_area, listener);
        getTargetView(view, R.id.stw_fragment_profile_settings_item_date_of_birth_area, listener);
        mItemGenderMale = getTargetView(view, R.id.stw_fragment_profile_settings_action_gender_male, listener);
        mItemGenderMaleText = view.findViewById(R.id.stw_fragment_profile_settings_action_gender_male_text);
        mItemGenderFemale = getTargetView(view, R.id.stw_fragment_profile_settings_action_gender_female, listener);
        mItemGenderFemaleText = view.findViewById(R.id.stw_fragment_profile_settings_action_gender_female_text);
        mInputTargetSteps = (TextView) view.findViewById(R.id.stw_fragment_profile_settings_edit_target_steps);
        FontUtil.setFont(mInputTargetSteps, 5);
        FontUtil.setFont(view.findViewById(R.id.stw_fragment_profile_settings_edit_target_steps_unit), 5);
        getTargetView(view, R.id.stw_fragment_profile_settings_edit_target_steps_area, listener);
        mActionOk = getTargetView(view, R.id.stw_fragment_profile_settings_action_send_watch, listener);
        mInputHeightUnit = (TextView) view.findViewById(R.id.stw_fragment_profile_settings_unit_height);
        FontUtil.setFont(mInputHeightUnit, 5);
        mInputWeightUnit = (TextView) view.findViewById(R.id.stw_fragment_profile_settings_unit_weight);
        FontUtil.setFont(mInputWeightUnit, 5);
        mDialogBackgroundView = getTargetView(view, R.id.stw_fragment_profile_settings_dialog_background, listener);
        mDialogFragmentArea = view.findViewById(R.id.stw_fragment_profile_settings_dialog_fragment);
    }

    /**
     * Initialize view contents.
     *
     * @param fragmentActivity     Fragment hosting activity.
     * @param sendWatchRequestListener Request result listener.
     */
    public void initializeViews(FragmentActivity fragmentActivity, StepTrackerApplication.SendWatchRequestListener sendWatchRequestListener) {
        // Fills the views from the profile currently stored by ProfileSettingUseCase; load passes
        // a restored entity instead.
        initializeViewsInternal(fragmentActivity, ProfileSettingUseCase.getProfileData(), sendWatchRequestListener);
    }

    /**
     * Called with a picker result. A null decimal means the height has only an integer part:
     * integer "170" alone shows "170", while "170" and "5" show "170.5". The tags are what
     * createProfileEntity and the next height picker read, so they are always set together with
     * the text.
     */
    public void selectHeight(SettingSelectData heightInteger, SettingSelectData heightDecimal) {
        if (heightDecimal != null) {
            mInputHeight.setText(heightInteger.getDisplay() + '.' + heightDecimal.getDisplay());
            mInputHeight.setTag(R.id.stw_tag_item_integer, heightInteger);
            mInputHeight.setTag(R.id.stw_tag_item_decimal, heightDecimal);
        } else {
            // Storing the null decimal clears any earlier decimal tag, so createProfileEntity then
            // writes the integer data alone.
            mInputHeight.setText(heightInteger.getDisplay());
            mInputHeight.setTag(R.id.stw_tag_item_integer, heightInteger);
            mInputHeight.setTag(R.id.stw_tag_item_decimal, heightDecimal);
        }
    }

    /**
     * Weight always has both parts and is shown as integer.decimal; its tags feed
     * createProfileEntity and the weight picker.
     */
    public void selectWeight(SettingSelectData weightInteger, SettingSelectData weightDecimal) {
        mInputWeight.setText(weightInteger.getDisplay() + '.' + weightDecimal.getDisplay());
        mInputWeight.setTag(R.id.stw_tag_item_integer, weightInteger);
        mInputWeight.setTag(R.id.stw_tag_item_decimal, weightDecimal);
    }

    /**
     * Shows the birthday as text formatted by ProfileSettingUseCase; getDateOfBirth and
     * createProfileEntity read that text back later.
     */
    public void selectBirthday(Date birthday) {
        String date = ProfileSettingUseCase.getDateOfBirth(birthday);
        mItemDateOfBirth.setText(date);
    }

    public void selectTargetStepCount(int targetSteps) {
        // Uses US grouping, e.g. 12000 becomes "12,000"; the readers strip commas before parsing,
        // which relies on this fixed locale.
        mInputTargetSteps.setText(String.format(Locale.US, "%,d", targetSteps));
    }

    /**
     * @return True if a dialog is being displayed.
     */
    public boolean isDialogVisible() {
        // The three show methods set the overlay visible and dismissDialog hides it, so this is
        // true exactly while a picker is considered open.
        return mDialogBackgroundView.getVisibility() == View.VISIBLE;
    }

    /**
     * heightOrWeight is 0 for height and 1 for weight, as selectItem passes it. integer and
     * decimal are the current tags, so the picker opens on the shown value. The method returns at
     * once if a picker is already open, so at most one is added.
     */
    private void showSelectHeightWeightFragment(Fragment fragment, int heightOrWeight, SettingSelectData integer, SettingSelectData decimal) {
        if (isDialogVisible()) {
            return;
        }
        mDialogBackgroundView.setVisibility(View.VISIBLE);
        mDialogFragmentArea.setVisibility(View.VISIBLE);
        // The picker goes into the host fragment's child manager, inside the dialog area, and the
        // add is put on that manager's back stack.
        FragmentTransaction transaction = fragment.getChildFragmentManager().beginTransaction();
        Fragment dialogFragment = HeightWeightSelectFragment.newInstance(heightOrWeight, integer, decimal);
        transaction.add(mDialogFragmentArea.getId(), dialogFragment, FRAGMENT_TAG_DIALOG);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    private void showSelectDateFragment(Fragment fragment) {
        if (isDialogVisible()) {
            return;
        }
        mDialogBackgroundView.setVisibility(View.VISIBLE);
        mDialogFragmentArea.setVisibility(View.VISIBLE);
        FragmentTransaction transaction = fragment.getChildFragmentManager().beginTransaction();
        // Starts the date picker from the displayed birthday, parsed by getDateOfBirth.
        Fragment dialogFragment = BirthdaySelectFragment.newInstance(getDateOfBirth());
        transaction.add(mDialogFragmentArea.getId(), dialogFragment, FRAGMENT_TAG_DIALOG);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    private void showSelectTargetStepsFragment(Fragment fragment) {
        if (isDialogVisible()) {
            return;
        }
        mDialogBackgroundView.setVisibility(View.VISIBLE);
        mDialogFragmentArea.setVisibility(View.VISIBLE);
        FragmentTransaction transaction = fragment.getChildFragmentManager().beginTransaction();
        // Parses the shown count after stripping grouping commas, e.g. "10,000" gives 10000, so
        // the picker starts there.
        Fragment dialogFragment = TargetStepsSelectFragment.newInstance(Integer.parseInt(mInputTargetSteps.getText().toString().replaceAll(",", "")));
        transaction.add(mDialogFragmentArea.getId(), dialogFragment, FRAGMENT_TAG_DIALOG);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Closes the displayed dialog.
     *
     * @param fragment Host fragment.
     */
    public void dismissDialog(Fragment fragment) {
        // Hides the overlay unconditionally, so isDialogVisible turns false even when no picker
        // fragment is found; the area is hidden only when a fragment was removed.
        mDialogBackgroundView.setVisibility(View.GONE);
        FragmentManager fragmentManager = fragment.getChildFragmentManager();
        Fragment dialog = fragmentManager.findFragmentById(mDialogFragmentArea.getId());
        if (dialog != null) {
            fragmentManager.beginTransaction().remove(dialog).commit();
            mDialogFragmentArea.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches a click by view id; ids not listed here are ignored.
     */
    public void selectItem(View view, FragmentActivity fragmentActivity, Fragment parentFragment) {
        int id = view.getId();
        if (id == R.id.stw_fragment_profile_settings_action_back) {
            back(fragmentActivity);
        } else if (id == R.id.stw_fragment_profile_settings_action_unit) {
            showSelectUnitActivity(fragmentActivity);
        } else if (id == R.id.stw_fragment_profile_settings_edit_height_area) {
            // 0 opens the picker in height mode with the current height tags.
            showSelectHeightWeightFragment(parentFragment, 0, (SettingSelectData) mInputHeight.getTag(R.id.stw_tag_item_integer), (SettingSelectData) mInputHeight.getTag(R.id.stw_tag_item_decimal));
        } else if (id == R.id.stw_fragment_profile_settings_edit_weight_area) {
            // 1 opens the picker in weight mode with the current weight tags.
            showSelectHeightWeightFragment(parentFragment, 1, (SettingSelectData) mInputWeight.getTag(R.id.stw_tag_item_integer), (SettingSelectData) mInputWeight.getTag(R.id.stw_tag_item_decimal));
        } else if (id == R.id.stw_fragment_profile_settings_action_gender_male || id == R.id.stw_fragment_profile_settings_action_gender_female) {
            // A gender tap changes only the views; getGenderFromViews reads the choice back when
            // the entity is built.
            refreshGenderViews(id);
        } else if (id == R.id.stw_fragment_profile_settings_item_date_of_birth_area) {
            showSelectDateFragment(parentFragment);
        } else if (id == R.id.stw_fragment_profile_settings_edit_target_steps_area) {
            showSelectTargetStepsFragment(parentFragment);
        } else if (id == R.id.stw_fragment_profile_settings_action_send_watch) {
            sendWatch(view, fragmentActivity);
        } else if (id == R.id.stw_fragment_profile_settings_dialog_background) {
            dismissDialog(parentFragment);
        }
    }

    /**
     * Back to the previous screen.
     *
     * @param fragmentActivity Host activity.
     */
    private void back(FragmentActivity fragmentActivity) {
        fragmentActivity.onBackPressed();
    }

    /**
     * Display "Select Unit" screen.
     *
     * @param fragmentActivity Host activity.
     */
    private void showSelectUnitActivity(FragmentActivity fragmentActivity) {
        // Checking and then taking the lock stops a second tap from starting the activity twice;
        // this method never releases the lock.
        if (LockUtil.isLocked()) {
            return;
        }
        LockUtil.lock();
        fragmentActivity.startActivity(UnitSettingsActivity.createIntent(fragmentActivity, false, false));
    }

    /**
     * view is the send button, whose selected state comes from the connection check. When it is
     * selected, the built profile goes to the transfer activity, started for result with
     * ProfileSettingsActivity's send-watch request code. Otherwise the connection guide opens.
     * Both paths take the lock first.
     */
    private void sendWatch(View view, FragmentActivity fragmentActivity) {
        if (LockUtil.isLocked()) {
            return;
        }
        LockUtil.lock();
        if (view.isSelected()) {
            Intent intent = ActivityListTransferActivity.createIntent(fragmentActivity, createProfileEntity());
            fragmentActivity.startActivityForResult(intent, ProfileSettingsActivity.START_ACTIVITY_REQUEST_TYPE_SEND_WATCH);
        } else {
            Intent intent = ProfileSettingsConnectGuideDialogActivity.createIntent(fragmentActivity);
            fragmentActivity.startActivity(intent);
        }
    }

    /**
     * Prepare views for redisplay.
     *
     * @param fragment Host fragment.
     */
    public void resume(Fragment fragment) {
        // Closes any picker still open when the screen is shown again.
        dismissDialog(fragment);
    }

    /**
     * Load instance state.
     *
     * @param fragmentActivity           Fragment hosting activity.
     * @param bundle                     State saved data.
     * @param profileEntityKey           Key of the Profile.
     * @param unitEntityKey              Key of the Unit.
     * @param sendWatchRequestListener Request result listener.
     */
    public void load(FragmentActivity fragmentActivity, Bundle bundle, String profileEntityKey, String unitEntityKey, StepTrackerApplication.SendWatchRequestListener sendWatchRequestListener) {
        // Both entries must be present; if either is missing, the method returns and the views
        // keep their current content.
        ProfileEntity profileEntity = (ProfileEntity) bundle.getSerializable(profileEntityKey);
        UnitEntity unitEntity = (UnitEntity) bundle.getSerializable(unitEntityKey);
        if (profileEntity == null || unitEntity == null) {
            return;
        }
        // Height and weight were saved in the unit that was current at save time, so they are
        // converted from that unit to the unit now set, which may differ.
        UnitEntity currentUnit = ProfileSettingUseCase.getUnitData();
        profileEntity.setHeight(ProfileSettingUseCase.getAdjustHeight(profileEntity, unitEntity.getHeight(), currentUnit.getHeight()));
        profileEntity.setWeight(ProfileSettingUseCase.getAdjustWeight(profileEntity, unitEntity.getWeight(), currentUnit.getWeight()));
        // Goes through the private overload that takes the restored entity.
        initializeViews(fragmentActivity, profileEntity, sendWatchRequestListener);
    }

    /**
     * Save instance state.
     *
     * @param bundle           It holds data which is being saved.
     * @param profileEntityKey Key of the Profile.
     * @param unitEntityKey    Key of the Unit.
     */
    public void save(Bundle bundle, String profileEntityKey, String unitEntityKey) {
        // Captures the edited values from the views together with the unit they are expressed in,
        // so load can convert them; the activity data cache is cleared afterwards.
        ProfileEntity profileEntity = createProfileEntity();
        UnitEntity unitEntity = ProfileSettingUseCase.getUnitData();
        bundle.putSerializable(profileEntityKey, profileEntity);
        bundle.putSerializable(unitEntityKey, unitEntity);
        ActivityDataCache.clearCache();
    }

    /**
     * Close this window as a processing at the time of success of sending.
     *
     * @param fragmentActivity Host activity.
     */
    public void successSendWatch(FragmentActivity fragmentActivity) {
        // Sets RESULT_OK and finishes; any exception from either call is swallowed.
        try {
            fragmentActivity.setResult(Activity.RESULT_OK);
            fragmentActivity.finish();
        } catch (Exception ignore) {
        }
    }

    /**
     * Change the display of "Send to Watch" appropriately because connection can not be confirmed.
     *
     * @param fragmentActivity Host activity.
     */
    public void disconnectedWatch(FragmentActivity fragmentActivity) {
        // Clearing the connected state means a later tap on the send button opens the guide
        // instead of the transfer.
        mActionOk.setSelected(false);
        Intent intent = ProfileSettingsConnectGuideDialogActivity.createIntent(fragmentActivity);
        fragmentActivity.startActivity(intent);
    }

    /**
     * Initialize view contents.
     *
     * @param fragmentActivity Host activity.
     * @param entity           ProfileEntity initial data.
     * @param sendWatchRequestListener Request result listener.
     */
    private void initializeViews(FragmentActivity fragmentActivity, ProfileEntity entity, StepTrackerApplication.SendWatchRequestListener sendWatchRequestListener) {
        initializeViewsInternal(fragmentActivity, entity, sendWatchRequestListener);
    }

    /**
     * Initialize view contents.
     *
     * @param fragmentActivity Host activity.
     * @param entity           ProfileEntity initial data.
     * @param sendWatchRequestListener Request result listener.
     */
    private void initializeViewsInternal(FragmentActivity fragmentActivity, ProfileEntity entity, StepTrackerApplication.SendWatchRequestListener sendWatchRequestListener) {
        // A height array longer than one holds an integer part and a decimal part. A single
        // element sets the decimal tag to null, matching selectHeight.
        SettingSelectData[] heightData = ProfileSettingUseCase.getHeightData(entity);
        if (heightData.length > 1) {
            mInputHeight.setText(heightData[0].getDisplay() + '.' + heightData[1].getDisplay());
            mInputHeight.setTag(R.id.stw_tag_item_integer, heightData[0]);
            mInputHeight.setTag(R.id.stw_tag_item_decimal, heightData[1]);
        } else {
            mInputHeight.setText(heightData[0].getDisplay());
            mInputHeight.setTag(R.id.stw_tag_item_integer, heightData[0]);
            mInputHeight.setTag(R.id.stw_tag_item_decimal, null);
        }
        // Weight data is always read as two elements, integer then decimal.
        SettingSelectData[] weightData = ProfileSettingUseCase.getWeightData(entity);
        mInputWeight.setText(weightData[0].getDisplay() + '.' + weightData[1].getDisplay());
        mInputWeight.setTag(R.id.stw_tag_item_integer, weightData[0]);
        mInputWeight.setTag(R.id.stw_tag_item_decimal, weightData[1]);
        String date = ProfileSettingUseCase.getDateOfBirth(entity);
        mItemDateOfBirth.setText(date);
        // A null or unknown gender maps to id 0, which refreshGenderViews shows as nothing
        // selected.
        int id = getIdFromGender(ProfileSettingUseCase.getGenderData(entity));
        refreshGenderViews(id);
        String steps = ProfileSettingUseCase.getTargetSteps(entity);
        mInputTargetSteps.setText(steps);
        UnitEntity unitEntity = ProfileSettingUseCase.getUnitData();
        mInputHeightUnit.setText(unitEntity.getHeight());
        mInputWeightUnit.setText(unitEntity.getWeight());
        // The send button starts unselected until onReceive reports a connection for this check.
        mActionOk.setSelected(false);
        StepTrackerApplication.checkWatchConnected(sendWatchRequestListener);
    }

    public void recycle(StepTrackerApplication.SendWatchRequestListener sendWatchRequestListener) {
        // Unregisters the listener given to checkWatchConnected, so pass the same instance used in
        // initializeViews or load.
        StepTrackerApplication.removeWatchConnectedListener(sendWatchRequestListener);
    }

    private Date getDateOfBirth() {
        // Parses the displayed birthday. If that gives null, it falls back to the stored profile's
        // birthday, formatted and parsed the same way.
        Calendar calendar = ProfileSettingUseCase.getCalendarOfBirth(mItemDateOfBirth.getText().toString());
        if (calendar == null) {
            calendar = ProfileSettingUseCase.getCalendarOfBirth(ProfileSettingUseCase.getDateOfBirth(ProfileSettingUseCase.getProfileData()));
        }
        return calendar.getTime();
    }

    /**
     * To acquire profile information settings.
     *
     * @return Profile information.
     */
    private ProfileEntity createProfileEntity() {
        // Starts from the stored profile and overwrites only the fields edited here. Height and
        // weight are built from getData values, not display strings, joined by ".".
        ProfileEntity entity = ProfileSettingUseCase.getProfileData();
        SettingSelectData integer = (SettingSelectData) mInputHeight.getTag(R.id.stw_tag_item_integer);
        SettingSelectData decimal = (SettingSelectData) mInputHeight.getTag(R.id.stw_tag_item_decimal);
        if (decimal != null) {
            entity.setHeight(integer.getData() + "." + decimal.getData());
        } else {
            entity.setHeight(integer.getData());
        }
        integer = (SettingSelectData) mInputWeight.getTag(R.id.stw_tag_item_integer);
        decimal = (SettingSelectData) mInputWeight.getTag(R.id.stw_tag_item_decimal);
        entity.setWeight(integer.getData() + "." + decimal.getData());
        entity.setBirthday(mItemDateOfBirth.getText().toString());
        // Gender is stored as null when neither option is selected.
        Integer gender = getGenderFromViews();
        entity.setGender(gender);
        // Target steps are parsed from the displayed text with commas removed, e.g. "8,000" gives
        // 8000.
        entity.setTargetSteps(Integer.parseInt(mInputTargetSteps.getText().toString().replaceAll(",", "")));
        return entity;
    }

    /**
     * Retrieve the view and set the "OnClick" listener.
     *
     * @param view     Root view.
     * @param id       Resource id.
     * @param listener "OnClick" listener.
     * @return Retrieved view.
     */
    private static View getTargetView(View view, int id, View.OnClickListener listener) {
        // The listener is set directly on the found view, so the id must exist under the root
        // view.
        View targetView = view.findViewById(id);
        targetView.setOnClickListener(listener);
        return targetView;
    }

    /**
     * @return Selected ID from the gender.
     */
    private static int getIdFromGender(Integer gender) {
        // Returns 0 for null or for any value other than the two gender constants; 0 matches
        // neither gender id, so refreshGenderViews clears both options.
        int id = 0;
        if (gender != null) {
            switch (gender) {
                case ProfileSettingUseCase.PROFILE_GENDER_TYPE_MALE:
                    id = R.id.stw_fragment_profile_settings_action_gender_male;
                    break;
                case ProfileSettingUseCase.PROFILE_GENDER_TYPE_FEMALE:
                    id = R.id.stw_fragment_profile_settings_action_gender_female;
                    break;
                default:
                    break;
            }
        }
        return id;
    }

    /**
     * Update the selected state in each Gender view, according to the selected ID.
     *
     * @param id Selected resource id.
     */
    private void refreshGenderViews(int id) {
        // Each option has an icon view and a text view; both of a pair are set together, so either
        // exactly one pair is selected or neither is.
        if (id == R.id.stw_fragment_profile_settings_action_gender_male) {
            mItemGenderMale.setSelected(true);
            mItemGenderMaleText.setSelected(true);
            mItemGenderFemale.setSelected(false);
            mItemGenderFemaleText.setSelected(false);
        } else if (id == R.id.stw_fragment_profile_settings_action_gender_female) {
            mItemGenderMale.setSelected(false);
            mItemGenderMaleText.setSelected(false);
            mItemGenderFemale.setSelected(true);
            mItemGenderFemaleText.setSelected(true);
        } else {
            mItemGenderMale.setSelected(false);
            mItemGenderMaleText.setSelected(false);
            mItemGenderFemale.setSelected(false);
            mItemGenderFemaleText.setSelected(false);
        }
    }

    /**
     * Returns the gender of the selected view.
     *
     * @return Gender of the selected view. If nothing is selected, return null.
     */
    private Integer getGenderFromViews() {
        // Male is checked first; the literals 0 and 1 are what createProfileEntity stores as the
        // gender.
        if (mItemGenderMale.isSelected()) {
            return 0;
        } else if (mItemGenderFemale.isSelected()) {
            return 1;
        }
        return null;
    }

    /**
     * View state may only be changed on the UI thread, so the result is posted there; true marks
     * the send button as connected.
     */
    public void onReceive(final boolean connected, FragmentActivity fragmentActivity) {
        // Run on UI thread.
        fragmentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (connected) {
                    mActionOk.setSelected(true);
                } else {
                    mActionOk.setSelected(false);
                }
            }
        });
    }
}
