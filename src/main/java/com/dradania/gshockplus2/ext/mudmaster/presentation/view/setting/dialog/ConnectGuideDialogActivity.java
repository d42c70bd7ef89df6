/*
 * Hosts ConnectGuideDialogFragment as a dialog-style screen. createIntent stores a profile-setting
 * flag as an extra. onCreate copies it into the fragment's arguments, and onResume reads it again
 * to choose the screen name reported through MudMasterApplication. Back presses go to the fragment
 * while it sits in the container.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.setting.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.BaseMudMasterActivity;
import com.dradania.gshockplus2.ext.mudmaster.util.MudMasterApplication;

/**
 * 接続確認ダイアログActivity
 */
public class ConnectGuideDialogActivity extends BaseMudMasterActivity {

    /** EXTRA:プロフィール設定時 */
    private static final String EXTRA_IS_PROFILE_SETTING = "profile_setting";

    /**
     * インテント生成
     *
     * @param context コンテキスト
     * @param isProfileSetting プロフィール設定時
     * @return インテント
     */
    public static Intent createIntent(final Context context, final boolean isProfileSetting) {
        Intent intent = new Intent(context, ConnectGuideDialogActivity.class);
        intent.putExtra(EXTRA_IS_PROFILE_SETTING, isProfileSetting);
        return intent;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mdw_activity_connect_guide_dialog);

        // Fragment作成
        boolean isProfileSetting = getIntent().getBooleanExtra(EXTRA_IS_PROFILE_SETTING, false);
        // A new fragment is built on every onCreate but added only on a fresh start; after
        // recreation the fragment manager restores the earlier one, and this instance is
        // discarded.
        Fragment resetDialogFragment = ConnectGuideDialogFragment.newInstance(isProfileSetting);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container_connect_dialog, resetDialogFragment).commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A missing extra defaults to false, so an intent not built by createIntent is reported as
        // the unit settings variant.
        boolean isProfileSetting = getIntent().getBooleanExtra(EXTRA_IS_PROFILE_SETTING, false);
        if (isProfileSetting) {
            MudMasterApplication.shouldSendAnalyticsWithScreenName("MMWProfileSettingsConnectInfoDialog");
        } else {
            MudMasterApplication.shouldSendAnalyticsWithScreenName("MMWUnitSettingsConnectInfoDialog");
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handed to the fragment's own handler when it is found in the container;
        // super.onBackPressed runs only when it is not.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container_connect_dialog);
        if (fragment instanceof ConnectGuideDialogFragment) {
            ((ConnectGuideDialogFragment) fragment).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

}
