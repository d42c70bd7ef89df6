/*
 * Runs the transfer of one route to the watch and shows its progress. onCreate builds the views,
 * the presenter and the progress indicator, registers a receiver for
 * "RMW_ROUTE_DATA_RESULT_ACTION" broadcasts, and then starts the presenter's transferData on a
 * background thread. The "result" extra of each broadcast drives the screen: progress moves the
 * indicator, completion clears the offline tile cache and records the transfer, failure sets
 * transferFails, and cancellation closes the screen. onCompleted then reads transferFails to
 * either finish with a failure result or show the completion layout.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.route.create;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.route.detail.RMWRouteDetailSource;
import com.dradania.gshockplus2.ext.rangeman.presentation.presenter.route.create.RouteCreateTransferOutput;
import com.dradania.gshockplus2.ext.rangeman.presentation.presenter.route.create.RouteCreateTransferPresenter;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.BaseRangemanActivity;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.common.RMWTransferIndicatorView;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.route.detail.RouteDetailMapView;
import com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor;

public class RouteCreateTransferActivity extends BaseRangemanActivity implements RouteCreateTransferOutput, RMWTransferIndicatorView.TransferIndicatorCallback {
    private ImageView newloadingIndicator;
    private Button btnTransferCancel;
    private Button btnTransferComplete;

    private RMWTransferIndicatorView rMWTransferIndicatorView;

    private BroadcastReceiver receiver;
    private IntentFilter intentFilter;

    private RouteCreateTransferPresenter routeCreateTransferPresenter;

    /**
     * Replaced in onCreate by the "RouteId" extra, which falls back to 1 when the intent carries
     * none.
     */
    private int routeId = -1;
    private RelativeLayout layoutTransferring;
    private RelativeLayout layoutTransferComplete;

    /**
     * Set by the receiver on a failure broadcast and read by onCompleted to choose the failure
     * path over the completion layout.
     */
    private boolean transferFails = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rm_activity_route_create_transfer);
        Log.d("class", "RouteCreateTransferActivity");
        routeId = getIntent().getIntExtra("RouteId", 1);

        // setUI must run before the listeners below are attached, because it looks up both
        // buttons.
        this.setUI();

        routeCreateTransferPresenter = new RouteCreateTransferPresenter(this);

        rMWTransferIndicatorView = new RMWTransferIndicatorView(this, this.findViewById(R.id.rm_transfer_indicator_include), this);
        rMWTransferIndicatorView.execute();
        btnTransferCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only asks the watch-side observer to cancel, and does nothing when no observer
                // is set; the screen closes once a result type 3 broadcast arrives.
                if (WatchIFReceptor.eXTRangemanRouteDataObserver != null) {
                    WatchIFReceptor.eXTRangemanRouteDataObserver.cancelRouteData();
                }
            }
        });
        btnTransferComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        this.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    // A broadcast without a "result" extra reads as 0 and is handled as progress.
                    int resultType = intent.getIntExtra("result", 0);
                    switch (resultType) {
                        // in progress
                        case 0:
                            // A progress broadcast without a "progress" extra sets the indicator
                            // to 0.
                            float progress = intent.getFloatExtra("progress", 0);
                            _Log.d("progress:" + progress);
                            rMWTransferIndicatorView.setProgress(progress);
                            break;

                        // completed
                        case 1:
                            btnTransferCancel.setVisibility(View.GONE);
                            // Clears the offline tile cache and records the transfer for routeId
                            // before the indicator animation closes.
                            transferCompleted();
                            rMWTransferIndicatorView.closeAnimation();
                            break;

                        // failed
                        case 2:
                            btnTransferCancel.setVisibility(View.GONE);
                            // No completion layout is shown for a failure; onCompleted sees this
                            // flag and finishes with TRANSFER_FAILS_ACTIVITY_RESULT_CODE instead.
                            transferFails = true;
                            rMWTransferIndicatorView.closeAnimation();
                            break;

                        // canceled
                        case 3:
                            rMWTransferIndicatorView.cancel();
                            finish();
                            break;

                        default:
                            break;
                    }
                }
            }
        };
        intentFilter = new IntentFilter();
        intentFilter.addAction("RMW_ROUTE_DATA_RESULT_ACTION");
        ContextCompat.registerReceiver(this, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        // transferData runs off the main thread, and its outcome reaches this screen only through
        // the broadcasts handled above.
        new Thread(new Runnable() {
            @Override
            public void run() {
                routeCreateTransferPresenter.transferData(routeId);
            }
        }).start();
        WatchIFReceptor.sendGoogleAnalyticsScreenName("RMWRouteCreateWatchTransfer");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered again on each resume to pair with the unregister in onPause.
        ContextCompat.registerReceiver(this, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
    }

    public void setUI() {
        layoutTransferring = findViewById(R.id.layout_transferring);
        layoutTransferComplete = findViewById(R.id.layout_transfer_complete);
        layoutTransferring.setVisibility(View.VISIBLE);
        layoutTransferComplete.setVisibility(View.GONE);
        btnTransferCancel = findViewById(R.id.transfer_cancel);
        btnTransferComplete = findViewById(R.id.transfer_complete);
    }

    @Override
    public void onResult(boolean result) {
        _Log.d("onResult:" + result);
    }

    @Override
    public void onCompleted() {
        if (transferFails) {
            // Tells the calling activity that the transfer failed before closing.
            setResult(TRANSFER_FAILS_ACTIVITY_RESULT_CODE);
            finish();
        } else {
            // Hides the whole indicator include and reveals the completion layout, whose button
            // finishes the activity.
            this.findViewById(R.id.rm_transfer_indicator_include).setVisibility(View.INVISIBLE);
            layoutTransferComplete.setVisibility(View.VISIBLE);
        }
    }

    private boolean transferCompleted() {
        // The steps run in order: drop the exported offline tile cache, set "IsDownload" in the
        // "offlineMap" preferences to "0", then return RMWRouteDetailSource.transferUpdate for the
        // current routeId.
        RouteDetailMapView.getOfflineExportTileCacheModel().deleteCache();

        SharedPreferences sharedPref = getSharedPreferences("offlineMap", 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("IsDownload", "0");
        // apply writes asynchronously, so the receiver does not wait on disk.
        editor.apply();

        return RMWRouteDetailSource.transferUpdate(routeId);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so Back never closes the screen directly; it requests
        // cancellation just as the cancel button does.
        if (WatchIFReceptor.eXTRangemanRouteDataObserver != null) {
            WatchIFReceptor.eXTRangemanRouteDataObserver.cancelRouteData();
        }
    }
}
