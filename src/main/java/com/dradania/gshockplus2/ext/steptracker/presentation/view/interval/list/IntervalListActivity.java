/*
 * Hosts the interval list screen. On first creation it adds an IntervalListFragment under the tag
 * main_fragment, and the other methods find that fragment by the tag. A back press first pops
 * fragment history, then ends edit mode, and only then leaves the screen. A detail screen started
 * with request code 101 can close this activity by returning true under RESULT_FINISH, and a
 * confirmed dialog is forwarded to the fragment as a delete.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.interval.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dradania.gshockplus2.ext.steptracker.presentation.view.BaseStepTrackerActivity;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.dialog.ConfirmDialogFragment;

/**
 * 一覧画面Activity 
 */
public class IntervalListActivity extends BaseStepTrackerActivity
        implements ConfirmDialogFragment.ConfirmDialogListener{

    /** 結果終了パラメータキー */
    public static final String RESULT_FINISH = "result_finish";
    /** 開始タイプ詳細 */
    public static final int START_ACTIVITY_TYPE_DETAIL = 101;

    /**
     * インテント作成 
     *
     * @param context コンテキスト 
     * @param isUpDownTransition フラグ
     * @return インテント
     */
    public static Intent createIntent(Context context, boolean isUpDownTransition) {
        // The transition flag is written into the same intent by the base activity's helper.
        Intent intent = new Intent(context, IntervalListActivity.class);
        BaseStepTrackerActivity.createBaseIntent(intent, isUpDownTransition);
        return  intent;
    }

    /**
     * 初期画面を生成する
     * @param savedInstanceState バンドル
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 初期画面生成
        IntervalListFragment fragment = IntervalListFragment.newInstance();
        // A fragment is created on every call but added only on first creation; after recreation
        // the earlier fragment is restored under the same tag and the new instance is left unused.
        if (savedInstanceState == null) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(BaseStepTrackerActivity.FRAGMENT_ID_MAIN, fragment, "main_fragment");
            ft.commit();
        }
    }

    /**
     * fragmentから返ってきたときのコールバック
     * @param requestCode リクエストコード 
     * @param resultCode 結果 
     * @param data やり取りするデータ 
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to the detail request, with RESULT_FINISH set to true, closes
        // this screen; any other result leaves it open.
        if(requestCode == START_ACTIVITY_TYPE_DETAIL) {
            if (resultCode == RESULT_OK && data != null){
                // 終了フラグ
                boolean isResultFinish = data.getBooleanExtra(RESULT_FINISH, false);
                if (isResultFinish) {
                    // インターバル計測画面を抜ける
                    finish();
                }
            }
        }
    }

    /**
     * バックキー押下時のコールバック
     */
    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        // バックスタック数を取得
        int backStackEntryCnt = fm.getBackStackEntryCount();
        // 現在のFragmentを取得
        Fragment oldFragment = fm.findFragmentByTag("main_fragment");
        // Fragment history comes first: it is popped, and onResume is called on the fragment found
        // by the tag so the list shown is refreshed.
        if(backStackEntryCnt > 0) {
            // 履歴をpop
            fm.popBackStack();
            // 1つ前のFragmentを取得
            Fragment newFragment = fm.findFragmentByTag("main_fragment");
            // 1つ前のFragmentをリフレッシュ
            newFragment.onResume();
        } else if (oldFragment instanceof  IntervalListFragment) {
            // 編集中の場合は編集を終了する
            IntervalListFragment fragment = (IntervalListFragment)oldFragment;
            // With no history, an open edit mode is closed instead of leaving; only when not
            // editing does the back press reach the default handling and close the screen.
            if(fragment.isEditing()) {
                fragment.editEnd();
            }
            else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * ダイアログで表示されるOKボタン押下のコールバック
     */
    @Override
    public void onConfirmDialogOk() {
        // The dialog's OK becomes a delete in the list fragment; if the tagged fragment is missing
        // or of another type, nothing happens.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("main_fragment");
        if(fragment instanceof IntervalListFragment) {
            IntervalListFragment intervalListFragment = (IntervalListFragment) fragment;
            intervalListFragment.onConfirmDelete();
        }
    }

    /**
     * ダイアログで表示されるキャンセルボタン押下のコールバック
     */
    @Override
    public void onConfirmDialogCancel() {

    }
}
