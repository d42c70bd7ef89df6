/*
 * Shows a day's activity or an interval that was shared into the app. The data comes as JSON in
 * the "json" query parameter of an intent that is passed along as an extra. createIntent packs the
 * type and that source intent. onCreate unpacks them, parses the JSON with Gson into the model for
 * the type, inflates the matching layout into the FRAGMENT_ID_MAIN container and hands the view
 * and the model to one presenter. onCreate sets at most one of the two presenter fields, and
 * onClick and onDestroy route to whichever is set. A missing or unparsable piece finishes the
 * activity before any view is built.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.shared;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.domain.model.shared.SharedIntervalModel;
import com.dradania.gshockplus2.ext.steptracker.domain.model.shared.SharedStepTrackerModel;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.activity.detail.ChinaCheckListener;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.shared.SharedActivityPresenter;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.shared.SharedIntervalDetailPresenter;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.BaseStepTrackerActivity;
import com.dradania.gshockplus2.ext.steptracker.util.StepTrackerApplication;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * 共有されたデータ(種別 "1":1日の活動量、"4":インターバル)を表示する画面.
 * 共有データは元のインテントのデータURIのクエリ "json" に共有モデルのJSONとして入っている。
 */
public class SharedReferenceActivity extends BaseStepTrackerActivity implements View.OnClickListener, ChinaCheckListener {

    public static final String TYPE_ACTIVITY = "1";
    public static final String TYPE_INTERVAL = "4";
    public static final String QUERY_KEY_JSON = "json";

    private static final String INTENT_EXTRA_KEY_TYPE = "shared_type";
    private static final String INTENT_EXTRA_KEY_SOURCE = "shared_source";

    private SharedActivityPresenter mActivityPresenter = null;
    private SharedIntervalDetailPresenter mIntervalPresenter = null;

    /**
     * Nests the whole source intent as a parcelable extra rather than only its data URI, so
     * onCreate must first unwrap it before reaching the URI.
     */
    public static Intent createIntent(Context context, String type, Intent sourceIntent, boolean isUpDownTransition) {
        Intent intent = new Intent(context, SharedReferenceActivity.class);
        createBaseIntent(intent, isUpDownTransition);
        intent.putExtra(INTENT_EXTRA_KEY_TYPE, type);
        intent.putExtra(INTENT_EXTRA_KEY_SOURCE, sourceIntent);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each step gives null if the one before did, so a missing source intent, data URI or
        // "json" parameter all reach the single finish below.
        Intent source = getIntent().getParcelableExtra(INTENT_EXTRA_KEY_SOURCE);
        Uri uri = (source != null) ? source.getData() : null;
        String json = (uri != null) ? uri.getQueryParameter(QUERY_KEY_JSON) : null;
        if (json == null) {
            finish();
            return;
        }

        ViewGroup container = findViewById(FRAGMENT_ID_MAIN);
        Gson gson = new Gson();
        // Only TYPE_INTERVAL is tested for; TYPE_ACTIVITY, any other value and a missing extra all
        // take the activity branch.
        if (TYPE_INTERVAL.equals(getIntent().getStringExtra(INTENT_EXTRA_KEY_TYPE))) {
            SharedIntervalModel model = parseJson(gson, json, SharedIntervalModel.class);
            // Null covers both a JsonParseException caught in parseJson and a null that Gson
            // itself returns.
            if (model == null) {
                finish();
                return;
            }
            // Inflated with the container as parent for its layout params but not attached, then
            // added explicitly so the view is in the hierarchy before the presenter is built on
            // it.
            View view = getLayoutInflater().inflate(R.layout.stw_fragment_interval_detail, container, false);
            container.addView(view);
            mIntervalPresenter = new SharedIntervalDetailPresenter(view, this);
            mIntervalPresenter.initializeViews(model);
        } else {
            SharedStepTrackerModel model = parseJson(gson, json, SharedStepTrackerModel.class);
            if (model == null) {
                finish();
                return;
            }
            View view = getLayoutInflater().inflate(R.layout.stw_fragment_shared_activity, container, false);
            container.addView(view);
            // Only the activity presenter gets a Handler, bound to the main looper.
            mActivityPresenter = new SharedActivityPresenter(view, this, new Handler(Looper.getMainLooper()));
            mActivityPresenter.initializeViews(this, model, this);
        }
    }

    @Override
    public void onClick(View v) {
        // The interval presenter is tried first. If onCreate finished early, neither field is set
        // and clicks do nothing.
        if (mIntervalPresenter != null) {
            mIntervalPresenter.selectItem(v, this);
        } else if (mActivityPresenter != null) {
            mActivityPresenter.selectItem(v, this, this);
        }
    }

    /**
     * Turns Gson's parse failure into null so each branch handles bad and absent JSON with one
     * check; other exceptions still propagate.
     */
    private static <T> T parseJson(Gson gson, String json, Class<T> type) {
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    @Override
    public boolean isChina() {
        return StepTrackerApplication.isChina();
    }

    @Override
    protected void onDestroy() {
        // mActivityPresenter is null when the interval branch ran or onCreate finished early,
        // hence the check.
        if (mActivityPresenter != null) {
            mActivityPresenter.recycle();
        }
        super.onDestroy();
    }
}
