/*
 * Shows the location point details: the map from the base class plus text fields filled by its own
 * LocationPointPresenter. The presenter sets up the views and receives this fragment as their
 * click listener. Data arrives through setLocationPointData and is applied on the UI thread. The
 * back button closes the activity. The map button swaps in LocationPointMapExpandFragment. The
 * clear button opens a confirm dialog, except in demo mode.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.locationpoint;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWDemoDataSource;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.MDWLocationPointData;
import com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.locationpoint.LocationPointPresenter;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.common.QuickClickChecker;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.custom.ConfirmDialogFragment;
import com.dradania.gshockplus2.ext.mudmaster.util.MudMasterApplication;

/**
 * Display LocationPoint info.
 */

public class LocationPointFragment extends LocationPointBaseFragment implements View.OnClickListener {
    /**
     * A presenter separate from the activity's; this one sets up the views and fills the text,
     * while the activity's holds the data.
     */
    private LocationPointPresenter mPresenter = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.mdw_fragment_location_point, null);
        mPresenter = new LocationPointPresenter();
        mPresenter.initViews(fragmentView, this);
        return fragmentView;
    }

    @Override
    public void setLocationPointData(final MDWLocationPointData locationPointData) {
        // runOnUiThread runs at once when already on the UI thread and otherwise posts the work,
        // so callers may use any thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setMapData(locationPointData);
                mPresenter.setTextData(locationPointData);
            }
        });
    }

    /**
     * Marks deploy mode on the activity before replacing this fragment. The transaction is added
     * to the back stack.
     */
    public void startMapDeploy() {
        locationPointActivity.setMapDeployMode(true);
        LocationPointMapExpandFragment fragment = new LocationPointMapExpandFragment();
        getFragmentManager().beginTransaction()
                .replace(R.id.fragment_container_location_point, fragment).addToBackStack(null).commit();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            locationPointActivity.finish();
        } else if (v.getId() == R.id.action_mapdeploy) {
            // Skips the click when it follows the previous one too quickly, so a double tap does
            // not start two transactions.
            if (QuickClickChecker.isQuickClick()) {
                return;
            }
            startMapDeploy();
        } else if (v.getId() == R.id.clear_locationpoint_button) {
            // In demo mode the clear button does nothing: no analytics and no dialog.
            if (MDWDemoDataSource.isDemoMode()) {
                return;
            }
            MudMasterApplication.shouldSendAnalyticsWithScreenName("MMWLocationPointClear");
            ConfirmDialogFragment dialog = ConfirmDialogFragment.newClearConfirmDialogInstance(MudMasterApplication.getApplicationContext());
            // LocationPointActivity implements the dialog's listener; its onConfirmDialogOk clears
            // the point and finishes.
            getFragmentManager().beginTransaction().add(dialog, "dialog").commit();
        }
    }
}
