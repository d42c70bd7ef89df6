/*
 * Hosts the screen for editing and deleting the detail rows of one stopwatch record. createIntent
 * stores the StopWatchEntity as a serializable extra, and onCreate moves it into the arguments of
 * an EditStopwatchDetailListFragment that is added under the tag "main_fragment". That tag is the
 * shared key used by back handling and by the confirm dialog callback to find the fragment again.
 * When the user confirms the dialog, deletion runs in the fragment; cancelling changes nothing.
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
import com.dradania.gshockplus2.ext.steptracker.presentation.view.dialog.ConfirmDialogFragment;

public class EditStopwatchDetailListActivity extends BaseStepTrackerActivity implements ConfirmDialogFragment.ConfirmDialogListener {

    /**
     * The same key is used when writing the extra in createIntent and when reading it back in
     * onCreate.
     */
    private static final String INTENT_EXTRA_KEY_STOPWATCH_ENTITY = "stopwatch_entity";

    /**
     * インテントを作成して返す。
     *
     * @param context       Context
     * @param wallpaperFlag 壁紙の有無のフラグ
     * @param entity        ストップウォッチEntity
     * @return ストップウォッチ詳細リスト編集アクティビティへのIntent
     */
    public static Intent createIntent(Context context, boolean wallpaperFlag, StopWatchEntity entity) {
        Intent intent = new Intent(context, EditStopwatchDetailListActivity.class);
        // The base class helper adds the wallpaper flag extras before the entity is put.
        BaseStepTrackerActivity.createBaseIntent(intent, wallpaperFlag);
        intent.putExtra(INTENT_EXTRA_KEY_STOPWATCH_ENTITY, entity);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StopWatchEntity entity = (StopWatchEntity) getIntent().getSerializableExtra(INTENT_EXTRA_KEY_STOPWATCH_ENTITY);
        // A fragment instance is built on every onCreate, but it is added only on a fresh start;
        // after recreation the fragment manager restores the earlier one and this instance is
        // dropped.
        EditStopwatchDetailListFragment mainFragment = EditStopwatchDetailListFragment.newInstance(entity);
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // FRAGMENT_ID_MAIN is the container ID inherited from the base activity, and the tag
            // must match the lookups in onBackPressed and onConfirmDialogOk.
            ft.add(FRAGMENT_ID_MAIN, mainFragment, "main_fragment");
            ft.commit();
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        // If back stack entries exist, the top one is popped and the main fragment's onResume is
        // called directly, so its screen-name report and connection keep-alive run again. With an
        // empty stack, normal back handling takes over.
        if (fm.getBackStackEntryCount() > 0) {
            // Popする
            fm.popBackStack();
            Fragment fragment = fm.findFragmentByTag("main_fragment");
            fragment.onResume();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfirmDialogOk() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag("main_fragment");
        // The instanceof check also makes a missing fragment (null) a no-op.
        if (fragment instanceof EditStopwatchDetailListFragment) {
            // ポップアップダイアログで「はい」の場合
            ((EditStopwatchDetailListFragment)fragment).onConfirmDelete();
        }
    }

    @Override
    public void onConfirmDialogCancel() {
        //非処理
    }
}
