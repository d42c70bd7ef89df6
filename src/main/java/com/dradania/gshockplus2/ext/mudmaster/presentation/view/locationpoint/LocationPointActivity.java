/*
 * Keeps the MDWLocationPointData from the launching intent in a presenter and hands it to
 * whichever fragment last registered as the callback. Fragments register through
 * setLocationPointCallback and then call loadData. Registration also makes the fragment the base
 * activity's MudMasterActivityCallback. When the clear dialog is confirmed, the stored location
 * point is cleared through MudMasterApplication and the screen closes.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.locationpoint;

import android.os.Bundle;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.MDWLocationPointData;
import com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.locationpoint.LocationPointPresenter;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.BaseMudMasterActivity;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.custom.ConfirmDialogFragment;
import com.dradania.gshockplus2.ext.mudmaster.util.MudMasterApplication;

/**
 * The LocationPoint is operated in this activity.
 * 1. Start LocationPointFragment.
 * 2. Pass the MDWLocationPointData to the current fragment.
 */
public class LocationPointActivity extends BaseMudMasterActivity implements ConfirmDialogFragment.ConfirmDialogListener {

    public static final String INTENT_EXTRA_KEY_LOCATION_POINT = "intent_location_point";
    /**
     * Set to true when LocationPointFragment opens the expanded map, and back to false when that
     * fragment returns to the detail view.
     */
    protected boolean isMapDeployMode;
    private LocationPointPresenter locationPointPresenter;
    private LocationPointCallback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mdw_activity_location_point);
        // If the extra is absent, this is null and is stored in the presenter as is.
        MDWLocationPointData data = (MDWLocationPointData) getIntent().getSerializableExtra(INTENT_EXTRA_KEY_LOCATION_POINT);
        locationPointPresenter = new LocationPointPresenter();
        locationPointPresenter.setLocationPointData(data);
        // After recreation, the fragment manager restores the previous fragment itself. Adding one
        // again here would stack a duplicate in the container.
        if (savedInstanceState == null) {
            startFragment();
        }
    }

    public void startFragment() {
        LocationPointFragment fragment = new LocationPointFragment();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container_location_point, fragment).commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        MudMasterApplication.shouldSendAnalyticsWithScreenName("MMWLocationPointDetail");
    }

    /**
     * Requires a registered callback. Each fragment registers itself in its onCreate and again in
     * onResume before calling this, so the data goes to the resumed fragment.
     */
    public void loadData() {
        // Throws if no fragment has registered yet; each fragment registers itself in onCreate and
        // in onResume before calling this.
        callback.setLocationPointData(locationPointPresenter.getLocationPointData());
    }

    public void setMapDeployMode(boolean flag) {
        isMapDeployMode = flag;
    }

    /**
     * Only one callback is held, so the most recent registrant replaces any earlier fragment.
     */
    public void setLocationPointCallback(LocationPointCallback locationPointCallback) {
        this.callback = locationPointCallback;
        // The same object also becomes the base activity callback, and the fragments implement its
        // onBackPressed and onHomePressed.
        setMudMasterActivityCallback(callback);
    }

    @Override
    public void onConfirmDialogOk() {
        // Clears the stored point before finishing, so the cleared state is in place when the
        // screen closes.
        MudMasterApplication.shouldClearLocationPoint();
        finish();
    }

    /**
     * Cancelling leaves the location point and the screen unchanged.
     */
    @Override
    public void onConfirmDialogCancel() {

    }

    public interface LocationPointCallback extends MudMasterActivityCallback {
        void setLocationPointData(MDWLocationPointData data);
    }
}
