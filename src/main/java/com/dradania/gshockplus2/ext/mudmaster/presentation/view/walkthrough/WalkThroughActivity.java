/*
 * Hosts the walk-through screen. createIntent packs three extras: a finish flag, a settings-change
 * flag and a watch name. onCreate passes two of them to a WalkThroughFragment, and skip reads them
 * back later. Back presses go to that fragment when it fills the container. skip either finishes
 * at once or opens UnitSettingsActivity for a result, and onActivityResult closes this activity
 * only when that screen returns RESULT_OK.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.walkthrough;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.util.LockUtil;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.BaseMudMasterActivity;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.setting.unit.UnitSettingsActivity;
import com.dradania.gshockplus2.ext.mudmaster.util.MDGA;
import com.dradania.gshockplus2.ext.mudmaster.util.MudMasterApplication;

public class WalkThroughActivity extends BaseMudMasterActivity {

    private static final String INTENT_EXTRA_KEY_NEXT_FINISH = "next_finish";
    private static final String INTENT_EXTRA_KEY_CAN_CHANGE_SETTING = "can_change_setting";
    /**
     * These are public because WalkThroughPageFragment and WalkThroughPagerAdapter read the
     * watch-name extra and compare it with GR_B200. WalkThroughFragment uses GG_B100 as its
     * fallback watch type when it has no arguments.
     */
    public static final String INTENT_EXTRA_WATCH_NAME = "watch_name";
    public static final String DEVICE_NAME_GR_B200 = "GR-B200";
    public static final String DEVICE_NAME_GG_B100 = "GG-B100";

    /**
     * This is the request code matched in onActivityResult; results for any other request code are
     * ignored there.
     */
    public static final int START_ACTIVITY_REQUEST_TYPE_UNIT = 104;
    /**
     * インスタンス生成
     * @param nextFinish 次の処理の終了後に本アクティビティを終了するかのフラグ
     * @param canChangeSetting 設定変更が許可されているかのフラグ
     * @param watchName 腕時計名の識別子
     */
    public static Intent createIntent(final Context context,
                               final boolean nextFinish, boolean canChangeSetting, String watchName) {
        final Intent intent = new Intent(context, WalkThroughActivity.class);
        createBaseIntent(intent, false);
        intent.putExtra(INTENT_EXTRA_KEY_NEXT_FINISH, nextFinish);
        intent.putExtra(INTENT_EXTRA_KEY_CAN_CHANGE_SETTING, canChangeSetting);
        intent.putExtra(INTENT_EXTRA_WATCH_NAME, watchName);
        return intent;
    }

    /**
     * レイアウトの設定
     * @param savedInstanceState 状態の保持
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mdw_activity_walk_through);

        // The fragment is added only on first creation. After a configuration change the fragment
        // manager restores the existing fragment, and adding another would put a second one in the
        // same container.
        if (savedInstanceState == null) {
            // The finish extra becomes the fragment's "called from settings" argument. A missing
            // extra gives false, and a missing watch name gives null.
            final WalkThroughFragment fragment = WalkThroughFragment.newInstance(
                    getIntent().getBooleanExtra(INTENT_EXTRA_KEY_NEXT_FINISH, false),
                    getIntent().getStringExtra(INTENT_EXTRA_WATCH_NAME));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container_walk_through, fragment)
                    .commit();
        }
    }

    /**
     * 戻るキーの処理の制御
     */
    @Override
    public void onBackPressed() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.fragment_container_walk_through);
        // Any other fragment, or an empty container, falls back to the default back behaviour.
        if (f instanceof WalkThroughFragment) {
            ((WalkThroughFragment)f).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * スキップ処理
     */
    public void skip() {
        // ロックされている場合は無視
        if (LockUtil.isLocked()) {
            return;
        }
        // The lock is taken before navigating, so a second skip arriving before the next screen
        // appears is dropped by the check above. This method never unlocks.
        LockUtil.lock();

        // 次の処理の終了で終了する場合
        if (getIntent().getBooleanExtra(INTENT_EXTRA_KEY_NEXT_FINISH, false)) {
            finish();
        } else {
            // Only the exact string "GR-B200" selects the call whose last argument is true; a null
            // or any other watch name passes false.
            final boolean canChangeSetting = getIntent().getBooleanExtra(INTENT_EXTRA_KEY_CAN_CHANGE_SETTING, false);
            if (DEVICE_NAME_GR_B200.equals(getIntent().getStringExtra(INTENT_EXTRA_WATCH_NAME))) {
                startActivityForResult(
                        UnitSettingsActivity.createIntent(this, true, canChangeSetting, true),
                        START_ACTIVITY_REQUEST_TYPE_UNIT);
            } else {
                startActivityForResult(
                        UnitSettingsActivity.createIntent(this, true, canChangeSetting, false),
                        START_ACTIVITY_REQUEST_TYPE_UNIT);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case START_ACTIVITY_REQUEST_TYPE_UNIT:

                // A cancelled or any other result leaves the walk-through open.
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the walk-through screen name each time the screen comes back to the foreground.
        MudMasterApplication.shouldSendAnalyticsWithScreenName(MDGA.GA_MSG025);
    }
}
