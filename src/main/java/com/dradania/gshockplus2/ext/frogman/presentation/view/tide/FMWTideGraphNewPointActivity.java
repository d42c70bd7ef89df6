/*
 * Shows the detail screen for a chosen tide point and opens a transfer of it to the watch once the
 * watch is connected. onCreate rebuilds an FMTidePointModel from intent extras, registers this
 * activity with FMWTideGraphPresenter for time zone callbacks, and adds TideGraphNewPointFragment,
 * which can read the model and location back through the public getters. While the activity is
 * resumed, a receiver tracks watch status broadcasts, keeps isWatchConnect current and refreshes
 * the fragment's transfer layout. After setClickTransfered(true), the next connected status opens
 * FMWTideTransferActivity, and a RESULT_OK from that screen is passed on to this activity's caller
 * before this activity finishes.
 */
package com.dradania.gshockplus2.ext.frogman.presentation.view.tide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.dradania.gshockplus2.ext.frogman.domain.model.FMTidePointModel;
import com.dradania.gshockplus2.ext.frogman.presentation.presenter.tide.FMWTideGraphPresenter;
import com.dradania.gshockplus2.ext.frogman.presentation.presenter.xamarin.WatchIFReceptorPresenter;
import com.dradania.gshockplus2.ext.frogman.presentation.view.BaseFrogmanActivity;
import com.dradania.gshockplus2.ext.gravitymaster.R;

import java.util.Date;

public class FMWTideGraphNewPointActivity extends BaseFrogmanActivity implements FMWTideGraphPresenter.TimeZoneCallback {

    /**
     * Ties the transfer launch in the receiver to the check in onActivityResult.
     */
    private static final int REQUEST_NEW_POINT = 97;

    private Location nowLocation;
    private boolean isWatchConnect = false;
    /**
     * The next connected status broadcast consumes this flag and clears it, so one click opens at
     * most one transfer screen.
     */
    private boolean clickTransfered = false;
    private TideGraphNewPointFragment detailFragment;
    private FMTidePointModel tidePointModel;
    private BroadcastReceiver receiver;
    private IntentFilter intentFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fm_activity_tide_graph_new_point);

        setInitData();

        startFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        registerReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
    }

    /**
     * Missing numeric extras fall back to -1 and dst falls back to false; a missing date extra
     * gives new Date(-1).
     */
    private void setInitData() {
        Intent intent = getIntent();
        tidePointModel = new FMTidePointModel();
        tidePointModel.setPortId(intent.getIntExtra("portId", -1));
        tidePointModel.setName(intent.getStringExtra("name"));
        tidePointModel.setCountry(intent.getStringExtra("country"));
        tidePointModel.setLongitude(intent.getDoubleExtra("longitude", -1));
        tidePointModel.setLatitude(intent.getDoubleExtra("latitude", -1));
        tidePointModel.setTimeTiff(intent.getIntExtra("timeTiff", -1));
        tidePointModel.setDst(intent.getBooleanExtra("dst", false));
        tidePointModel.setDate(new Date(intent.getLongExtra("date", -1)));
        tidePointModel.setTideDate(intent.getStringExtra("tideDate"));
        tidePointModel.setTideHour(intent.getStringExtra("tideHour"));
        tidePointModel.setTideMinute(intent.getStringExtra("tideMinute"));

        // Hands this activity to the presenter as its TimeZoneCallback, so later getTimeZone calls
        // reach the fragment.
        FMWTideGraphPresenter.setMapViewCallback(this);
    }

    /**
     * A new receiver is built on every resume, and onPause unregisters whichever instance is
     * current, so each registration is paired with the same object.
     */
    private void registerReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, Intent intent) {
                if (intent != null) {
                    int result = intent.getIntExtra("results", 0);
                    // A positive results extra counts as connected; zero, a negative value, or an
                    // absent extra (read as 0) counts as disconnected.
                    if (result > 0) {
                        if (clickTransfered) {
                            Intent transferIntent = new Intent(FMWTideGraphNewPointActivity.this, FMWTideTransferActivity.class);
                            startActivityForResult(transferIntent, REQUEST_NEW_POINT);

                            // Cleared straight away so that repeated status broadcasts do not
                            // stack several transfer screens.
                            clickTransfered = false;
                        }
                        isWatchConnect = true;
                        // detailFragment is assigned in onCreate, which runs before onResume
                        // registers this receiver, so it is set here.
                        detailFragment.updateTransferLayout(true);
                    } else {
                        isWatchConnect = false;
                        detailFragment.updateTransferLayout(false);
                    }
                }
            }
        };

        intentFilter = new IntentFilter();
        intentFilter.addAction("FM_WATCH_STATUS_RESULT_ACTION");
        // The broadcasts come from this app only (targets from API 34 on must say so).
        ContextCompat.registerReceiver(this, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // The status is requested only after the receiver is in place, so a status broadcast it
        // prompts can be received.
        WatchIFReceptorPresenter.getWatchStatus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful transfer closes this screen; the failure code 2 or a cancelled result
        // leaves the point detail open.
        if (requestCode == REQUEST_NEW_POINT && resultCode == RESULT_OK) {
            FMWTideGraphPresenter.updateTransfer();
            setResult(RESULT_OK);
            finish();
        }
    }

    public void startFragment() {
        detailFragment = new TideGraphNewPointFragment();

        getFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_container_new_point, detailFragment)
                .commit();
    }

    public FMTidePointModel getTidePointModel() {
        return tidePointModel;
    }

    /**
     * Builds a fresh Location from the model's coordinates on each call, so callers get the
     * point's position rather than a device fix; if the extras were missing, both coordinates are
     * -1.
     */
    public Location getNowLocation() {
        Location location = new Location("");
        location.setLongitude(tidePointModel.getLongitude());
        location.setLatitude(tidePointModel.getLatitude());
        return location;
    }

    public void setClickTransfered(boolean click) {
        clickTransfered = click;
    }

    public boolean isWatchConnect() {
        return isWatchConnect;
    }

    @Override
    public void getTimeZone(final int timeZoneMinute, final boolean dstStatus) {
        // The update is posted to the UI thread because fragment views may only be changed there,
        // and the callback's calling thread is not fixed by this class.
        runOnUiThread(new Runnable() {
            public void run() {
                // Integer division converts minutes to whole hours and truncates toward zero: 330
                // gives 5 and -210 gives -3.
                detailFragment.updateTimeZone(timeZoneMinute / 60, dstStatus);
            }
        });
    }
}
