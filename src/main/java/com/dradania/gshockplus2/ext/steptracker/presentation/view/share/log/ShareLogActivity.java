/*
 * Hosts the shared log list. It inflates the list layout into the base activity's main container,
 * then hands clicks, back presses and delete confirmations to a ShareLogPresenter, which holds the
 * screen's state.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.share.log;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.share.log.ShareLogPresenter;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.BaseStepTrackerActivity;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.dialog.ConfirmDialogFragment;
import com.dradania.gshockplus2.ext.steptracker.util.StepTrackerApplication;

/**
 * 共有したログ(Ｇカード)の一覧画面. ステップトラッカー(種別1)とインターバル(種別4)のタブを持つ。
 */
public class ShareLogActivity extends BaseStepTrackerActivity
        implements View.OnClickListener, ConfirmDialogFragment.ConfirmDialogListener {

    private ShareLogPresenter mPresenter;

    public static Intent createIntent(Context context, boolean isUpDownTransition) {
        Intent intent = new Intent(context, ShareLogActivity.class);
        createBaseIntent(intent, isUpDownTransition);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ViewGroup container = findViewById(FRAGMENT_ID_MAIN);
        // Inflated with the container as parent to get layout params, but attached by hand because
        // attachToRoot is false.
        View view = getLayoutInflater().inflate(R.layout.stw_fragment_share_log, container, false);
        container.addView(view);

        mPresenter = new ShareLogPresenter(getResources(), view, this);
        // The screen opens on type 1.
        mPresenter.initializeViews(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sent on every resume, so returning to this screen counts again.
        StepTrackerApplication.sendGoogleAnalyticsScreenName("STWShareLogList");
    }

    @Override
    public void onClick(View v) {
        mPresenter.selectItem(v, this);
    }

    @Override
    public void onBackPressed() {
        // 削除モード中は通常モードに戻すだけ
        if (mPresenter.isDeleteMode()) {
            mPresenter.cancelDeleteMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfirmDialogOk() {
        mPresenter.onConfirmDelete();
    }

    /**
     * Cancelling the confirmation tells the presenter nothing, so the delete mode and its
     * selections stay as they were.
     */
    @Override
    public void onConfirmDialogCancel() {
    }
}
