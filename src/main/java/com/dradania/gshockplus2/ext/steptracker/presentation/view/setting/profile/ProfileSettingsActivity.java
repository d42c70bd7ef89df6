/*
 * Hosts the profile settings screen. The intent carries whether the unit button was used, and
 * onCreate passes that to a ProfileSettingsFragment added under the tag "main_fragment". Every
 * later callback looks that fragment up by tag and forwards to it: height, weight, birthday and
 * step goal picked in setting dialogs, the outcome of the watch sending activity started with
 * START_ACTIVITY_REQUEST_TYPE_SEND_WATCH, and back presses, which first close an open dialog. If
 * the tagged fragment is not a ProfileSettingsFragment, these forwards do nothing.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.setting.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.data.datasource.DemoDataSource;
import com.dradania.gshockplus2.ext.steptracker.data.datasource.LocationDataSource;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.custom.SettingSelectData;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.BaseStepTrackerActivity;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.dialog.ErrorDialogFragment;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.setting.dialog.SettingsItemSelectListener;
import com.dradania.gshockplus2.ext.steptracker.util.StepTrackerApplication;

import java.util.Date;

/**
 * プロフィール設定を表示するクラス
 */
public class ProfileSettingsActivity extends BaseStepTrackerActivity implements SettingsItemSelectListener {


    // 定数・変数

    /** Activity間通信のための、Intentのエクストラのキー(セーブデータのキー) */
    private static final String INTENT_EXTRA_KEY_UNIT_BUTTON = "unit_button";


    /** アクティビティ起動時ID */
    public static final int START_ACTIVITY_REQUEST_TYPE_SEND_WATCH = 102;

    /**
     * {@link ProfileSettingsActivity} を起動するためのIntentを生成します.
     */
    public static Intent createIntent(final Context context, final boolean isConnected, final boolean useUnitButton) {

        final Intent intent = new Intent(context, ProfileSettingsActivity.class);

        createBaseIntent(intent, isConnected);
        // 初期遷移のフラグメント指定.
        intent.putExtra(INTENT_EXTRA_KEY_UNIT_BUTTON, useUnitButton);
        return intent;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // インテントから値を取り出す.
        final boolean useUnitButton = getIntent().getBooleanExtra(INTENT_EXTRA_KEY_UNIT_BUTTON, false);


        final Fragment topFragment = ProfileSettingsFragment.newInstance(useUnitButton);

        // The fragment is built on every creation but added only when there is no saved state;
        // after recreation, the restored fragment under the same tag receives all later calls.
        if (savedInstanceState == null) {
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(FRAGMENT_ID_MAIN, topFragment, "main_fragment");
            transaction.commit();
        }

    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only the watch sending request is handled here; other request codes reach the base class
        // alone.
        switch (requestCode) {
            case START_ACTIVITY_REQUEST_TYPE_SEND_WATCH:

                // There are three outcomes. RESULT_OK with the "send_request_result" extra set to
                // true counts as success. RESULT_OK with no data, or with that extra missing or
                // false, shows the sending error dialog. Any other result code, including a
                // cancel, is treated as a lost connection and reported to the fragment.
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null && data.getBooleanExtra("send_request_result", false)) {
                        // 正常にセットできた場合.
                        final Fragment fragment = getSupportFragmentManager().findFragmentByTag("main_fragment");
                        if (fragment instanceof ProfileSettingsFragment) {
                            final ProfileSettingsFragment profileSettingsFragment = (ProfileSettingsFragment) fragment;
                            profileSettingsFragment.successSendWatch();
                        }
                    } else {
                        // 正常にセットできなかった場合.
                        ErrorDialogFragment.newInstance(getString(R.string.stw_faild_sending_watch), false).show(getSupportFragmentManager(), "dialog");
                    }
                }else{
                    // 接続切れた場合.
                    final Fragment fragment = getSupportFragmentManager().findFragmentByTag("main_fragment");
                    if (fragment instanceof ProfileSettingsFragment) {
                        final ProfileSettingsFragment profileSettingsFragment = (ProfileSettingsFragment) fragment;
                        profileSettingsFragment.disconnectedWatch();
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {

        final FragmentManager manager = getSupportFragmentManager();

        // A count above zero means a lower level was pushed onto the back stack; zero means the
        // top level is showing.
        final int cnt = manager.getBackStackEntryCount();

        final Fragment fragment = manager.findFragmentByTag("main_fragment");

        if (cnt > 0) {

            // 下位階層　前の画面に戻る
            manager.popBackStack();
            // The main fragment is resumed by hand so that its presenter reloads the settings on
            // return, as ProfileSettingsFragment.onResume does.
            manager.findFragmentByTag("main_fragment").onResume();
        } else if (fragment instanceof ProfileSettingsFragment) {

            // 最上位階層 戻れない
            // メインの設定画面はDialogが表示されていたら消す
            final ProfileSettingsFragment profileSettingsFragment = (ProfileSettingsFragment) fragment;
            // At the top level, a back press with a dialog open only closes the dialog; a second
            // press leaves the activity.
            if (profileSettingsFragment.isDialogVisible()) {
                profileSettingsFragment.dismissDialog();
            } else {
                super.onBackPressed();
            }
        } else {
            // 最上位階層 戻れない
            super.onBackPressed();
        }
    }

    /**
     * SettingsItemSelectListener callback. The height and its unit are passed together to the main
     * fragment, and nothing happens if that fragment is not found.
     */
    @Override
    public void selectHeight(final SettingSelectData heightData, final SettingSelectData unitData) {
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag("main_fragment");
        if (fragment instanceof ProfileSettingsFragment) {
            final ProfileSettingsFragment profileSettingsFragment = (ProfileSettingsFragment) fragment;
            profileSettingsFragment.selectHeight(heightData, unitData);
        }
    }

    @Override
    public void selectWeight(final SettingSelectData weightData, final SettingSelectData unitData) {
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag("main_fragment");
        if (fragment instanceof ProfileSettingsFragment) {
            final ProfileSettingsFragment profileSettingsFragment = (ProfileSettingsFragment) fragment;
            profileSettingsFragment.selectWeight(weightData, unitData);
        }
    }

    /**
     * The picked birthday goes to the main fragment unchanged, with the same tag lookup as the
     * other selections.
     */
    @Override
    public void selectBirthday(final Date date) {
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag("main_fragment");
        if (fragment instanceof ProfileSettingsFragment) {
            final ProfileSettingsFragment profileSettingsFragment = (ProfileSettingsFragment) fragment;
            profileSettingsFragment.selectBirthday(date);
        }
    }

    @Override
    public void selectTargetStepCount(final int stepCount) {
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag("main_fragment");
        if (fragment instanceof ProfileSettingsFragment) {
            final ProfileSettingsFragment profileSettingsFragment = (ProfileSettingsFragment) fragment;
            profileSettingsFragment.selectTargetStepCount(stepCount);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reports the screen name every time the activity comes to the front, including on return
        // from the watch sending activity.
        StepTrackerApplication.sendGoogleAnalyticsScreenName("STWProfileSettings");
    }

    @Override
    public void finish() {
        if (!DemoDataSource.isDemoMode()) {
            LocationDataSource.isEnableLocation();
        }
        super.finish();
    }
}
