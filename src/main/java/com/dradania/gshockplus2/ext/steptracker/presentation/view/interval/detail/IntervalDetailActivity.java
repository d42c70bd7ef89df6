/*
 * Shows the details of one interval in an IntervalDetailFragment tagged "main_fragment" and reacts
 * to the results of the screens it launches. onActivityResult tells these results apart by three
 * request codes. After an edit it either leaves the screen because the interval was deleted, or
 * refreshes the fragment and the launch Intent with the updated interval. A share-guide OK opens
 * image creation with the interval kept in the launch Intent, and a send-to-watch result is either
 * reported to the fragment or shown as an error dialog. The launch Intent's extra thus serves as
 * the current copy of the interval for as long as the screen lives.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.interval.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.data.entity.IntervalEntity;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.BaseStepTrackerActivity;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.dialog.ErrorDialogFragment;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.share.create.ShareCreateImageActivity;

import java.io.Serializable;

/**
 * インターバル詳細画面表示Activity
 */
public class IntervalDetailActivity extends BaseStepTrackerActivity
{
    /**
     * Request codes 100 to 102 are what onActivityResult switches on, so each must stay distinct.
     */
    public static final int START_ACTIVITY_REQUEST_TYPE_EDIT_DETAIL_INTERVAL = 100;
    public static final int START_ACTIVITY_REQUEST_TYPE_SHARE_GUIDE_DIALOG = 101;
    public static final int START_ACTIVITY_REQUEST_TYPE_SEND_WATCH = 102;

    /**
     * Holds the interval given at launch and, after an edit, the updated copy that
     * onActivityResult writes back.
     */
    private static final String INTENT_EXTRA_KEY_INTERVAL_DATA = "interval_data";

    /**
     * activityを開く際のintentを生成
     * @param context コンテキスト
     * @param isSysConAuthenticated システム連携認証結果
     * @param intervalEntity インターバル数値
     * @return インテントオブジェクト
     */
    public static Intent createIntent(Context context, boolean isSysConAuthenticated, IntervalEntity intervalEntity) {
        Intent intent = new Intent(context, IntervalDetailActivity.class);
        createBaseIntent(intent, isSysConAuthenticated);
        intent.putExtra(IntervalDetailActivity.INTENT_EXTRA_KEY_INTERVAL_DATA, intervalEntity);

        return intent;
    }

    /**
     * onCreate
     * 初期表示処理
     * @param savedInstanceState Bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntervalEntity intervalEntity = (IntervalEntity) getIntent().getSerializableExtra(IntervalDetailActivity.INTENT_EXTRA_KEY_INTERVAL_DATA);
        IntervalDetailFragment mainFragment = IntervalDetailFragment.newInstance(intervalEntity);

        // Only on first creation; after recreation the FragmentManager restores the tagged
        // fragment with its saved arguments.
        if (savedInstanceState == null) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(BaseStepTrackerActivity.FRAGMENT_ID_MAIN, mainFragment, "main_fragment");
            transaction.commit();
        }
    }

    /**
     * onActivityResult
     * @param requestCode requestCode
     * @param resultCode resultCode
     * @param data Intent
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case START_ACTIVITY_REQUEST_TYPE_EDIT_DETAIL_INTERVAL:
                // 再表示処理を行う
                if (data != null) {
                    if (data.getBooleanExtra(EditIntervalDetailActivity.RETURN_INTENT_EXTRA_KEY_DELETED, false)) {
                        // 削除時
                        onBackPressed();
                    } else {
                        Serializable intervalEntity = data.getSerializableExtra(EditIntervalDetailActivity.RETURN_INTENT_EXTRA_KEY_NEW_ITEM);
                        // Anything other than an IntervalEntity, including a missing extra, is
                        // ignored.
                        if (intervalEntity instanceof IntervalEntity) {
                            // 更新時
                            FragmentManager fm = getSupportFragmentManager();
                            Fragment fragment = fm.findFragmentByTag("main_fragment");
                            if (fragment instanceof IntervalDetailFragment) {
                                IntervalDetailFragment intervalFragment = (IntervalDetailFragment) fragment;
                                intervalFragment.setNewIntervalEntity((IntervalEntity) intervalEntity);
                                // Writing the new entity back into the launch Intent keeps the
                                // share branch below, which reads this extra, in step with the
                                // edit; this only happens when the fragment was found.
                                getIntent().putExtra(IntervalDetailActivity.INTENT_EXTRA_KEY_INTERVAL_DATA, intervalEntity);
                            }
                        }
                    }
                }
                break;

            case START_ACTIVITY_REQUEST_TYPE_SHARE_GUIDE_DIALOG:
                // Any other result code from the share guide does nothing.
                if (resultCode == RESULT_OK) {
                    // 画像作成アクティビティを起動
                    startActivity(ShareCreateImageActivity.createIntent(this,
                            (IntervalEntity) getIntent().getSerializableExtra(IntervalDetailActivity.INTENT_EXTRA_KEY_INTERVAL_DATA), false));
                }
                break;

            case START_ACTIVITY_REQUEST_TYPE_SEND_WATCH:
                if (resultCode == RESULT_OK) {
                    // Success needs both RESULT_OK and a true "send_request_result"; RESULT_OK
                    // with the flag false, or with no Intent at all, shows the failure dialog
                    // instead.
                    if (data != null && data.getBooleanExtra("send_request_result", false)){
                        FragmentManager fm = getSupportFragmentManager();
                        Fragment fragment = fm.findFragmentByTag("main_fragment");

                        // データ送信完了を通知
                        if (fragment instanceof IntervalDetailFragment) {
                            IntervalDetailFragment intervalDetailFragment = (IntervalDetailFragment) fragment;
                            intervalDetailFragment.successSendWatch();
                        }
                    } else {
                        // 送信失敗を通知
                        ErrorDialogFragment errorDialogFragment = ErrorDialogFragment.newInstance(getString(R.string.stw_faild_sending_watch), false);
                        errorDialogFragment.show(this.getSupportFragmentManager(), "dialog");
                    }
                } else {
                    // Any result code other than RESULT_OK is reported to the fragment as a
                    // disconnection from the watch.
                    FragmentManager fm = getSupportFragmentManager();
                    Fragment fragment = fm.findFragmentByTag("main_fragment");

                    // 時計との切断を通知
                    if (fragment instanceof IntervalDetailFragment) {
                        IntervalDetailFragment intervalDetailFragment = (IntervalDetailFragment) fragment;
                        intervalDetailFragment.disconnectedWatch();
                    }
                }
                break;
        }
    }

}
