/*
 * Shows a progress screen while tide data is sent and closes itself when the transfer ends or is
 * cancelled. onCreate builds the transfer indicator and wires the cancel and complete buttons. It
 * then registers a receiver for the "RMW_TIDE_DATA_RESULT_ACTION" broadcast and only after that
 * asks RMWTideGraphPresenter to start the transfer. The broadcast's boolean "results" extra
 * decides whether a failure result code is set before the indicator's closing animation runs. The
 * indicator reports back through onResult and onCompleted, and onCompleted finishes the activity.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.tide;

import androidx.core.content.ContextCompat;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.rangeman.presentation.presenter.route.create.RouteCreateTransferOutput;
import com.dradania.gshockplus2.ext.rangeman.presentation.presenter.tide.RMWTideGraphPresenter;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.BaseRangemanActivity;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.common.RMWTransferIndicatorView;

public class RMWTideTransferActivity extends BaseRangemanActivity
    implements RouteCreateTransferOutput, RMWTransferIndicatorView.TransferIndicatorCallback {
    /**
     * Created in onCreate over the included indicator layout, and shared by the buttons, the
     * receiver and back-press handling.
     */
    private RMWTransferIndicatorView rMWTransferIndicatorView;
    private BroadcastReceiver receiver;
    private IntentFilter intentFilter;

    private RelativeLayout layoutTransferring;
    private RelativeLayout layoutTransferComplete;
    private Button btnTransferCancel;
    private Button btnTransferComplete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rm_activity_tide_transfer);
        Log.d("class", "RouteCreateTransferActivity");

        // Passing this as the callback routes the indicator's onResult and onCompleted calls back
        // to this activity.
        rMWTransferIndicatorView = new RMWTransferIndicatorView(this, findViewById(R.id.rm_transfer_indicator_include), this);
        // Must run before the listeners below are attached, because it is what assigns
        // btnTransferCancel and btnTransferComplete.
        setUI();
        rMWTransferIndicatorView.execute();
        btnTransferCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Cancels the indicator first, so its work is stopped before the activity goes
                // away.
                rMWTransferIndicatorView.cancel();
                finish();
            }
        });
        btnTransferComplete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });

        receiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                // A null intent or a missing extra reads as false, so both are handled as a failed
                // transfer.
                if(intent != null && intent.getBooleanExtra("results", false)) {
                    _Log.d("BroadcastReceiver results:true");
                    rMWTransferIndicatorView.closeAnimation();
                } else {
                    // The failure code is set before the closing animation, so the caller receives
                    // it whenever the activity later finishes.
                    RMWTideTransferActivity.this.setResult(TRANSFER_FAILS_ACTIVITY_RESULT_CODE);
                    rMWTransferIndicatorView.closeAnimation();
                }
            }
        };
        intentFilter = new IntentFilter();
        intentFilter.addAction("RMW_TIDE_DATA_RESULT_ACTION");

        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
        ContextCompat.registerReceiver(this, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // Started only after the receiver is registered, so a quick result broadcast still has a
        // listener.
        RMWTideGraphPresenter.transferTideData();
    }

    public void onResume() {
        super.onResume();

        ContextCompat.registerReceiver(this, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume.
        unregisterReceiver(receiver);
    }

    /**
     * The screen starts in the transferring state, with the complete layout hidden.
     */
    public void setUI() {
        layoutTransferring = (android.widget.RelativeLayout)findViewById(R.id.layout_transferring);
        layoutTransferComplete = (android.widget.RelativeLayout)findViewById(R.id.layout_transfer_complete);
        layoutTransferring.setVisibility(View.VISIBLE);
        layoutTransferComplete.setVisibility(View.GONE);
        btnTransferCancel = (Button)findViewById(R.id.transfer_cancel);
        btnTransferComplete = (Button)findViewById(R.id.transfer_complete);
    }

    @Override
    public void onResult(boolean correct) {
        _Log.d("onResult:"+correct);

    }
    @Override
    public void onCompleted() {
        finish();
    }
    @Override
    public void onBackPressed() {
        rMWTransferIndicatorView.cancel();
        finish();
    }
}
