/*
 * Hosts the profile settings screen in a single container and routes outside events to the
 * ProfileSettingsFragment found there. Choices made in dialogs arrive through the
 * SettingsItemSelectListener methods and are forwarded. The result of the send-to-watch activity,
 * with request code 105, becomes an error dialog, a success call or a disconnect call. The back
 * key first pops the back stack, then closes an open dialog, and only then leaves the screen. Each
 * forward does nothing when the container holds another fragment or none.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.setting.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.custom.SettingSelectData;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.BaseMudMasterActivity;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.setting.dialog.ErrorDialogFragment;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.setting.dialog.SettingsItemSelectListener;
import com.dradania.gshockplus2.ext.mudmaster.util.MudMasterApplication;

import java.util.Date;

public class ProfileSettingsActivity extends BaseMudMasterActivity implements SettingsItemSelectListener {

    /**
     * onActivityResult handles only results that carry this request code.
     */
    public static final int START_ACTIVITY_REQUEST_TYPE_SEND_WATCH = 105;


    public static Intent createIntent(Context packageContext, boolean isFromOtherScreen) {
        Intent intent = new Intent(packageContext, ProfileSettingsActivity.class);
        createBaseIntent(intent, isFromOtherScreen);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setup content view
        setContentView(R.layout.mdw_activity_profile_setting);

        // Add main fragment
        if (savedInstanceState == null) {
            // The fragment is added without a tag, so every later lookup goes by the container id.
            // This step is skipped after recreation, because the fragment manager restores the
            // earlier fragment.
            final ProfileSettingsFragment fragment = ProfileSettingsFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container_profile_setting, fragment)
                    .commit();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case START_ACTIVITY_REQUEST_TYPE_SEND_WATCH: {
                // There are three outcomes. RESULT_OK with the extra "send_request_result" set to
                // true means success. RESULT_OK with no data, or with a false extra, shows the
                // send-failed dialog. Any other result code, such as a cancel, is handled as a
                // lost watch connection.
                if (resultCode == Activity.RESULT_OK) {
                    if (data == null || !data.getBooleanExtra("send_request_result", false)) {
                        // Send failed...
                        final ErrorDialogFragment fragment = ErrorDialogFragment.newInstance(getString(R.string.mdw_faild_sending_watch), false);
                        // commitAllowingStateLoss avoids the IllegalStateException a plain commit
                        // throws if the activity's state has already been saved when this result
                        // arrives.
                        getSupportFragmentManager().beginTransaction()
                                .add(fragment, "dialog")
                                .commitAllowingStateLoss();
                    } else {
                        // Send successed...
                        final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container_profile_setting);
                        if (fragment instanceof ProfileSettingsFragment) {
                            ((ProfileSettingsFragment) fragment).successSendWatch();
                        }
                    }
                } else {
                    final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container_profile_setting);
                    if (fragment instanceof ProfileSettingsFragment) {
                        ((ProfileSettingsFragment) fragment).disconnectedWatch();
                    }
                }
            }

            break;
        }
    }

    @Override
    public void onBackPressed() {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final int backStackCount = fragmentManager.getBackStackEntryCount();
        final Fragment fragment = fragmentManager.findFragmentById(R.id.fragment_container_profile_setting);
        // One back stack entry is popped, and then onResume is called on whichever fragment the
        // container holds at that moment.
        if (backStackCount > 0) {
            fragmentManager.popBackStack();
            final Fragment currentFragment = fragmentManager.findFragmentById(R.id.fragment_container_profile_setting);
            currentFragment.onResume();
        } else {
            if (fragment instanceof ProfileSettingsFragment) {
                final ProfileSettingsFragment settingsFragment = (ProfileSettingsFragment) fragment;
                // With an empty back stack, an open dialog is closed and the activity stays. Only
                // when no dialog is open does back leave the screen.
                if (settingsFragment.isDialogVisible()) {
                    settingsFragment.dismissDialog();
                } else {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        }
    }


    @Override
    public void selectHeight(SettingSelectData data, SettingSelectData settingSelectData) {
        // Passes both height values on unchanged. The weight, birthday and step target methods
        // below follow the same pattern.
        final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container_profile_setting);
        if (fragment instanceof ProfileSettingsFragment) {
            ((ProfileSettingsFragment) fragment).selectHeight(data, settingSelectData);
        }
    }

    @Override
    public void selectWeight(SettingSelectData data, SettingSelectData settingSelectData) {
        final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container_profile_setting);
        if (fragment instanceof ProfileSettingsFragment) {
            ((ProfileSettingsFragment) fragment).selectWeight(data, settingSelectData);
        }
    }

    @Override
    public void selectBirthday(Date birthday) {
        final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container_profile_setting);
        if (fragment instanceof ProfileSettingsFragment) {
            ((ProfileSettingsFragment) fragment).selectBirthday(birthday);
        }
    }

    @Override
    public void selectTargetStepCount(int targetStepCount) {
        final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container_profile_setting);
        if (fragment instanceof ProfileSettingsFragment) {
            ((ProfileSettingsFragment) fragment).selectTargetStepCount(targetStepCount);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The screen name is passed on every resume, including a return from the send-to-watch
        // activity.
        MudMasterApplication.shouldSendAnalyticsWithScreenName("MMWProfileSettings");
    }


    @Override
    public void finish() {
        super.finish();
    }
}
