/*
 * Sends one item to the watch, an interval timer, a stopwatch target time or a profile, while
 * showing a transfer animation. A createIntent overload stores the entity. onCreate starts the
 * animation, checks the watch connection, and on success sends the first entity it finds in the
 * order interval, stopwatch, profile. The send result comes back through onReceive. A failure
 * finishes at once; a success plays the closing animation, whose end calls onCompleted to finish.
 * mCloseLock, guarded by a static lock object, makes sure only the first of these closing paths
 * acts.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.transfer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.BaseRangemanActivity;
import com.dradania.gshockplus2.ext.steptracker.data.entity.IntervalEntity;
import com.dradania.gshockplus2.ext.steptracker.data.entity.ProfileEntity;
import com.dradania.gshockplus2.ext.steptracker.data.entity.TargetTimeEntity;
import com.dradania.gshockplus2.ext.steptracker.util.StepTrackerApplication;

public class ActivityListTransferActivity extends BaseRangemanActivity implements RMWTransferIndicatorView.TransferIndicatorCallback, StepTrackerApplication.SendWatchRequestListener {

    /** インテントキー(インターバルタイマー) */
    private static final String INTENT_EXTRA_INTERVAL_ENTITY = "interval_entity";
    /** インテントキー(ストップウォッチ) */
    private static final String INTENT_EXTRA_TARGET_TIME_ENTITY = "target_time_entity";
    /** インテントキー(プロフィール) */
    private static final String INTENT_EXTRA_PROFILE_ENTITY = "profile_entity";
    /** インテントキー(データ種別) */
    private static final String INTENT_EXTRA_DATA_TYPE = "data_type";

    /** プロフィールデータ送信 */
    private static final int DATA_TYPE_PROFILE = 0;
    /** タイマーデータ送信 */
    private static final int DATA_TYPE_TIMER = 1;
    /** ストップウォッチデータ送信 */
    private static final int DATA_TYPE_STOPWATCH = 2;
    /** 送信結果を通知するExtraキー */
    public static final String SEND_REQUEST_RESULT = "send_request_result";

    /**
     * The lock object is static, so it is shared by every instance and serializes access to each
     * instance's mCloseLock.
     */
    private final static Object CLOSE_LOCK_OBJECT = new Object();

    /**
     * Set once by whichever path first claims the screen for closing; every later path sees it and
     * returns.
     */
    private boolean mCloseLock = false;

    private RMWTransferIndicatorView rMWTransferIndicatorView;
    private RelativeLayout layoutTransferring;
    private Button btnTransferCancel;

    /**
     * 転送画面のインテントを生成
     */
    public static Intent createIntent(Context context, IntervalEntity intervalEntity) {
        // Each overload sets the base class's static isSlideUpDown flag to true before building
        // the Intent.
        BaseRangemanActivity.isSlideUpDown = true;
        Intent intent = new Intent(context, ActivityListTransferActivity.class);
        intent.putExtra(INTENT_EXTRA_INTERVAL_ENTITY, intervalEntity);
        intent.putExtra(INTENT_EXTRA_DATA_TYPE, DATA_TYPE_TIMER);
        return intent;
    }

    /**
     * 転送画面のインテントを生成
     */
    public static Intent createIntent(Context context, TargetTimeEntity targetTimeEntity) {
        BaseRangemanActivity.isSlideUpDown = true;
        Intent intent = new Intent(context, ActivityListTransferActivity.class);
        intent.putExtra(INTENT_EXTRA_TARGET_TIME_ENTITY, targetTimeEntity);
        intent.putExtra(INTENT_EXTRA_DATA_TYPE, DATA_TYPE_STOPWATCH);
        return intent;
    }

    /**
     * 転送画面のインテントを生成
     */
    public static Intent createIntent(Context context, ProfileEntity profileEntity) {
        BaseRangemanActivity.isSlideUpDown = true;
        Intent intent = new Intent(context, ActivityListTransferActivity.class);
        intent.putExtra(INTENT_EXTRA_PROFILE_ENTITY, profileEntity);
        intent.putExtra(INTENT_EXTRA_DATA_TYPE, DATA_TYPE_PROFILE);
        return intent;
    }

    // =======================================================================
    //  ライフサイクル
    // =======================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stw_activity_activity_list_transfer);

        // This activity is passed as the callback, so the indicator's onCompleted lands in this
        // class.
        rMWTransferIndicatorView = new RMWTransferIndicatorView(this, findViewById(R.id.rm_transfer_indicator_include), this);

        // UI初期化
        setUI();

        // アニメーションを開始する
        rMWTransferIndicatorView.execute();

        // The flag is cleared before the connection check starts, so the check's callback always
        // begins from an unclaimed state.
        mCloseLock = false;

        // 接続状態を確認
        StepTrackerApplication.checkWatchConnected(new StepTrackerApplication.SendWatchRequestListener() {
            @Override
            public void onReceive(boolean success) {
                // The listener unregisters itself on its first result, so it runs at most once per
                // check.
                StepTrackerApplication.removeWatchConnectedListener(this);
                if (!success) {
                    // The flag is tested and set inside one synchronized block, so only one of
                    // this path and onReceive can claim the close.
                    synchronized (CLOSE_LOCK_OBJECT) {
                        if (mCloseLock) {
                            return;
                        }
                        mCloseLock = true;
                    }
                    // 接続されていない
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            rMWTransferIndicatorView.cancel();
                            setResult(Activity.RESULT_CANCELED);
                            finish();
                        }
                    });
                } else {
                    // The success path only tests the flag and does not set it. The flag is set
                    // later, by onReceive when the send reports back, or by the branch below when
                    // no entity is present.
                    synchronized (CLOSE_LOCK_OBJECT) {
                        if (mCloseLock) {
                            return;
                        }
                    }
                    // 転送開始
                    Intent intent = getIntent();
                    // インターバルタイマーエンティティを取得
                    IntervalEntity intervalEntity = (IntervalEntity) intent.getSerializableExtra(INTENT_EXTRA_INTERVAL_ENTITY);

                    // ストップウォッチエンティティを取得
                    TargetTimeEntity targetTimeEntity = (TargetTimeEntity) intent.getSerializableExtra(INTENT_EXTRA_TARGET_TIME_ENTITY);

                    // プロフィールエンティティを取得
                    ProfileEntity profileEntity = (ProfileEntity) intent.getSerializableExtra(INTENT_EXTRA_PROFILE_ENTITY);

                    // 取得できたエンティティを送信し、いずれも無い場合は画面を閉じる
                    if (intervalEntity != null) {
                        // This activity is the send listener, so the watch's answer arrives in
                        // onReceive.
                        StepTrackerApplication.sendIntervalTimer(intervalEntity, ActivityListTransferActivity.this);
                    } else if (targetTimeEntity != null) {
                        StepTrackerApplication.sendStopWatch(targetTimeEntity, ActivityListTransferActivity.this);
                    } else if (profileEntity != null) {
                        StepTrackerApplication.sendProfile(profileEntity, ActivityListTransferActivity.this);
                    } else {

                        // No entity in the Intent is handled like a lost connection: claim the
                        // close, cancel the animation and return RESULT_CANCELED.
                        synchronized (CLOSE_LOCK_OBJECT) {
                            if (mCloseLock) {
                                return;
                            }
                            mCloseLock = true;
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                rMWTransferIndicatorView.cancel();
                                setResult(Activity.RESULT_CANCELED);
                                finish();
                            }
                        });

                    }
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    // =======================================================================
    //  setting UI
    // =======================================================================
    public void setUI() {
        // 転送インデックター表示
        layoutTransferring = (RelativeLayout) findViewById(R.id.layout_transferring);
        // The transferring layout is made visible as soon as the screen is set up, before any send
        // begins.
        layoutTransferring.setVisibility(View.VISIBLE);

        // 設定とキャンセルボタン
        btnTransferCancel = (Button) findViewById(R.id.transfer_cancel);
    }

    // =======================================================================
    //  TransferIndicatorCallback
    // =======================================================================
    @Override
    public void onCompleted() {
        // onCompleted can arrive from the indicator's background thread after its delay. The guard
        // skips finish when the screen is already finishing or destroyed.
        if (!isFinishing() && !isDestroyed()) {
            finish();
        }
    }

    @Override
    public void onReceive(boolean result) {
        // The first send result claims the close; any later result, or a pending failure path,
        // returns here.
        synchronized (CLOSE_LOCK_OBJECT) {
            if (mCloseLock) {
                return;
            }
            mCloseLock = true;
        }

        // 結果を通知する
        Intent intent = new Intent();
        // RESULT_OK only means an answer arrived. Whether the send succeeded is carried in the
        // SEND_REQUEST_RESULT boolean extra.
        intent.putExtra(SEND_REQUEST_RESULT, result);
        setResult(Activity.RESULT_OK, intent);

        // On success the screen stays open for the closing animation. The figure fade ends at 1500
        // ms, the completion text then shows for a further 1000 ms, and onCompleted finishes the
        // screen about 2.5 s later.
        if (result) {
            // アニメーションの停止
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rMWTransferIndicatorView.closeAnimation();
                }
            });
        } else {
            // On failure the screen finishes immediately, with no closing animation.
            finish();
        }
    }
}
