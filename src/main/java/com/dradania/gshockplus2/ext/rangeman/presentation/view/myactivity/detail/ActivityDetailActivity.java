/*
 * Shows one activity's details, whose id arrives in the intent, inside a fragment plus a web view.
 * Loading starts with an elevation update through the web view presenter, and on success
 * updateData asks the detail presenter to load the activity. A model delivered through
 * setMyActivityModel is cached and forwarded to the registered callback. loadData either replays
 * that cache or reloads it. The callback also gets the first chance at back presses, and web view
 * lifecycle calls are passed on to its presenter.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.myactivity.detail;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWSettingSource;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.myactivity.detail.RMWMyActivityDetailSource;
import com.dradania.gshockplus2.ext.rangeman.domain.model.MyActivityDetailModel;
import com.dradania.gshockplus2.ext.rangeman.presentation.presenter.myactivity.detail.MyActivityDetailOutput;
import com.dradania.gshockplus2.ext.rangeman.presentation.presenter.myactivity.detail.MyActivityDetailPresenter;
import com.dradania.gshockplus2.ext.rangeman.presentation.presenter.myactivity.detail.MyActivityDetailWebViewOutput;
import com.dradania.gshockplus2.ext.rangeman.presentation.presenter.myactivity.detail.MyActivityDetailWebViewPresenter;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.BaseRangemanActivity;
import com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor;

/**
 * Myアクティビティ(詳細)Activity
 */
public class ActivityDetailActivity extends BaseRangemanActivity implements MyActivityDetailOutput {
    /**
     * Implemented by whatever registers through setActivityDetailCallback to receive loaded
     * models, on top of the base callback's back press handling.
     */
    public interface ActivityDetailCallback extends RangemanActivityCallback {
        public void setMyActivityModel(MyActivityDetailModel myActivityModel);
    }
    //Intent用。
    public static final String MY_ACTIVITY_ID_NAME = "MyActivityId";
    private int activityId = -1;
    private MyActivityDetailPresenter myActivityDetailPresenter;
    private MyActivityDetailModel myActivityModel;

    public static final String DEMO_MODE = "DemoMode";

    private WebView mWebView;
    private MyActivityDetailWebViewPresenter myActivityDetailWebViewPresenter;
    private ActivityDetailCallback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rm_activity_my_activity_detail);

        _Log.d("isDemo : " + RMWSettingSource.getInstance().getDeviceName());
        setTitle("");

        Intent intent = getIntent();
        // A missing extra yields id 1, not the field's initial -1, so an intent without the extra
        // still loads activity 1.
        activityId = intent.getIntExtra(MY_ACTIVITY_ID_NAME, 1);

        mWebView = (WebView)this.findViewById(R.id.web_view);
        myActivityDetailWebViewPresenter = new MyActivityDetailWebViewPresenter(this,mWebView);
        myActivityDetailWebViewPresenter.setMyActivityDetailWebViewOutput(new MyActivityDetailWebViewOutput() {
            @Override
            public void onUpdateElevationResults(boolean isSuccessful) {
                // A failed elevation update triggers no load from this path; the data then comes
                // only from loadData or another updateData call.
                if(isSuccessful) {
                    updateData();
                }
            }
        });

        myActivityDetailWebViewPresenter.updateElevation(activityId);
        // Only on a fresh start; after recreation the platform fragment manager restores the
        // fragment itself.
        if (savedInstanceState == null) {
            startFragment();
        }
        myActivityDetailPresenter = new MyActivityDetailPresenter(this);
    }

    /**
     * Needs a model delivered beforehand, since it reads the id and title from the cached model.
     * It returns whatever the data source reports for the save.
     */
    public boolean save() {
        WatchIFReceptor.sendGoogleAnalyticsScreenName("RMWActivityChangeTitle");

        return RMWMyActivityDetailSource.save(
                myActivityModel.getId(),
                myActivityModel.getTitle()
            );
    }

    /** Fragmentを表示する */
    public void startFragment() {
        Fragment detailFragment = new ActivityDetailFragment();
        Bundle bundle = new Bundle();
        detailFragment.setArguments(bundle);

        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.fragment_container_group_detail, detailFragment);
        transaction.commit();
    }
    /** Back To Fragment */
    public void backToDetail() {
        ActivityDetailFragment detailFragment = new ActivityDetailFragment();

        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Swaps in a new detail fragment and records the swap on the back stack.
        transaction.replace(R.id.fragment_container_group_detail, detailFragment).addToBackStack(null).commit();
    }
    @Override
    public void setMyActivityModel(MyActivityDetailModel model) {
        // Cached before forwarding so that a callback registered later can still get it through
        // loadData.
        myActivityModel = model;
        if(callback != null) {
            callback.setMyActivityModel(model);
        }
    }

    public MyActivityDetailModel getMyActivityModel() {
        return myActivityModel;
    }

    public void saveSelectedPhotos() {
        myActivityDetailPresenter.saveSelectedPhotos(myActivityModel);
    }
    /** データを更新 */
    public void updateData() {
        myActivityDetailPresenter.loadData(activityId);
    }
    @Override
    public void onResume() {
        super.onResume();
        myActivityDetailWebViewPresenter.onWebViewResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        myActivityDetailWebViewPresenter.onWebViewDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        myActivityDetailWebViewPresenter.onWebViewPause();
    }

    public MyActivityDetailPresenter getMyActivityDetailPresenter() {
        return myActivityDetailPresenter;
    }
    public int getId() {
        return activityId;
    }

    public void loadData() {
        _Log.d("loadData");
        // Without a registered callback there is nowhere to deliver the model, so neither the
        // cache nor a reload is used.
        if (callback == null) {
            return;
        }

        if (myActivityModel != null) {
            callback.setMyActivityModel(myActivityModel);
        } else {
            updateData();
        }
    }
    @Override
    public void onBackPressed() {
        // A callback returning true has handled the press; otherwise the screen finishes rather
        // than using the default handling.
        if (callback != null) {
            if (callback.onBackPressed()) {
                return;
            }
        }

        finish();
    }

    /**
     * コールバック設定
     */
    public void setActivityDetailCallback(ActivityDetailCallback callback) {
        this.callback = callback;
        // Also handed to the base class through setRangemanActivityCallback, so both hold the same
        // object.
        setRangemanActivityCallback(callback);
    }
}
