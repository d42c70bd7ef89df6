/*
 * Hosts the first-launch notification fragment and closes at once when the fragment's factory says
 * no dialog is needed. Back presses go to that fragment when it is found under its tag, and each
 * resume reports a screen name to analytics.
 */
package com.dradania.gshockplus2.ext.frogman.presentation.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dradania.gshockplus2.ext.steptracker.presentation.view.BaseStepTrackerActivity;
import com.dradania.gshockplus2.ext.steptracker.util.StepTrackerApplication;

/**
 * 初回起動通知画面で使用するアクティビティクラス<BR>
 *
 */
public class MyactivityNotificationDialogActivity extends BaseStepTrackerActivity {

    /**
     * インテント生成処理<BR>
     * <BR>
     * インテントを生成<BR>
     * @param context コンテキスト
     * @return Intent　インテント
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, MyactivityNotificationDialogActivity.class);
    }

    /**
     * onCreateメソッド<BR>
     * <BR>
     * 画面作成時のイベント処理<BR>
     * 表示不要の場合はアクティビティを終了する<BR>
     * @param savedInstanceState そのインスタンス
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MyactivityNotificationDialogFragment fragment = MyactivityNotificationDialogFragment.newInstance();
        // newInstance returns null when the dialog is not needed. It is called again on
        // recreation, so the activity can also finish then.
        if(fragment == null){
            finish();

        } else if (savedInstanceState == null) {
            // On recreation the fragment manager restores the earlier fragment, so adding here
            // again would put a second copy in the container.
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // This tag must match the one onBackPressed looks up.
            ft.add(BaseStepTrackerActivity.FRAGMENT_ID_MAIN,fragment,"main_fragment");
            ft.commit();
        }

    }

    /**
     * onbackPressedメソッド<BR>
     * <BR>
     * 端末の backButton が押された時の処理<BR>
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("main_fragment");
        if (fragment instanceof MyactivityNotificationDialogFragment) {
            MyactivityNotificationDialogFragment mainFragment = (MyactivityNotificationDialogFragment) fragment;

            // FragmentのBackButtonに対する処理を起動
            mainFragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * onResumeメソッド<BR>
     * <BR>
     * 画面再開時にのイベント処理<BR>
     */
    @Override
    public void onResume() {
        // The screen name is sent on every resume, not only the first.
        super.onResume();
        // Google Analytics　画面計測
        StepTrackerApplication.sendGoogleAnalyticsScreenName("STWFirstGuideDialog");
    }
}
