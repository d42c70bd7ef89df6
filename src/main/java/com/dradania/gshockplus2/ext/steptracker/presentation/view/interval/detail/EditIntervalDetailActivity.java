/*
 * Hosts the screen for editing one interval or adding a new one, and relays its dialog and button
 * events to the single EditIntervalDetailFragment it places under the tag "main_fragment". Callers
 * build the launch Intent with one of the two createIntent overloads, and onCreate passes the
 * optional interval extra on to the fragment. The time-selector callbacks, the delete confirmation
 * and the back button all look the fragment up by that tag, so each does nothing when no fragment
 * of that type is found. The two result keys are read by IntervalDetailActivity when this screen
 * finishes.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.interval.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dradania.gshockplus2.ext.steptracker.data.entity.IntervalEntity;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.BaseStepTrackerActivity;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.dialog.ConfirmDialogFragment;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.interval.dialog.IntervalTimeSelectListener;

/**
 * インターバル詳細編集画面Activity
 */
public class EditIntervalDetailActivity extends BaseStepTrackerActivity
        implements IntervalTimeSelectListener, ConfirmDialogFragment.ConfirmDialogListener {

    /**
     * Extra key for the serialized IntervalEntity; only the three-argument createIntent sets it.
     */
    private static final String INTENT_EXTRA_KEY_INTERVAL_DATA = "interval_data";

    /**
     * Result extra key for the saved interval; IntervalDetailActivity reads it as a Serializable
     * and uses it only when it is an IntervalEntity.
     */
    public static final String RETURN_INTENT_EXTRA_KEY_NEW_ITEM = "new_item";
    /**
     * Result extra key for a boolean; IntervalDetailActivity treats true as the interval having
     * been deleted and then leaves its own detail screen.
     */
    public static final String RETURN_INTENT_EXTRA_KEY_DELETED = "deleted";

    /**
     * activityを開く際のintentを生成
     * @param context コンテキスト
     * @param isSysConAuthenticated システム連携認証結果
     * @param intervalEntity インターバル数値
     * @return インテントオブジェクト
     */
    public static Intent createIntent(Context context, boolean isSysConAuthenticated, IntervalEntity intervalEntity) {
        Intent intent = new Intent(context, EditIntervalDetailActivity.class);
        createBaseIntent(intent, isSysConAuthenticated);
        intent.putExtra(EditIntervalDetailActivity.INTENT_EXTRA_KEY_INTERVAL_DATA, intervalEntity);

        return intent;
    }

    /**
     * 新規インターバル追加時にactivityを開く際のintentを生成
     * @param context コンテキスト
     * @param isSysConAuthenticated システム連携認証結果
     * @return インテントオブジェクト
     */
    public static Intent createIntent(Context context, boolean isSysConAuthenticated) {
        // No interval extra is added, so onCreate reads null and the fragment starts without an
        // interval, which is the new-item case.
        Intent intent = new Intent(context, EditIntervalDetailActivity.class);
        createBaseIntent(intent, isSysConAuthenticated);

        return intent;
    }


    /**
     * onCreate
     * @param savedInstanceState Bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntervalEntity intervalEntity = (IntervalEntity) getIntent()
                .getSerializableExtra(EditIntervalDetailActivity.INTENT_EXTRA_KEY_INTERVAL_DATA);
        // The fragment is built on every creation, but it is only added below on the first one.
        EditIntervalDetailFragment mainFragment = EditIntervalDetailFragment.newInstance(intervalEntity);

        // On recreation the FragmentManager restores the earlier fragment under its tag, so adding
        // again would stack a second copy; the instance built above is then left unused.
        if (savedInstanceState == null) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            // Every callback below finds this fragment by the "main_fragment" tag, so the tag must
            // stay the same everywhere.
            transaction.add(BaseStepTrackerActivity.FRAGMENT_ID_MAIN, mainFragment, "main_fragment");
            transaction.commit();
        }
    }

    /**
     * インターバル時間セレクタ選択時の登録対象の更新処理
     * @param item item number
     * @param typeId type id
     * @param intervalTime textView用文字列表現
     */
    @Override
    public void onChanged(int item, int typeId, String intervalTime) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag("main_fragment");
        if (fragment instanceof EditIntervalDetailFragment) {
            EditIntervalDetailFragment editIntervalDetailFragment = (EditIntervalDetailFragment) fragment;
            editIntervalDetailFragment.refreshIntervalData(item, typeId, intervalTime);
        }
    }

    /**
     * インターバル時間セレクタ選択時の登録対象の更新処理後に元画面へ戻る処理
     * 同時にセレクタの終了処理も行う
     * @param item item number
     * @param typeId type id
     * @param intervalTime textView用文字列表現
     */
    @Override
    public void onChangeAndClose(int item, int typeId, String intervalTime) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag("main_fragment");
        if (fragment instanceof EditIntervalDetailFragment) {
            EditIntervalDetailFragment editIntervalDetailFragment = (EditIntervalDetailFragment) fragment;
            // Unlike onChanged, the selector dialog is dismissed first and only then is the chosen
            // value applied.
            editIntervalDetailFragment.dismissDialog();
            editIntervalDetailFragment.refreshIntervalData(item, typeId, intervalTime);
        }
    }


    /**
     * バックボタン押下時の処理
     * ダイアログの有無によって処理を分岐
     */
    @Override
    public void onBackPressed() {

        FragmentManager fm = getSupportFragmentManager();
        int backStackCount = fm.getBackStackEntryCount();
        Fragment fragment = fm.findFragmentByTag("main_fragment");

        // Branch order matters: a back-stack entry is popped first, an open selector dialog is
        // closed second, and the activity finishes through the default handling only when neither
        // applies.
        if (backStackCount > 0) {  // attachされたフラグメントがある場合
            // フラグメントを削除
            fm.popBackStack();
            // バックグラウンドで動いていたメインフラグメントを復活させる
            Fragment f = fm.findFragmentByTag("main_fragment");
            // Calling onResume directly makes the main fragment send its screen name and
            // keepConnection call again.
            f.onResume();
        } else if (fragment instanceof EditIntervalDetailFragment) {
            EditIntervalDetailFragment editIntervalDetailFragment = (EditIntervalDetailFragment) fragment;
            // バックスタックがなく、ダイアログ表示中の場合
            if (editIntervalDetailFragment.isDialogVisible()) {
                editIntervalDetailFragment.dismissDialog();
            } else {
                super.onBackPressed();
            }
        } else {
            // Reached when the tagged fragment is missing or of another type.
            super.onBackPressed();
        }
    }


    /**
     * 確認ダイアログでOK押下時の処理 (削除確認ダイアログ)
     */
    @Override
    public void onConfirmDialogOk() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag("main_fragment");
        if (fragment instanceof EditIntervalDetailFragment) {
            EditIntervalDetailFragment editIntervalDetailFragment = (EditIntervalDetailFragment) fragment;
            // The deletion itself is left to the fragment's presenter, which is given the
            // activity.
            editIntervalDetailFragment.onConfirmDelete();
        }
    }

    /**
     * 確認ダイアログでキャンセル押下時の処理 (削除確認ダイアログ)
     */
    @Override
    public void onConfirmDialogCancel() {
        // 何もしない
    }

}
