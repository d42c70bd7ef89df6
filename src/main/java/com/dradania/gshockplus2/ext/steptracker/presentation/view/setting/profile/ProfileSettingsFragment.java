/*
 * Thin view layer for the profile settings screen that hands all work to a
 * ProfileSettingsPresenter created when the view is built. Its lifecycle drives the presenter:
 * onResume resumes it and loads settings from the fragment's arguments, and onPause saves them
 * back into the same arguments bundle and recycles the presenter. As a result, values survive
 * while the screen is paused or a lower level is shown. Clicks, values picked in dialogs, and
 * watch sending results from the activity and from StepTrackerApplication all go straight to the
 * presenter.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.setting.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.custom.SettingSelectData;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.setting.ProfileSettingPresenter;
import com.dradania.gshockplus2.ext.steptracker.util.StepTrackerApplication;

import java.util.Date;

/**
 * プロフィール設定画面のフラグメントクラス.
 */
public class ProfileSettingsFragment extends Fragment implements View.OnClickListener, StepTrackerApplication.SendWatchRequestListener {

    /** 引数のキー.(引数:画面遷移するボタンの種類) */
    private static final String ARGS_KEY_UNIT_BUTTON = "unit_button";

    /** プロフィール設定セーブデータのキー */
    private static final String SAVED_KEY_PROFILE_SETTING_DATA = "profile_setting_data";

    /** 単位設定セーブデータのキー */
    private static final String SAVED_KEY_UNIT_SETTING_DATA = "unit_setting_data";

    /** プレゼンター クラス */
    private ProfileSettingPresenter mPresenter = null;

    /**
     * 引数をもとに、本フラグメントを生成します.
     *
     * @param isUnitButton {@link ProfileSettingPresenter} に渡すボタンの種類を指定します.
     * @return インスタンス
     */
    public static ProfileSettingsFragment newInstance(final boolean isUnitButton) {

        // The flag travels in the arguments bundle so it is kept when the fragment is recreated;
        // onPause later stores the settings in this same bundle.
        final Bundle args = new Bundle();
        args.putBoolean(ARGS_KEY_UNIT_BUTTON, isUnitButton);

        final ProfileSettingsFragment fragment = new ProfileSettingsFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * 引数からどの種類のボタンを押下されたかを受け取り、画面の見た目を切り替えます.
     */
    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {

        // 引数を取り出す.
        final boolean isUnitButton = getArguments().getBoolean(ARGS_KEY_UNIT_BUTTON, false);

        // レイアウト (正常時の処理).
        final View view = inflater.inflate(R.layout.stw_fragment_profile_settings, null);
        // A new presenter is made for every view. Because every method below calls mPresenter,
        // they rely on onCreateView having run first.
        mPresenter = new ProfileSettingPresenter(view, isUnitButton, this);
        mPresenter.initializeViews(getActivity(),this);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();

        mPresenter.resume(this);
        // The two keys name where in the arguments the presenter finds data stored by onPause; on
        // the first resume, newInstance has put only the unit button flag there.
        mPresenter.load(getActivity(), getArguments(), SAVED_KEY_PROFILE_SETTING_DATA, SAVED_KEY_UNIT_SETTING_DATA, this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Saving comes before recycle so the edits land in the arguments, which outlive this view
        // and are read back by load in onResume.
        mPresenter.save(getArguments(), SAVED_KEY_PROFILE_SETTING_DATA, SAVED_KEY_UNIT_SETTING_DATA);

        mPresenter.recycle(this);
    }

    @Override
    public void onClick(final View view) {

        // Every click that reaches this handler is passed on together with the view that was
        // clicked and the current activity.
        mPresenter.selectItem(view, getActivity(), this);
    }

    /**
     * Activityから身長の設定データが変えられた場合の呼び出し.
     *
     * @param heightItem 変更する選択された身長の設定データ
     * @param unitItem   変更する選択された単位の設定データ
     */
    public void selectHeight(final SettingSelectData heightItem, final SettingSelectData unitItem) {
        mPresenter.selectHeight(heightItem, unitItem);
    }

    /**
     * Activityから体重の設定データが変えられた場合の呼び出し.
     *
     * @param weightItem 変更する選択された体重の設定データ.
     * @param unitItem   変更する選択された単位の設定データ
     */
    public void selectWeight(final SettingSelectData weightItem, final SettingSelectData unitItem) {
        mPresenter.selectWeight(weightItem, unitItem);
    }

    /**
     * Activityから誕生日が変更されたときの呼び出し
     *
     * @param date 変更する選択された誕生日
     */
    public void selectBirthday(final Date date) {
        mPresenter.selectBirthday(date);
    }

    /**
     * Activityから目標歩数が変更された時の呼び出し
     *
     * @param targetStepCount 変更する選択された目標歩数
     */
    public void selectTargetStepCount(final int targetStepCount) {
        mPresenter.selectTargetStepCount(targetStepCount);
    }

    /**
     * Activityからの呼び出し
     * アクティビティが戻るボタンなどによって、終了するときにメインの設定画面のDialogが表示されている場合がある.
     * その場合、Dialogを閉じる.
     */
    public void dismissDialog() {
        // Used by ProfileSettingsActivity.onBackPressed only after isDialogVisible has returned
        // true.
        mPresenter.dismissDialog(this);
    }

    /**
     * Activityからの呼び出し.<br>
     * アクティビティが戻るボタンなどによって終了するときにメインの設定画面のDialogが表示されているか、判断するメソッド.<br>
     */
    public boolean isDialogVisible() {
        return mPresenter.isDialogVisible();
    }

    /**
     * Activityからの呼び出し.<br>
     * 時計への送信成功通知
     */
    public void successSendWatch() {
        // Reached when the watch sending activity returns RESULT_OK with a true result; see
        // ProfileSettingsActivity.onActivityResult.
        mPresenter.successSendWatch(getActivity());
    }

    /**
     * Activityからの呼び出し.<br>
     * コネクション切断通知
     */
    public void disconnectedWatch() {
        // Reached for any result code other than RESULT_OK from that same activity.
        mPresenter.disconnectedWatch(getActivity());
    }

    /**
     * 結果を受け取るメソッド
     *
     * @param result 設定成功した場合はtrue 設定失敗した場合はfalse
     */
    @Override
    public void onReceive(boolean result) {
        // StepTrackerApplication.SendWatchRequestListener callback: true means the setting
        // succeeded, and the result goes to the presenter along with the current activity.
        mPresenter.onReceive(result,getActivity());
    }

}
