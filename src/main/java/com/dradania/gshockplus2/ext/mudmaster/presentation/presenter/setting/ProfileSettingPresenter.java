/*
 * Binds the profile settings screen (height, weight, birth date, gender, target steps, unit
 * labels, send button) and routes every registered click through selectItem. Each shown height and
 * weight keeps its selection data in view tags, so a picker opens at the current choice and
 * createProfileEntity rebuilds the profile from those tags and the texts. Pickers are child
 * fragments added to one shared area behind a clickable background, whose visibility allows only
 * one picker at a time. save and load carry the edited profile and its unit through a Bundle. The
 * send button's selected state records watch connectivity, which sendWatch checks.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.mudmaster.data.cache.ActivityDataCache;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWProfileEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWUnitEntity;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.setting.MDWProfileSettingUseCase;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.util.FontUtil;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.util.LockUtil;
import com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.custom.SettingSelectData;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.setting.dialog.BirthdaySelectFragment;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.setting.dialog.ConnectGuideDialogActivity;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.setting.dialog.HeightWeightSelectFragment;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.setting.dialog.TargetStepsSelectFragment;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.setting.profile.ProfileSettingsActivity;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.transfer.ActivityListTransferActivity;
import com.dradania.gshockplus2.ext.mudmaster.util.MudMasterApplication;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ProfileSettingPresenter {
    /** Fragmentタグ */
    private static final String FRAGMENT_TAG_DIALOG = "dialog";

    /**
     * Its visibility is the "picker open" flag read by isDialogVisible; it is clickable, and a
     * click on it closes the picker.
     */
    private final View mDialogBackgroundView;
    /**
     * Container whose id is the target of every picker transaction; it is shown only while a
     * picker is in it.
     */
    private final View mDialogFragmentArea;

    /**
     * Send button; its selected state means "watch connected" and is what sendWatch checks.
     */
    private View mActionOk = null;

    private TextView mInputHeight;
    private TextView mInputWeight;
    private TextView mItemDateOfBirth;
    private View mItemGenderMale;
    private View mItemGenderMaleText;
    private View mItemGenderFemale;
    private View mItemGenderFemaleText;
    private TextView mInputTargetSteps;
    private TextView mInputHeightUnit;
    private TextView mInputWeightUnit;

    /**
     * parentView must contain every id looked up here, since getTargetView and FontUtil use the
     * found views at once. The caller's onClickListener should hand clicks to selectItem.
     */
    public ProfileSettingPresenter(final View parentView, final View.OnClickListener onClickListener) {
        getTargetView(parentView, R.id.mdw_fragment_profile_settings_action_back, onClickListener);

        mInputHeight = (TextView) parentView.findViewById(R.id.mdw_fragment_profile_settings_edit_height);
        FontUtil.setFont(mInputHeight, FontUtil.OSWALD_REGULAR);

        mInputWeight = (TextView) parentView.findViewById(R.id.mdw_fragment_profile_settings_edit_weight);
        FontUtil.setFont(mInputWeight, FontUtil.OSWALD_REGULAR);

        mItemDateOfBirth = (TextView) parentView.findViewById(R.id.mdw_fragment_profile_settings_item_date_of_birth);
        FontUtil.setFont(mItemDateOfBirth, FontUtil.OSWALD_REGULAR);

        getTargetView(parentView, R.id.mdw_fragment_profile_settings_edit_height_area, onClickListener);
        getTargetView(parentView, R.id.mdw_fragment_profile_settings_edit_weight_area, onClickListener);
        getTargetView(parentView, R.id.mdw_fragment_profile_settings_item_date_of_birth_area, onClickListener);

        mItemGenderMale = parentView.findViewById(R.id.mdw_fragment_profile_settings_action_gender_male);
        // Only the text views get the click listener; each icon view is switched together with its
        // text in refreshGenderViews.
        mItemGenderMaleText = getTargetView(parentView, R.id.mdw_fragment_profile_settings_action_gender_male_text, onClickListener);
        mItemGenderFemale = parentView.findViewById(R.id.mdw_fragment_profile_settings_action_gender_female);
        mItemGenderFemaleText = getTargetView(parentView, R.id.mdw_fragment_profile_settings_action_gender_female_text, onClickListener);

        mInputTargetSteps = (TextView) parentView.findViewById(R.id.mdw_fragment_profile_settings_edit_target_steps);
        FontUtil.setFont(mInputTargetSteps, FontUtil.OSWALD_REGULAR);

        // The steps unit label only gets the font and is not kept as a field.
        TextView inputTargetStepsUnit = (TextView) parentView.findViewById(R.id.mdw_fragment_profile_settings_edit_target_steps_unit);
        FontUtil.setFont(inputTargetStepsUnit, FontUtil.OSWALD_REGULAR);

        getTargetView(parentView, R.id.mdw_fragment_profile_settings_edit_target_steps_area, onClickListener);

        mActionOk = getTargetView(parentView, R.id.mdw_fragment_profile_settings_action_send_watch, onClickListener);

        mInputHeightUnit = (TextView) parentView.findViewById(R.id.mdw_fragment_profile_settings_unit_height);
        FontUtil.setFont(mInputHeightUnit, FontUtil.OSWALD_REGULAR);

        mInputWeightUnit = (TextView) parentView.findViewById(R.id.mdw_fragment_profile_settings_unit_weight);
        FontUtil.setFont(mInputWeightUnit, FontUtil.OSWALD_REGULAR);

        mDialogBackgroundView = getTargetView(parentView, R.id.mdw_fragment_profile_settings_dialog_background, onClickListener);
        mDialogFragmentArea = parentView.findViewById(R.id.mdw_fragment_profile_settings_dialog_fragment);
    }

    /**
     * Shows the stored profile and starts a watch-connection check that reports to listener.
     */
    public void initializeViews(FragmentActivity activity, MudMasterApplication.UpdateWatchStatusListener listener) {
        // プロフィールの読み込み
        final MDWProfileEntity profileData = MDWProfileSettingUseCase.getProfileData();
        // プロフィールの表示
        initializeViews(activity, profileData, listener);
    }

    /**
     * decimalData is null when the height has no fractional part; the text is then the integer
     * alone and the decimal tag is cleared. Example: displays "170" and "5" give "170.5".
     */
    public void selectHeight(SettingSelectData integerData, SettingSelectData decimalData) {
        // 身長の設定
        if(decimalData != null) {
            mInputHeight.setText(integerData.getDisplay() + "." + decimalData.getDisplay());
        } else {
            mInputHeight.setText(integerData.getDisplay());
        }
        mInputHeight.setTag(R.id.mdw_tag_item_integer, integerData);
        mInputHeight.setTag(R.id.mdw_tag_item_decimal, decimalData);
    }

    /**
     * Weight is always shown as integer.decimal, so both parts must be non-null.
     */
    public void selectWeight(SettingSelectData integerData, SettingSelectData decimalData) {
        // 体重の設定
        mInputWeight.setText(integerData.getDisplay() + "." + decimalData.getDisplay());
        mInputWeight.setTag(R.id.mdw_tag_item_integer, integerData);
        mInputWeight.setTag(R.id.mdw_tag_item_decimal, decimalData);
    }

    /**
     * No tag is kept for the date; getDateOfBirth and createProfileEntity read this text back.
     */
    public void selectBirthday(Date date) {
        // 生年月日の設定
        String dateText = MDWProfileSettingUseCase.getDateOfBirth(date);
        mItemDateOfBirth.setText(dateText);
    }

    /**
     * Locale.US grouping gives, for example, 12000 as "12,000"; readers strip the commas before
     * parsing.
     */
    public void selectTargetStepCount(int stepCount) {
        // 歩数目標の設定
        mInputTargetSteps.setText(String.format(Locale.US, "%,d", stepCount));
    }

    /**
     * 選択中Dialog有無
     */
    public boolean isDialogVisible() {
        return mDialogBackgroundView.getVisibility() == View.VISIBLE;
    }

    /**
     * 身長/体重選択ダイアログ表示
     */
    private void showSelectHeightWeightFragment(Fragment fragment, int type, SettingSelectData integerData, SettingSelectData decimalData) {
        // Keeps a second picker from being stacked into the same container.
        if (isDialogVisible()) return;

        // ダイアログ表示
        mDialogBackgroundView.setVisibility(View.VISIBLE);
        mDialogFragmentArea.setVisibility(View.VISIBLE);
        // 身長/体重選択状態設定
        FragmentTransaction transaction = fragment.getChildFragmentManager().beginTransaction();
        HeightWeightSelectFragment heightWeightSelectFragment = HeightWeightSelectFragment.newInstance(type, integerData, decimalData);
        transaction.add(mDialogFragmentArea.getId(), heightWeightSelectFragment, FRAGMENT_TAG_DIALOG);
        // Putting the transaction on the back stack lets a back press pop the picker.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * 生年月日入力ダイアログ表示
     */
    private void showSelectDateFragment(Fragment fragment) {
        if (isDialogVisible()) return;

        // ダイアログ表示
        mDialogBackgroundView.setVisibility(View.VISIBLE);
        mDialogFragmentArea.setVisibility(View.VISIBLE);
        // 生年月日選択状態設定
        FragmentTransaction transaction = fragment.getChildFragmentManager().beginTransaction();
        // Opens at the date parsed from the shown text, falling back to the stored profile.
        BirthdaySelectFragment birthdaySelectFragment = BirthdaySelectFragment.newInstance(getDateOfBirth());
        transaction.add(mDialogFragmentArea.getId(), birthdaySelectFragment, FRAGMENT_TAG_DIALOG);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * 目標歩数ダイアログ表示
     */
    private void showSelectTargetStepsFragment(Fragment fragment) {
        if (isDialogVisible()) return;

        // ダイアログ表示
        mDialogBackgroundView.setVisibility(View.VISIBLE);
        mDialogFragmentArea.setVisibility(View.VISIBLE);
        // 目標歩数選択状態設定
        FragmentTransaction transaction = fragment.getChildFragmentManager().beginTransaction();
        // The text must be a grouped number: "12,000" becomes 12000. Any other text makes parseInt
        // throw.
        String stepCountText = mInputTargetSteps.getText().toString().replaceAll(",", "");
        TargetStepsSelectFragment targetStepsSelectFragment = TargetStepsSelectFragment.newInstance(Integer.parseInt(stepCountText));
        transaction.add(mDialogFragmentArea.getId(), targetStepsSelectFragment, FRAGMENT_TAG_DIALOG);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * 選択画面表示中であれば閉じる
     */
    public void dismissDialog(Fragment fragment) {
        // 選択画面表示中であれば閉じる
        mDialogBackgroundView.setVisibility(View.GONE);
        // The background is hidden in every case, but the area is hidden only when a fragment is
        // found in it.
        FragmentManager fragmentManager = fragment.getChildFragmentManager();
        Fragment f = fragmentManager.findFragmentById(mDialogFragmentArea.getId());
        if (f != null) {
            fragmentManager.beginTransaction().remove(f).commit();
            mDialogFragmentArea.setVisibility(View.GONE);
        }
    }

    /**
     * OnClickの振り分け処理
     */
    public void selectItem(View v, FragmentActivity activity, Fragment fragment) {
        // Ids that match none of the branches are ignored. The height and weight branches pass the
        // current tags, so the picker starts at the shown value; the height decimal tag may be
        // null.
        int id = v.getId();
        if (id == R.id.mdw_fragment_profile_settings_action_back) {
            // 戻る
            back(activity);
        } else if (id == R.id.mdw_fragment_profile_settings_edit_height_area) {
            // 身長入力
            showSelectHeightWeightFragment(fragment,
                    HeightWeightSelectPresenter.HEIGHT_WEIGHT_SELECTION_TYPE_HEIGHT,
                    (SettingSelectData) mInputHeight.getTag(R.id.mdw_tag_item_integer),
                    (SettingSelectData) mInputHeight.getTag(R.id.mdw_tag_item_decimal));
        } else if (id == R.id.mdw_fragment_profile_settings_edit_weight_area) {
            // 体重入力
            showSelectHeightWeightFragment(fragment,
                    HeightWeightSelectPresenter.HEIGHT_WEIGHT_SELECTION_TYPE_WEIGHT,
                    (SettingSelectData) mInputWeight.getTag(R.id.mdw_tag_item_integer),
                    (SettingSelectData) mInputWeight.getTag(R.id.mdw_tag_item_decimal));
        } else if (id == R.id.mdw_fragment_profile_settings_action_gender_male_text ||
                id == R.id.mdw_fragment_profile_settings_action_gender_female_text) {
            // 性別選択
            refreshGenderViews(id);
        } else if (id == R.id.mdw_fragment_profile_settings_item_date_of_birth_area) {
            // 生年月日入力
            showSelectDateFragment(fragment);
        } else if (id == R.id.mdw_fragment_profile_settings_edit_target_steps_area) {
            // 目標歩数入力
            showSelectTargetStepsFragment(fragment);
        } else if (id == R.id.mdw_fragment_profile_settings_action_send_watch) {
            //プロフィールを時計に送信
            sendWatch(v, activity);
        } else if (id == R.id.mdw_fragment_profile_settings_dialog_background) {
            // 選択画面を閉じる
            dismissDialog(fragment);
        }
    }

    /**
     * 戻る
     */
    private void back(FragmentActivity activity) {
        // Leaves the screen the same way the system back key does.
        activity.onBackPressed();
    }

    /**
     * プロフィールを時計へ送る
     */
    private void sendWatch(View view, FragmentActivity activity) {
        // アプリをロック
        if (LockUtil.isLocked()) {
            // A repeat tap while locked does nothing. The lock is taken before the connection
            // check, so both paths below run with it held, and this method never unlocks.
            return;
        }
        LockUtil.lock();

        // view is the send button, whose selected state onReceive sets from the connection result.
        if(!view.isSelected()) {
            // 時計未接続
            Intent intent = ConnectGuideDialogActivity.createIntent(activity, true);
            activity.startActivity(intent);
            return;
        }

        // アクティービティーの確認のダイアログを表示
        Intent intent = ActivityListTransferActivity.createIntent(activity, createProfileEntity());
        activity.startActivityForResult(intent, ProfileSettingsActivity.START_ACTIVITY_REQUEST_TYPE_SEND_WATCH);
    }

    public void resume(Fragment fragment) {
        // Clears any picker left open when the screen comes back.
        dismissDialog(fragment);
    }

    /**
     * Both entries must be present; if either is missing, nothing changes. Height and weight were
     * stored in the unit of save time and are adjusted from that unit to the current one before
     * display.
     */
    public void load(FragmentActivity activity, Bundle bundle, String profileKey, String unitKey, MudMasterApplication.UpdateWatchStatusListener listener) {
        //　保存されていたデータを取り出す。
        MDWProfileEntity profileEntity = (MDWProfileEntity) bundle.getSerializable(profileKey);
        MDWUnitEntity unitEntity = (MDWUnitEntity) bundle.getSerializable(unitKey);
        if (profileEntity != null && unitEntity != null) {
            MDWUnitEntity currentUnitEntity = MDWProfileSettingUseCase.getUnitData();

            // 選択されていた値を現在の単位に合わせて設定する
            profileEntity.setHeight(MDWProfileSettingUseCase.getAdjustHeight(profileEntity, unitEntity.getHeight(), currentUnitEntity.getHeight()));
            profileEntity.setWeight(MDWProfileSettingUseCase.getAdjustWeight(profileEntity, unitEntity.getWeight(), currentUnitEntity.getWeight()));

            // データを表示
            initializeViews(activity, profileEntity, listener);
        }
    }

    public void save(Bundle bundle, String profileKey, String unitKey) {
        //プロフィールを生成
        MDWProfileEntity profileEntity = createProfileEntity();
        // Saving the current unit with the profile lets load convert the values if the unit
        // differs on restore.
        MDWUnitEntity unitEntity = MDWProfileSettingUseCase.getUnitData();
        //　プロフィールを保存
        bundle.putSerializable(profileKey, profileEntity);
        bundle.putSerializable(unitKey, unitEntity);

        // キャッシュしているデータをクリアする。
        ActivityDataCache.clearCache();
    }

    /**
     * プロフィールの送信に成功した場合の処理
     */
    public void successSendWatch(FragmentActivity activity) {
        // Failures from setResult or finish are only logged.
        try {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } catch (Exception e) {
            _Log.e(e.getMessage());
        }
    }

    public void disconnectedWatch(FragmentActivity activity) {
        // プロフィールを送信出来なかった場合は、接続ガイドダイアログを表示
        mActionOk.setSelected(false);
        activity.startActivity(ConnectGuideDialogActivity.createIntent(activity, true));
    }

    /**
     * 画面表示処理
     */
    private void initializeViews(final FragmentActivity activity, final MDWProfileEntity profileEntity, final MudMasterApplication.UpdateWatchStatusListener listener) {
        // Single entry point for both the stored profile and the restored Bundle profile.
        initializeViewsInternal(activity, profileEntity, listener);
    }

    /**
     * プロフィールデータの設定
     */
    private void initializeViewsInternal(FragmentActivity activity, MDWProfileEntity profileEntity, final MudMasterApplication.UpdateWatchStatusListener listener) {

        // 身長の設定
        final SettingSelectData[] heightData = MDWProfileSettingUseCase.getHeightData(profileEntity);
        // One entry means the height has no decimal part; the decimal tag is set to null so
        // createProfileEntity stores the integer alone.
        if (heightData.length > 1) {
            mInputHeight.setText(heightData[0].getDisplay() + "." + heightData[1].getDisplay());
            mInputHeight.setTag(R.id.mdw_tag_item_integer, heightData[0]);
            mInputHeight.setTag(R.id.mdw_tag_item_decimal, heightData[1]);
        } else {
            mInputHeight.setText(heightData[0].getDisplay());
            mInputHeight.setTag(R.id.mdw_tag_item_integer, heightData[0]);
            mInputHeight.setTag(R.id.mdw_tag_item_decimal, null);
        }

        // 体重の設定
        final SettingSelectData[] weightData = MDWProfileSettingUseCase.getWeightData(profileEntity);
        // Weight data is always read as two entries, integer and decimal.
        mInputWeight.setText(weightData[0].getDisplay() + "." + weightData[1].getDisplay());
        mInputWeight.setTag(R.id.mdw_tag_item_integer, weightData[0]);
        mInputWeight.setTag(R.id.mdw_tag_item_decimal, weightData[1]);

        // 生年月日の設定
        String dateOfBirthText = MDWProfileSettingUseCase.getDateOfBirth(profileEntity);
        mItemDateOfBirth.setText(dateOfBirthText);

        // 性別の設定
        Integer genderDate = MDWProfileSettingUseCase.getGenderData(profileEntity);
        // Unknown or null gender maps to 0, which refreshGenderViews shows as neither selected.
        int id = getIdFromGender(genderDate);
        refreshGenderViews(id);

        // 目標歩数の設定
        mInputTargetSteps.setText(MDWProfileSettingUseCase.getTargetSteps(profileEntity));

        // 単位(表示)の設定
        final MDWUnitEntity unitData = MDWProfileSettingUseCase.getUnitData();
        mInputHeightUnit.setText(unitData.getHeight());
        mInputWeightUnit.setText(unitData.getWeight());

        //未接続にする。
        mActionOk.setSelected(false);
        // Gshockとの接続状態を通知リスナーで取得し通信可能か確認する。
        MudMasterApplication.checkWatchConnected(listener);
    }

    /**
     * プロフィール送信の際に通信可能か判定するリスナーをリムーブする
     *
     * @param watchConnectSuccessListener 接続結果通知リスナー
     */
    public void recycle(final MudMasterApplication.UpdateWatchStatusListener watchConnectSuccessListener) {
        // 　プロフィール送信の際に通信可能か判定するリスナーをリムーブする
        MudMasterApplication.removeWatchConnectedListener(watchConnectSuccessListener);
    }

    /**
     * Parses the shown date text; if that gives no calendar, the stored profile's date is used.
     * The fallback must parse, or getTime fails on null.
     */
    private Date getDateOfBirth() {
        String dateText = mItemDateOfBirth.getText().toString();
        Calendar calendar = MDWProfileSettingUseCase.getCalendarOfBirth(dateText);
        if (calendar == null) {
            String dateOfBirth = MDWProfileSettingUseCase.getDateOfBirth(MDWProfileSettingUseCase.getProfileData());
            calendar = MDWProfileSettingUseCase.getCalendarOfBirth(dateOfBirth);
        }
        return calendar.getTime();
    }

    /**
     * Starts from the stored profile, so fields not on this screen keep their stored values, then
     * overwrites them from the views. It uses getData, not getDisplay: data "170" and "5" give
     * height "170.5".
     */
    private MDWProfileEntity createProfileEntity() {
        MDWProfileEntity profileEntity = MDWProfileSettingUseCase.getProfileData();

        SettingSelectData heightIntegerData = (SettingSelectData) mInputHeight.getTag(R.id.mdw_tag_item_integer);
        SettingSelectData heightDecimalData = (SettingSelectData) mInputHeight.getTag(R.id.mdw_tag_item_decimal);
        if(heightDecimalData != null) {
            profileEntity.setHeight(heightIntegerData.getData() + "." + heightDecimalData.getData());
        } else {
            profileEntity.setHeight(heightIntegerData.getData());
        }

        SettingSelectData weightIntegerData = (SettingSelectData) mInputWeight.getTag(R.id.mdw_tag_item_integer);
        SettingSelectData weightDecimalData = (SettingSelectData) mInputWeight.getTag(R.id.mdw_tag_item_decimal);
        profileEntity.setWeight(weightIntegerData.getData() + "." + weightDecimalData.getData());

        profileEntity.setBirthday(mItemDateOfBirth.getText().toString());
        profileEntity.setGender(getGenderFromViews());
        // Commas come from the "%,d" display format and are removed before parsing.
        profileEntity.setTargetSteps(Integer.parseInt(mInputTargetSteps.getText().toString().replaceAll(",", "")));
        return profileEntity;
    }

    /**
     * Throws if viewId is not found, since the listener is set at once.
     */
    private static View getTargetView(final View parentView, final int viewId, final View.OnClickListener onClickListener) {
        View targetView = parentView.findViewById(viewId);
        targetView.setOnClickListener(onClickListener);
        return targetView;
    }

    /**
     * Maps only the two known gender constants to their text view ids; every other value, and
     * null, gives 0.
     */
    private static int getIdFromGender(Integer genderData) {
        int id;
        if (genderData != null) {
            switch (genderData) {
                case MDWProfileSettingUseCase.PROFILE_GENDER_TYPE_MALE: // 男性
                    id = R.id.mdw_fragment_profile_settings_action_gender_male_text;
                    break;
                case MDWProfileSettingUseCase.PROFILE_GENDER_TYPE_FEMALE: // 女性
                    id = R.id.mdw_fragment_profile_settings_action_gender_female_text;
                    break;
                default:
                    id = 0;
                    break;
            }
        } else {
            id = 0;
        }
        return id;
    }

    /**
     * Each icon and its text change as a pair. Any id other than the two text ids clears both
     * genders. Tapping the selected gender again keeps it selected.
     */
    private void refreshGenderViews(int id) {
        if (id == R.id.mdw_fragment_profile_settings_action_gender_male_text) { // 男性
            mItemGenderMale.setSelected(true);
            mItemGenderMaleText.setSelected(true);
            mItemGenderFemale.setSelected(false);
            mItemGenderFemaleText.setSelected(false);
        } else if (id == R.id.mdw_fragment_profile_settings_action_gender_female_text) { // 女性
            mItemGenderMale.setSelected(false);
            mItemGenderMaleText.setSelected(false);
            mItemGenderFemale.setSelected(true);
            mItemGenderFemaleText.setSelected(true);
        } else { // 非公開（未選択）
            mItemGenderMale.setSelected(false);
            mItemGenderMaleText.setSelected(false);
            mItemGenderFemale.setSelected(false);
            mItemGenderFemaleText.setSelected(false);
        }
    }

    /**
     * Reads the icon views, which refreshGenderViews keeps equal to their texts; null means no
     * gender is selected.
     */
    private Integer getGenderFromViews() {
        Integer gender;
        if (mItemGenderMale.isSelected()) {
            gender = MDWProfileSettingUseCase.PROFILE_GENDER_TYPE_MALE;
        } else if (mItemGenderFemale.isSelected()) {
            gender = MDWProfileSettingUseCase.PROFILE_GENDER_TYPE_FEMALE;
        } else {
            gender = null;
        }
        return gender;
    }

    public void onReceive(final boolean connected, FragmentActivity activity) {
        // The change is posted to the UI thread, so the connection result may come from any
        // thread.
        activity.runOnUiThread(new Runnable() {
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
