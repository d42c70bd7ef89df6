/*
 * Shows the detail screen for one stopwatch record. The StopWatchEntity passes from an intent
 * extra into the arguments of a StopwatchDetailFragment tagged "main_fragment". Child screens
 * report back through the two public request codes. After list editing, the fragment's list is
 * refreshed, and if no rows remain the parent record is deleted and this activity finishes. After
 * target time setting, target data is refreshed only on RESULT_OK.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.stopwatch.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchEntity;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.BaseStepTrackerActivity;

public class StopwatchDetailActivity extends BaseStepTrackerActivity {

    /**
     * リスト編集からの返り値(requestCode)。
     */
    public static final int START_ACTIVITY_REQUEST_TYPE_EDIT_DETAIL_LIST = 100;

    /**
     * 目標の時間計測設定からの返り値(requestCode)。
     */
    public static final int START_ACTIVITY_REQUEST_TYPE_TARGET_TIME_SETTING = 101;

    /** Entity */
    private static final String INTENT_EXTRA_KEY_ENTITY = "entity";

    /**
     * インテントを作成して返す。
     *
     * @param context       Context
     * @param wallpaperFlag 壁紙の有無のフラグ
     * @param entity        StopWatchEntity
     * @return ストップウォッチ詳細アクティビティへのIntent
     */
    public static Intent createIntent(Context context, boolean wallpaperFlag, StopWatchEntity entity) {
        Intent intent = new Intent(context, StopwatchDetailActivity.class);
        BaseStepTrackerActivity.createBaseIntent(intent, wallpaperFlag);
        // onCreate reads the entity back from this extra with INTENT_EXTRA_KEY_ENTITY.
        intent.putExtra(INTENT_EXTRA_KEY_ENTITY, entity);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StopWatchEntity entity = (StopWatchEntity) getIntent().getSerializableExtra(INTENT_EXTRA_KEY_ENTITY);
        // A fragment is created on every onCreate, but it is added only on a fresh start; after
        // recreation the restored fragment is found by its tag instead.
        StopwatchDetailFragment fragment = StopwatchDetailFragment.newInstance(entity);
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(FRAGMENT_ID_MAIN, fragment, "main_fragment");
            ft.commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag("main_fragment");
        // Any other request code falls through the switch without action.
        switch (requestCode) {

            // resultCode is not checked here, so the list is refreshed whether the edit screen
            // returned OK or not.
            case START_ACTIVITY_REQUEST_TYPE_EDIT_DETAIL_LIST:

                //編集画面から戻ってきたときの処理
                if (fragment instanceof StopwatchDetailFragment) {
                    StopwatchDetailFragment myFragment = (StopwatchDetailFragment)fragment;
                    // A false result means no rows remain to show, so the parent record is deleted
                    // and finish() returns to the previous screen.
                    if (!myFragment.refreshList()) {
                        // 子供もいなくなったので、親も削除し、一覧に戻る
                        myFragment.deleteStopWatch();
                        finish();
                    }
                }
                break;

            case START_ACTIVITY_REQUEST_TYPE_TARGET_TIME_SETTING:

                //目標時間計測の画面から戻ってきたときの処理
                if (fragment instanceof StopwatchDetailFragment && resultCode == RESULT_OK) {
                    ((StopwatchDetailFragment)fragment).refreshTargetTimeData();
                }
                // A cancelled target time screen leaves the shown target data unchanged.
                break;

        }
    }
}
