/*
 * Runs a single route's detail screen. onCreate reads the route id from the launching intent,
 * builds a presenter and adds the detail fragment. A fragment implementing RouteDetailCallback
 * registers itself through setRouteDetailCallback. Loaded summaries arrive through
 * setRouteSummaryModel, which caches them and forwards them to that callback. Save, delete, the 3D
 * map and transfer all act on the same routeId.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.route.detail;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.dradania.gshockplus2.ext.common.util.NetworkStatus;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.rangeman.domain.model.RouteSummaryModel;
import com.dradania.gshockplus2.ext.rangeman.presentation.presenter.route.detail.RouteDetailOutput;
import com.dradania.gshockplus2.ext.rangeman.presentation.presenter.route.detail.RouteDetailPresenter;
import com.dradania.gshockplus2.ext.rangeman.presentation.presenter.threed.ThreeDMapPresenter;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.BaseRangemanActivity;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.route.create.RouteCreateTransferActivity;
import com.dradania.gshockplus2.ext.rangeman.util.RMError;
import com.dradania.gshockplus2.ext.rangeman.util.Validation;
import com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor;

public class RouteDetailActivity extends BaseRangemanActivity implements RouteDetailOutput {

    public static final String ROUTE_ID_NAME = "RouteId";
    protected static final float activeAlpha = 1.0f;
    protected static final float inactiveAlpha = .5f;
    /**
     * Static, so the flag is shared by every instance and outlives any one activity.
     */
    public static boolean isDeleteMode = false;
    protected RouteDetailCallback callback;
    private RouteDetailPresenter routeDetailPresenter;
    private RouteSummaryModel routeSummaryModel;
    /**
     * Holds -1 only until onCreate replaces it with the intent extra.
     */
    private int routeId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rm_activity_route_detail);
        setTitle("");
        // If the intent has no such extra, the id becomes 1, not the field's initial -1.
        routeId = getIntent().getIntExtra(ROUTE_ID_NAME, 1);
        routeDetailPresenter = new RouteDetailPresenter(this);
        // On recreation the fragment manager restores the fragment it already holds, so adding
        // another here would stack a duplicate.
        if (savedInstanceState == null) {
            startFragment();
        }
  }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void updateData() {
        _Log.d("updateData");
        routeDetailPresenter.loadData(routeId);
    }

    /**
     * Serves the cached model to the callback without a reload, and asks the presenter for data
     * only while nothing is cached.
     */
    public void loadData() {
        if (routeSummaryModel == null) {
            updateData();
        } else {
            if (callback != null) {
                callback.setRouteSummaryModel(routeSummaryModel);
            }
        }
    }

    @Override
    public void setRouteSummaryModel(RouteSummaryModel routeSummaryModel) {
        this.routeSummaryModel = routeSummaryModel;
        // A null model still clears the cache, so the next loadData reloads, but it is never
        // forwarded to the callback.
        if (callback != null) {
            if (routeSummaryModel != null) {
                callback.setRouteSummaryModel(routeSummaryModel);
            }
        }
    }

    public void setRouteDetailCallback(RouteDetailCallback callback) {
        this.callback = callback;
        // Also registers it with the base activity, which can then hand it the back and home
        // presses that the fragment overrides.
        setRangemanActivityCallback(callback);
    }

    public RouteSummaryModel getRouteSummaryModel() {
        return routeSummaryModel;
    }

    public boolean saveData() {
        // Requires a loaded model; before setRouteSummaryModel has run, routeSummaryModel is null
        // and this dereference throws.
        final String title = routeSummaryModel.getTitle();
        return RouteDetailPresenter.saveData(routeId, title);
    }

    public void deleteData() {
        RouteDetailPresenter.deleteData(routeId);
        // Closes the screen once the route is deleted.
        finish();
    }

    public void startFragment() {
        RouteDetailFragment spotDetailFragment = new RouteDetailFragment();
        Bundle args=new Bundle();
        spotDetailFragment.setArguments(args);
        getFragmentManager().beginTransaction().add(
                R.id.fragment_container_detail, spotDetailFragment).commit();
    }

    public void goThreeDMap() {

        Validation validation = new Validation(getFragmentManager());
        // While offline, only the ERR200_001 dialog is shown and the map is not opened.
        if (NetworkStatus.getInstance().isConnected() == false) {
            validation.showErrorDialog(RMError.ERR200_001);
        } else {
            WatchIFReceptor.sendGoogleAnalyticsScreenName("RMWRouteDetail3DMap");
            // The last argument is true only when the route's country code is "TW", and it needs a
            // loaded routeSummaryModel.
            ThreeDMapPresenter.goThreeDMap(this, false, routeId, "TW".equals(this.routeSummaryModel.getCountryCode()));
        }
    }

    public void startRouteCreateTransferActivity() {
        Intent intent = new Intent(this, RouteCreateTransferActivity.class);
        // Hands the same route id to the transfer screen under the same extra key.
        intent.putExtra(ROUTE_ID_NAME,routeId);
        startActivityForResult(intent, 0);
    }

    public interface RouteDetailCallback extends BaseRangemanActivity.RangemanActivityCallback {
        void setDemoMode();

        void setEditMode();

        void setViewMode();

        void setRouteSummaryModel(RouteSummaryModel routeSummaryModel);
    }
}
