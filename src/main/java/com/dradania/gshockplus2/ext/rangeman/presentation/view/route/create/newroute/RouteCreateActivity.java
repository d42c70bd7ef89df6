/*
 * Hosts the new-route wizard. It creates one CreateRouteModel and hands it to the step fragments
 * through getCreateRouteModel, and getStatus and setStatus read and write the model's step. Each
 * step fragment is swapped into a single container, and the title text and the step bar follow
 * each swap. The cancel and close buttons do nothing on their own; they forward to whichever
 * CloseCallback a fragment has registered. The create fragment is kept under a fixed tag so the
 * point step can later hand control back to it through returnToPreviousStep.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.route.create.newroute;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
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
import com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor;

public class RouteCreateActivity extends BaseRangemanActivity {

    /**
     * current stepbar number
     */
    public static final String CURRENT_STEP = "CurrentStep";

    /**
     * Fragment Tag
     */
    private static final String FRAGMENT_TAG = "RouteCreateFragment";

    /**
     * Fragment Tag for the point step
     */
    private static final String SPOT_FRAGMENT_TAG = "RouteCreateFromSpotFragment";

    /**
     * Shared by every step fragment, and assigned only in onCreate.
     */
    private CreateRouteModel createRouteModel;

    private ObbButton createRouteCancel;

    private Button createRouteClose;

    public TextView textTitle;

    private RMWStepBarView rMWStepBarView;

    static boolean isInit = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rm_activity_route_create);

        this.setUI();

        Log.d("class", "RouteCreateActivity");
        // Generate the route model
        createRouteModel = new CreateRouteModel(1);
        // Start the fragment to create the route model
        startCreateRouteFragment();

    }

    public void setUI() {
        createRouteCancel = ((ObbButton) findViewById(R.id.create_route_cancel));
        // Both buttons go to the same callback. Until a fragment registers one, a tap does
        // nothing, and the boolean the callback returns is ignored.
        createRouteCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // close creating route page
                if (closeCallback != null) {
                    closeCallback.onClosePressed();
                }
            }
        });
        createRouteClose = ((Button) findViewById(R.id.create_route_close));
        createRouteClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // close creating route page
                if (closeCallback != null) {
                    closeCallback.onClosePressed();
                }
            }
        });
        textTitle = ((TextView) findViewById(R.id.create_route_title));

        rMWStepBarView = new RMWStepBarView(findViewById(R.id.layout_step_bar_base), 0);
    }

    /**
     * Swaps the cancel button for the close button. Nothing in this class swaps them back.
     */
    public void showCloseButton() {
        createRouteClose.setVisibility(View.VISIBLE);
        createRouteCancel.setVisibility(View.GONE);
    }

    /**
     * The null check covers calls made before setUI has built the step bar.
     */
    public void setStepBarVisibility(int visibility) {
        if (rMWStepBarView != null) {
            rMWStepBarView.setVisibility(visibility);
        }
    }

    //------------------------------
    // for CreateRouteFragment
    //------------------------------

    // start fragment to create the route
    public void startCreateRouteFragment() {
        Fragment fragment = new RouteCreateFragment();
        // set the transaction
        FragmentManager fragmentManager = getFragmentManager();
        // Added to the back stack, so Back from a later step that replaced it can bring this
        // fragment back into the container.
        fragmentManager.beginTransaction()
                .replace(R.id.fragment_container_create_route, fragment, FRAGMENT_TAG)
                .addToBackStack(null)
                .commit();
        textTitle.setText(getResources().getString(R.string.rmw_route_create_title));
    }

    // start fragment to create the point
    public void startCreateRouteSpotFragment() {
        // This uses its own tag so that returnToPreviousStep finds only RouteCreateFragment
        // under FRAGMENT_TAG.
        Fragment fragment = new RouteCreateFromSpotFragment();
        // set the transaction
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.fragment_container_create_route, fragment, SPOT_FRAGMENT_TAG)
                .addToBackStack(null)
                .commit();
        textTitle.setText(getResources().getString(R.string.rmw_route_create_point_title));
    }


    //------------------------------
    // for RouteCreateFromSpotFragment
    //------------------------------

    // Finish creating the route from the point tab and return to the create route page
    public void returnToPreviousStep() {
        // remove the current fragment
        removeCurrentFragment();
        // The removal above is only scheduled by commit, so this lookup and call run before it is
        // applied. A RouteCreateFragment must have been committed under FRAGMENT_TAG, or the
        // lookup returns null and the call throws.
        RouteCreateFragment fragment = (RouteCreateFragment) getFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        fragment.returnToPreviousStep();

    }

    // Remove the current fragment
    public void removeCurrentFragment() {
        // Removes whatever fragment is in the container without popping the back stack, then
        // restores the main create title.
        getFragmentManager()
                .beginTransaction()
                .remove(getFragmentManager().findFragmentById(R.id.fragment_container_create_route))
                .commit();
        textTitle.setText(getResources().getString(R.string.rmw_route_create_title));

    }

    // Start the tutorial for transit point setting
    public void startRouteCreateTransitTutorialActivity() {

        // isFirst is a static flag on the tutorial activity. When it is set, the first-time screen
        // name is reported and the tutorial opens with request code 0; otherwise only the ordinary
        // screen name is sent and no tutorial opens.
        if (RouteCreateTransitTutorialActivity.isFirst) {
            WatchIFReceptor.sendGoogleAnalyticsScreenName("RMWRouteCreateStopoverFirstDialog");

            Intent intent = new Intent(this, RouteCreateTransitTutorialActivity.class);
            startActivityForResult(intent, 0);

        } else {
            WatchIFReceptor.sendGoogleAnalyticsScreenName("RMWRouteCreateStopover");
        }
    }

    // Start the tutorial for point setting
    public void startRouteCreateSetPointTutorialActivity() {
        // Unlike the transit tutorial, this one opens on every call.
        Intent intent = new Intent(this, RouteCreateSetPointTutorialActivity.class);
        startActivityForResult(intent, 0);
    }


    //------------------------------
    // for RouteCreateCompleteFragment
    //------------------------------
    public void startRouteCreateCompleteFragment(int id) {
        moveStepBar(5);

        Fragment fragment = new RouteCreateCompleteFragment();
        Bundle arg = new Bundle();
        arg.putInt("RMWCustomRouteID", id);
        fragment.setArguments(arg);
        FragmentManager fragmentManager = getFragmentManager();
        // Unlike the earlier steps, this replacement is not recorded on the back stack.
        fragmentManager.beginTransaction().replace(R.id.fragment_container_create_route, fragment).commit();
    }


    public int getStatus() {
        return createRouteModel.getStep();
    }

    public void setStatus(int status) {
        createRouteModel.setStep(status);
    }

    /**
     * CreateRouteModel
     *
     * @return createRouteModel
     */
    public CreateRouteModel getCreateRouteModel() {
        return createRouteModel;
    }

    //------------------------------
    // Common process
    //------------------------------
    public void moveStepBar(int step) {
        // Step numbers are one-based and bar positions zero-based, so step 1 maps to position 0
        // and step 5 to position 4.
        rMWStepBarView.moveView(step - 1);
    }

    /**
     * Implemented by the step fragment that handles the cancel and close buttons. This activity
     * does not use the boolean result.
     */
    public interface CloseCallback {
        boolean onClosePressed();
    }

    private CloseCallback closeCallback;

    /**
     * Each call replaces the previous callback, so only the latest registered fragment handles the
     * buttons.
     */
    public void setCloseCallback(CloseCallback closeCallback) {
        this.closeCallback = closeCallback;
    }
}
