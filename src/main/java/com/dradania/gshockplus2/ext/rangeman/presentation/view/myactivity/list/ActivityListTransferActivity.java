/*
 * Shows the transferring layout, starts the indicator, registers for the log-data result broadcast
 * and only then asks WatchIFReceptorPresenter to import. When the result arrives the receiver sets
 * a failure code if needed and starts the indicator's closing animation. The indicator reports
 * back through onCompleted, which finishes the screen. Cancel and back stop the indicator and
 * finish without setting a code of their own.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.myactivity.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.rangeman.presentation.presenter.xamarin.WatchIFReceptorPresenter;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.BaseRangemanActivity;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.common.RMWTransferIndicatorView;
import com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor;

/**
 * Screen shown while the activity logs and point memories are read from the watch. It asks the
 * host for the log headers and closes when the log data result arrives, on cancel, or on back.
 */
public class ActivityListTransferActivity extends BaseRangemanActivity
        implements RMWTransferIndicatorView.TransferIndicatorCallback {

    private RMWTransferIndicatorView rMWTransferIndicatorView;
    private BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rm_activity_tide_transfer);

        // Passing this as the TransferIndicatorCallback is how onCompleted is reached.
        rMWTransferIndicatorView = new RMWTransferIndicatorView(this, findViewById(R.id.rm_transfer_indicator_include), this);
        findViewById(R.id.layout_transferring).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_transfer_complete).setVisibility(View.GONE);
        rMWTransferIndicatorView.execute();
        findViewById(R.id.transfer_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Cancel goes through onBackPressed, so both paths stop the indicator in the same
                // way.
                onBackPressed();
            }
        });

        // A false or missing "results" extra ends the import with result code 2 (transfer failed).
        receiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                if (!intent.getBooleanExtra("results", false)) {
                    // A successful result leaves the result code unset.
                    ActivityListTransferActivity.this.setResult(TRANSFER_FAILS_ACTIVITY_RESULT_CODE);
                }
                rMWTransferIndicatorView.closeAnimation();
            }
        };
        // Registered once for the screen's life, before the request, so an early result still
        // arrives.
        ContextCompat.registerReceiver(this, receiver, new IntentFilter(WatchIFReceptor.RMW_LOG_DATA_RESULT_ACTION), ContextCompat.RECEIVER_NOT_EXPORTED);

        WatchIFReceptorPresenter.importData();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so the receiver lives exactly as long as the
        // screen.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onCompleted() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Stops the indicator before finishing. No result is set here, so the caller sees the
        // default unless a failure broadcast already set one.
        rMWTransferIndicatorView.cancel();
        finish();
    }
}
