/*
 * Hosts the flow that creates a route from imported data. It places the step fragments in one
 * container and keeps the state they share. Fragments store the route being built through
 * setCreateRouteModel and the chosen GPX path through setGpxFilePath, and they register a
 * CloseCallback that both the cancel and close buttons invoke. setStatus records a step on the
 * model and moves the step bar to match.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.route.create.inputdata;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dradania.gshockplus2.ext.common.view.ObbButton;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.rangeman.domain.model.CreateRouteModel;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.BaseRangemanActivity;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.common.RMWStepBarView;

public class RouteCreateFromInputDataActivity extends BaseRangemanActivity {
    private static final String FRAGMENT_TAG = "RouteCreateFromInputDataFragment";

    public TextView textTitle;
    private ObbButton createRouteCancel;
    private Button createRouteClose;
    private RMWStepBarView rMWStepBarView;

    private String gpxFilePath;

    private CloseCallback closeCallback;

    private CreateRouteModel createRouteModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rm_activity_route_create);

        // setUI must run before the first fragment is placed, because
        // startCreateRouteFromDataFragment writes to textTitle.
        this.setUI();

        Log.d("class", "RouteCreateFromInputDataActivity");

        this.startCreateRouteFromDataFragment();
    }

    public void setUI() {
        textTitle = findViewById(R.id.create_route_title);
        createRouteCancel = findViewById(R.id.create_route_cancel);
        // Both buttons do nothing until a fragment registers a CloseCallback; they differ only in
        // which one showCloseButton makes visible.
        createRouteCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeCallback != null) {
                    closeCallback.onClosePressed();
                }
            }
        });

        createRouteClose = findViewById(R.id.create_route_close);
        createRouteClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeCallback != null) {
                    closeCallback.onClosePressed();
                }
            }
        });

        // The step bar starts at its first position, and setStatus moves it later.
        rMWStepBarView = new RMWStepBarView(findViewById(R.id.layout_step_bar_base), 1);
        rMWStepBarView.moveView(0);
    }

    public void showCloseButton() {
        createRouteClose.setVisibility(View.VISIBLE);
        createRouteCancel.setVisibility(View.GONE);
    }

    private void startCreateRouteFromDataFragment() {
        RouteCreateFromInputDataFragment fragment = new RouteCreateFromInputDataFragment();
        // The transaction replaces the container's content and goes on the back stack, so Back can
        // pop it.
        getFragmentManager().beginTransaction()
                .replace(R.id.fragment_container_create_route,
                        fragment,
                        FRAGMENT_TAG)
                .addToBackStack(null)
                .commit();
        // The title is reset each time the first step is shown, including after
        // returnToStartCreateRouteFromDataFragment.
        textTitle.setText(this.getResources().getString(R.string.rmw_route_create_from_input_data_title));

    }
    public void startRouteCreateFromInputDataPointFragment(){
        RouteCreateFromInputDataPointFragment fragment = new RouteCreateFromInputDataPointFragment();
        Bundle args = new Bundle();

        // Adds on top of whatever the container holds rather than replacing it, under the same tag
        // as the first fragment.
        getFragmentManager().beginTransaction()
                .add(R.id.fragment_container_create_route,
                        fragment,
                        FRAGMENT_TAG)
                .commit();
    }

    public void setGpxFilePath(String gpxFilePath) {
        this.gpxFilePath = gpxFilePath;
    }

    public String getGpxFilePath() {
        return gpxFilePath;
    }

    public void returnToStartCreateRouteFromDataFragment() {
        // The current fragment is removed in its own transaction first, then the first step is
        // placed again.
        removeCurrentFragment();
        startCreateRouteFromDataFragment();
    }

    public void removeCurrentFragment() {
        getFragmentManager().beginTransaction()
                .remove(getFragmentManager().findFragmentById(R.id.fragment_container_create_route)).commit();
    }

    public void setStatus(int status) {
        // Without a model, the step is neither stored nor shown on the bar.
        if(createRouteModel == null){
            return;
        }
        createRouteModel.setStep(status);
        // Steps are 1-based and bar positions 0-based, so status 2 moves the bar to position 1.
        rMWStepBarView.moveView(status - 1);
    }

    public int getStatus() {
        if(createRouteModel == null){
            // 0 means no model has been set yet.
            return 0;
        }
        return createRouteModel.getStep();
    }

    public CreateRouteModel getCreateRouteModel() {
        return createRouteModel;
    }

    public void setCreateRouteModel(CreateRouteModel createRouteModel) {
        this.createRouteModel = createRouteModel;
    }

    public void setCloseCallback(CloseCallback callback) {
        closeCallback = callback;
    }

    public interface CloseCallback {
        boolean onClosePressed();
    }

    public void setStepBarVisibility(int visibility) {
        // Does nothing when the step bar has not been built yet.
        if (rMWStepBarView != null) {
            rMWStepBarView.setVisibility(visibility);
        }
    }
}
