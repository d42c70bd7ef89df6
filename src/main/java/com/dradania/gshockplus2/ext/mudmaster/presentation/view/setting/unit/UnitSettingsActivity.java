/*
 * Hosts the unit settings screen. createIntent packs the walk-through and can-change flags into
 * the Intent, and onCreate reads them back and hands them to a UnitSettingsFragment placed in the
 * fragment container. onActivityResult routes the results of screens started with the two public
 * request codes: it either closes this screen or calls into that fragment. The fragment is looked
 * up by container id each time rather than kept in a field, so a fragment restored after
 * recreation is still found.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.setting.unit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.BaseMudMasterActivity;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.setting.dialog.ErrorDialogFragment;
import com.dradania.gshockplus2.ext.mudmaster.util.MudMasterApplication;

public class UnitSettingsActivity extends BaseMudMasterActivity {

    private static final String INTENT_EXTRA_KEY_CALL_WALK_THROUGH = "call_walk_through";
    public static final int START_ACTIVITY_REQUEST_TYPE_PROFILE = 104;
    private static final String INTENT_EXTRA_KEY_CAN_CHANGE_SETTING = "can_change_setting";
    /**
     * Set by createIntent but not carried in the Intent, so it holds the value from the latest
     * createIntent call and is shared by every instance.
     */
    public static boolean mIsFromUn5;
    public static final int START_ACTIVITY_REQUEST_TYPE_SEND_WATCH = 102;

    /**
     * Activityの生成をする.
     *
     * @param context 呼び出し元のコンテキスト
     * @return 単位設定画面を起動する Intent
     */
    public static Intent createIntent(final Context context, final boolean callWalkThrough, boolean canChangeSetting, final boolean isFromUn5) {
        mIsFromUn5 = isFromUn5;
        final Intent intent = new Intent(context, UnitSettingsActivity.class);
        // The base flag is the inverse of callWalkThrough, so a walk-through call passes false
        // here.
        BaseMudMasterActivity.createBaseIntent(intent, !callWalkThrough);
        intent.putExtra(INTENT_EXTRA_KEY_CALL_WALK_THROUGH, callWalkThrough);
        intent.putExtra(INTENT_EXTRA_KEY_CAN_CHANGE_SETTING, canChangeSetting);
        return intent;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // レイアウト生成
        setContentView(R.layout.mdw_activity_unit_setting);

        // フラグメントの生成.
        final UnitSettingsFragment fragment = UnitSettingsFragment.newInstance(
                getIntent().getBooleanExtra(INTENT_EXTRA_KEY_CALL_WALK_THROUGH, false),
                getIntent().getBooleanExtra(INTENT_EXTRA_KEY_CAN_CHANGE_SETTING, false));
        // The fragment is added only on first creation; on recreation the restored one is kept.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container_unit_setting, fragment)
                    .commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final Fragment fragment;
        switch (requestCode) {
            case START_ACTIVITY_REQUEST_TYPE_PROFILE:
                // Only RESULT_OK is acted on: it is passed back to this screen's caller and the
                // screen closes, while any other result leaves the screen open.
                if (resultCode == Activity.RESULT_OK) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                break;
            case START_ACTIVITY_REQUEST_TYPE_SEND_WATCH:

                if (resultCode == Activity.RESULT_OK) {
                    // A RESULT_OK counts as success only when data carries send_request_result set
                    // to true. A null Intent or a missing extra leads to the error dialog, and any
                    // non-OK result is treated as a disconnect.
                    if (data != null && data.getBooleanExtra("send_request_result", false)) {
                        fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container_unit_setting);
                        if (fragment instanceof UnitSettingsFragment) {
                            ((UnitSettingsFragment)fragment).successSendWatch();
                        }
                    } else {

                        final ErrorDialogFragment simpleDialog = ErrorDialogFragment.newInstance(getResources().getString(R.string.mdw_faild_sending_watch), false);
                        // onActivityResult can arrive while the activity's state is still saved,
                        // and a plain commit would then throw IllegalStateException.
                        // commitAllowingStateLoss adds the dialog anyway, though it may be lost on
                        // recreation.
                        getSupportFragmentManager().beginTransaction().add(simpleDialog, "dialog").commitAllowingStateLoss();
                    }
                } else {
                    fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container_unit_setting);
                    if (fragment instanceof UnitSettingsFragment) {
                        ((UnitSettingsFragment)fragment).disconnectedWatch();
                    }
                }
                break;
            default:
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // Runs on every resume, so the screen name is reported again after returning from a
        // started screen.
        MudMasterApplication.shouldSendAnalyticsWithScreenName("MMWUnitSettings");
    }
}
