/*
 * Sends a profile, or a unit setting together with a profile, to the watch while a transfer
 * animation runs, and closes with a result for the caller. onCreate starts the indicator and
 * checks the watch connection; a disconnected watch or missing data cancels, otherwise sendUnit or
 * sendProfile is called with this activity as listener, and onReceive later reports the outcome. A
 * lock flag lets only the first of these paths set the result and close the screen; on success the
 * closing animation ends in onCompleted, which finishes.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.transfer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWProfileEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWUnitEntity;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.BaseMudMasterActivity;
import com.dradania.gshockplus2.ext.mudmaster.util.MudMasterApplication;

public class ActivityListTransferActivity extends BaseMudMasterActivity
        implements MDWTransferIndicatorView.TransferIndicatorCallback,
                   MudMasterApplication.UpdateWatchStatusListener {

    private static final String INTENT_EXTRA_PROFILE_ENTITY = "profile_entity";
    private static final String INTENT_EXTRA_UNIT_ENTITY    = "unit_entity";
    private static final String INTENT_EXTRA_DATA_TYPE      = "data_type";

    private static final int DATA_TYPE_PROFILE              = 0;
    private static final int DATA_TYPE_UNIT                 = 1;

    /**
     * Result extra key: on RESULT_OK it carries the boolean the send reported to onReceive.
     */
    public static final String SEND_REQUEST_RESULT          = "send_request_result";

    private MDWTransferIndicatorView rMWTransferIndicatorView;
    /**
     * Guards mCloseLock, which the connection callback and onReceive may set from different
     * threads; the first path to set it wins and later ones return without acting.
     */
    private static final Object CLOSE_LOCK_OBJECT = new Object();
    private boolean mCloseLock = false;

    /**
     * プロフィールのみ送信
     * @param context コンテキスト
     * @param profile プロフィール
     * @return プロフィールのみのインテント
     */
    public static Intent createIntent(Context context, MDWProfileEntity profile) {

        Intent intent = new Intent(context, ActivityListTransferActivity.class);
        intent.putExtra(INTENT_EXTRA_PROFILE_ENTITY, profile);
        intent.putExtra(INTENT_EXTRA_DATA_TYPE, DATA_TYPE_PROFILE);

        return intent;
    }

    /**
     * ユニットの設定情報送信
     * @param context コンテキスト
     * @param unit ユニット
     * @return ユニットのインテント
     */
    public static Intent createIntent(Context context, MDWUnitEntity unit, MDWProfileEntity profile) {

        Intent intent = new Intent(context, ActivityListTransferActivity.class);
        intent.putExtra(INTENT_EXTRA_PROFILE_ENTITY, profile);
        intent.putExtra(INTENT_EXTRA_UNIT_ENTITY, unit);
        // The data type extra is written for both variants; the shown code decides what to send
        // from which entities are present.
        intent.putExtra(INTENT_EXTRA_DATA_TYPE, DATA_TYPE_UNIT);

        return intent;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.mdw_activity_activity_list_transfer);

        rMWTransferIndicatorView = new MDWTransferIndicatorView(
                this,
                findViewById(R.id.rm_transfer_indicator_include),
                this);

        setUI();

        rMWTransferIndicatorView.execute();

        // Reset before the connection check starts, so any closing path can claim the lock.
        mCloseLock = false;

        // The listener removes itself on its first callback, so a later connection change cannot
        // cancel or resend this transfer.
        MudMasterApplication.checkWatchConnected(new MudMasterApplication.UpdateWatchStatusListener() {
            @Override
            public void onReceive(boolean isActive) {
                // リスナー削除
                MudMasterApplication.removeWatchConnectedListener(this);

                if (! isActive) {
                    synchronized (CLOSE_LOCK_OBJECT) {
                        if (mCloseLock) {
                            return;
                        }
                        mCloseLock = true;
                    }

                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // Stops the spinner task, then finishes with RESULT_CANCELED; these
                            // run on the UI thread because the callback may not.
                            rMWTransferIndicatorView.cancel();
                            setResult(RESULT_CANCELED);
                            finish();
                        }
                    });
                } else {
                    // Only checks the lock without taking it, since a successful send still has to
                    // reach onReceive, which claims it.
                    synchronized (CLOSE_LOCK_OBJECT) {
                        if (mCloseLock) {
                            return;
                        }
                    }

                    // Intent取得
                    Intent intent = getIntent();
                    MDWProfileEntity profileEntity = (MDWProfileEntity) intent.getSerializableExtra(INTENT_EXTRA_PROFILE_ENTITY);
                    MDWUnitEntity unitEntity       = (MDWUnitEntity) intent.getSerializableExtra(INTENT_EXTRA_UNIT_ENTITY);

                    // Unit plus profile sends the unit; profile alone sends the profile; a unit
                    // without a profile falls to the cancel branch.
                    if (profileEntity != null && unitEntity != null) {
                        MudMasterApplication.sendUnit(unitEntity, profileEntity, ActivityListTransferActivity.this);
                    } else if (profileEntity != null) {
                        MudMasterApplication.sendProfile(profileEntity, ActivityListTransferActivity.this);
                    } else {
                        synchronized (CLOSE_LOCK_OBJECT) {
                            if (mCloseLock) {
                                return;
                            }
                            mCloseLock = true;
                        }
                        // 送信データが無い場合は中断
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                rMWTransferIndicatorView.cancel();
                                setResult(RESULT_CANCELED);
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

    public void setUI() {

        RelativeLayout rLayout = (RelativeLayout) findViewById(R.id.layout_transferring);
        rLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCompleted() {
        // Reached from the indicator after the closing animation and, when a message view exists,
        // after a further one-second wait on a worker thread; the check skips finish if the screen
        // is already closing.
        if (!isFinishing() && !isDestroyed()) {
            finish();
        }
    }

    @Override
    public void onReceive(final boolean active) {
        synchronized (CLOSE_LOCK_OBJECT) {
            if (mCloseLock) {
                return;
            }
            // Claiming the lock here stops the connection callback from cancelling after a send
            // result has arrived.
            mCloseLock = true;
        }

        Intent intent = new Intent();
        intent.putExtra(SEND_REQUEST_RESULT, active);
        // The result is RESULT_OK even when active is false; callers tell success from the
        // SEND_REQUEST_RESULT extra.
        setResult(RESULT_OK, intent);

        // Success plays the closing animation, which finishes through onCompleted; failure
        // finishes at once, skipping the animation.
        if (active) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    rMWTransferIndicatorView.closeAnimation();
                }
            });
        } else {
            finish();
        }
    }
}
