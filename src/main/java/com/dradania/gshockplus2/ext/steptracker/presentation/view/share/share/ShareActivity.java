/*
 * Opens a share screen from a type and a JSON payload passed as intent extras, and builds its view
 * inside the base activity's main container. Clicks and activity results go to a SharePresenter,
 * which is told to recycle when the activity is destroyed.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.share.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.share.share.SharePresenter;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.BaseStepTrackerActivity;

/**
 * 作成した共有画像を表示し、共有アプリへ送る画面.
 */
public class ShareActivity extends BaseStepTrackerActivity implements View.OnClickListener {

    /**
     * The keys are private, so these extras are only filled through createIntent.
     */
    private static final String INTENT_EXTRA_KEY_TYPE = "share_type";
    private static final String INTENT_EXTRA_KEY_DATA = "share_data";

    private SharePresenter mPresenter;

    /**
     * @param type 1:ステップトラッカー、それ以外:インターバル
     * @param json 共有モデルのJSON
     */
    public static Intent createIntent(Activity activity, int type, String json, boolean isUpDownTransition) {
        Intent intent = new Intent(activity, ShareActivity.class);
        createBaseIntent(intent, isUpDownTransition);
        intent.putExtra(INTENT_EXTRA_KEY_TYPE, type);
        intent.putExtra(INTENT_EXTRA_KEY_DATA, json);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ViewGroup container = findViewById(FRAGMENT_ID_MAIN);
        View view = getLayoutInflater().inflate(R.layout.stw_fragment_share, container, false);
        container.addView(view);

        mPresenter = new SharePresenter(getResources(), view, this);
        // A missing type falls back to 1, and a missing data extra passes null to the presenter.
        mPresenter.initializeViews(getIntent().getIntExtra(INTENT_EXTRA_KEY_TYPE, 1),
                getIntent().getStringExtra(INTENT_EXTRA_KEY_DATA));
    }

    @Override
    public void onClick(View v) {
        mPresenter.selectItem(v, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded after the base class has seen it, whatever its request code.
        mPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Recycled before the base teardown runs; mPresenter is only set once onCreate has reached
        // its end.
        mPresenter.recycle();
        super.onDestroy();
    }
}
