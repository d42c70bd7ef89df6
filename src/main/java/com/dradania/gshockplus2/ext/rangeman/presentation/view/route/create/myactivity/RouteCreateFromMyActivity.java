/*
 * Hosts a route-creation wizard that starts from a saved activity. onCreate builds the header
 * buttons, title and step bar, then places the activity-selection fragment in the shared
 * container. Fragments move the wizard along by calling the public methods here, which swap the
 * container's content (selection, point editing, completion) and read or write the shared
 * CreateRouteModel and its step. The cancel and close buttons both forward to whichever
 * CloseCallback the current fragment registered, and do nothing while none is registered.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.route.create.myactivity;

import android.app.Fragment;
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

public class RouteCreateFromMyActivity extends BaseRangemanActivity {
    private static final String FRAGMENT_TAG = "RouteCreateFromMyActivityFragment";
    /**
     * Replaced each time a fragment calls setCloseCallback, so the most recently created fragment
     * decides what the header buttons do.
     */
    private CloseCallback closeCallback;
    private RMWStepBarView rMWStepBarView;
    private Button createRouteClose;
    private ObbButton createRouteCancel;
    public TextView textTitle;
    /**
     * Stays null until a fragment calls setCreateRouteModel; the selection fragment assigns a new
     * model at step 1 each time its view is created.
     */
    private CreateRouteModel createRouteModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rm_activity_route_create);
        // Must run before startCreateRouteFromDataFragment, which writes to textTitle and would
        // otherwise find it unset.
        setUI();
        Log.d("class", "RouteCreateFromMyActivity");
        startCreateRouteFromDataFragment();
    }

    public void setUI() {
        createRouteCancel = findViewById(R.id.create_route_cancel);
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
        textTitle = findViewById(R.id.create_route_title);
        rMWStepBarView = new RMWStepBarView(findViewById(R.id.layout_step_bar_base), 1);
        // The step bar is zero-based, which is why setStatus moves it to step - 1.
        rMWStepBarView.moveView(0);
    }

    /**
     * Used by the completion fragment to swap the cancel button for the close button.
     */
    public void showCloseButton() {
        createRouteClose.setVisibility(View.VISIBLE);
        createRouteCancel.setVisibility(View.GONE);
    }

    private void startCreateRouteFromDataFragment() {
        RouteCreateFromMyActivityFragment mFragment = new RouteCreateFromMyActivityFragment();
        // Added to the back stack, so this replacement can be popped; the same tag is reused for
        // every wizard fragment.
        getFragmentManager().beginTransaction().replace(R.id.fragment_container_create_route, mFragment, FRAGMENT_TAG).addToBackStack(null).commit();
        textTitle.setText(getResources().getString(R.string.rmw_route_create_from_my_activity_title));
    }

    public void startRouteCreateFromMyActivityPointFragment() {
        RouteCreateFromMyActivityPointFragment mFragment = new RouteCreateFromMyActivityPointFragment();
        getFragmentManager().beginTransaction().replace(R.id.fragment_container_create_route, mFragment, FRAGMENT_TAG).addToBackStack(null).commit();
    }

    // 前のfragmentにかえす
    public void returnToStartCreateRouteFromDataFragment() {
        // Removes the point fragment and builds a fresh selection fragment, whose onCreateView
        // replaces the shared model with a new one at step 1.
        removeCurrentFragment();
        startCreateRouteFromDataFragment();
    }

    public void removeCurrentFragment() {
        Fragment f = getFragmentManager().findFragmentById(R.id.fragment_container_create_route);
        getFragmentManager().beginTransaction().remove(f).commit();
    }

    public void startRouteCreateFromMyActivityCompleteFragment(int id) {
        removeCurrentFragment();
        // The completion fragment is not put on the back stack and gets no tag; it receives the
        // new route id under "RMWCustomRouteID".
        Fragment fragment = new RouteCreateFromMyActivityCompleteFragment();
        Bundle b = new Bundle();
        b.putInt("RMWCustomRouteID", id);
        fragment.setArguments(b);
        getFragmentManager().beginTransaction().replace(R.id.fragment_container_create_route, fragment).commit();
    }

    /**
     * Example: setStatus(2) stores step 2 and moves the bar to index 1. While the model is still
     * null, nothing changes, not even the bar.
     */
    public void setStatus(int step) {
        if (createRouteModel == null) {
            return;
        }
        createRouteModel.setStep(step);
        rMWStepBarView.moveView(step - 1);
    }

    public int getStatus() {
        // Reports 0 when no model has been assigned yet.
        if (createRouteModel == null) {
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

    public void setCloseCallback(CloseCallback closeCallback) {
        this.closeCallback = closeCallback;
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE, and is ignored before
     * setUI has built the step bar.
     */
    public void setStepBarVisibility(int visible) {
        if (rMWStepBarView != null) {
            rMWStepBarView.setVisibility(visible);
        }
    }

    /**
     * The header buttons ignore the boolean that implementations return.
     */
    public interface CloseCallback {
        boolean onClosePressed();
    }
}
