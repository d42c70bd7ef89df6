/*
 * Runs the tide data transfer to the watch behind a progress indicator and reports the outcome as
 * the activity result. onCreate shows the transferring layout and starts the indicator. It then
 * registers for the transfer result broadcast and asks FMWTideGraphPresenter to send the data. A
 * true result sets RESULT_OK and anything else sets 2; in both cases the indicator's closing
 * animation runs, and its onCompleted callback finishes the activity. Cancel and Back stop the
 * indicator and finish immediately.
 */
package com.dradania.gshockplus2.ext.frogman.presentation.view.tide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.frogman.presentation.presenter.tide.FMWTideGraphPresenter;
import com.dradania.gshockplus2.ext.frogman.presentation.view.BaseFrogmanActivity;
import com.dradania.gshockplus2.ext.frogman.presentation.view.common.FMWTransferIndicatorView;
import com.dradania.gshockplus2.ext.gravitymaster.R;

public class FMWTideTransferActivity extends BaseFrogmanActivity
        implements FMWTransferIndicatorView.TransferIndicatorCallback {

    private RelativeLayout layoutTransferring;
    private RelativeLayout layoutTransferComplete;
    private FMWTransferIndicatorView rFWTransferIndicatorView;
    private Button btnTransferCancel;
    private Button btnTransferComplete;
    private BroadcastReceiver receiver;
    private IntentFilter intentFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fm_activity_tide_transfer);
        Log.d("class", "RouteCreateTransferActivity");

        // The indicator is given this activity as its callback, which is how onCompleted gets
        // invoked.
        rFWTransferIndicatorView = new FMWTransferIndicatorView(this, findViewById(R.id.rm_transfer_indicator_include), this);

        // setUI must run before the click listeners are attached because it is what assigns the
        // two buttons.
        setUI();

        rFWTransferIndicatorView.execute();

        btnTransferCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rFWTransferIndicatorView.cancel();
                // Finishing without setResult leaves the result at RESULT_CANCELED unless a result
                // broadcast has already arrived.
                finish();
            }
        });

        btnTransferComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, Intent intent) {
                // A missing results extra reads as false and takes the failure branch.
                if (intent != null && intent.getBooleanExtra("results", false)) {
                    _Log.d("BroadcastReceiver results:true");

                    rFWTransferIndicatorView.closeAnimation();

                    // The result only has to be in place before the activity finishes, which
                    // happens later in onCompleted, so setting it after starting the animation
                    // still reaches the caller.
                    FMWTideTransferActivity.this.setResult(RESULT_OK);
                } else {
                    // The code 2 is neither RESULT_OK nor RESULT_CANCELED, and the new-point
                    // screen acts only on RESULT_OK, so a failure leaves that screen open.
                    FMWTideTransferActivity.this.setResult(2);
                    rFWTransferIndicatorView.closeAnimation();
                }
            }
        };

        intentFilter = new IntentFilter();
        intentFilter.addAction("FM_TIDE_DATA_RESULT_ACTION");
        // Registered before transferTideData is called, so the result broadcast cannot arrive
        // unheard.
        // The broadcasts come from this app only (targets from API 34 on must say so).
        ContextCompat.registerReceiver(this, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        FMWTideGraphPresenter.transferTideData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The broadcasts come from this app only (targets from API 34 on must say so).
        ContextCompat.registerReceiver(this, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
    }

    public void setUI() {
        layoutTransferring = (RelativeLayout) findViewById(R.id.layout_transferring);
        layoutTransferComplete = (RelativeLayout) findViewById(R.id.layout_transfer_complete);

        // The screen starts in the transferring state.
        layoutTransferring.setVisibility(View.VISIBLE);
        layoutTransferComplete.setVisibility(View.GONE);

        btnTransferCancel = (Button) findViewById(R.id.transfer_cancel);
        btnTransferComplete = (Button) findViewById(R.id.transfer_complete);
    }

    @Override
    public void onCompleted() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Behaves the same as the cancel button, so leaving by Back also stops the indicator.
        rFWTransferIndicatorView.cancel();
        finish();
    }
}
