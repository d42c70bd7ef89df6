/*
 * Shows a waiting layout until the watch reports a connection, then swaps to a completion layout;
 * the close button just finishes the screen. A broadcast receiver listens for the
 * RMW_WATCH_CHANGE_STATUS_RESULT_ACTION action only between onResume and onPause. Status
 * broadcasts sent while the screen is paused are therefore not seen.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.connection;

import androidx.core.content.ContextCompat;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.BaseRangemanActivity;

/**
 * 接続確認(画面遷移あり)
 */

public class WatchConnectionActivity extends BaseRangemanActivity {

    private Button btnClose;
    private RelativeLayout layoutConnectDetail;
    private RelativeLayout layoutConnectComplete;

    private BroadcastReceiver receiver;
    private IntentFilter intentFilter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rm_activity_watch_connection);

        _Log.d("WatchConnectionActivity.onCreate");
        // Must run before the listener setup below, since btnClose and both layouts stay null
        // until setUI looks them up.
        setUI();

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // BroadcastReceiverを継承したクラスの作成
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    // A missing extra defaults to 1 and counts as not connected; any other value,
                    // e.g. 0, counts as connected. Once the completion layout is shown, nothing
                    // switches it back.
                    boolean results = intent.getIntExtra("results", 1) != 1;
                    if(results) {
                        // true: on Watch Connect status
                        _Log.d("BroadcastReceiver results:true");
                        layoutConnectDetail.setVisibility(View.GONE);
                        layoutConnectComplete.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        //intentFilterオブジェクトの生成
        intentFilter = new IntentFilter();
        //接続変化時 アクションの追加
        intentFilter.addAction("RMW_WATCH_CHANGE_STATUS_RESULT_ACTION");


        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
            }
        });
        t.start();

    }

    @Override
    public void onResume() {
        super.onResume();
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out; this registration is paired
        // with unregisterReceiver in onPause.
        ContextCompat.registerReceiver(this, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

    }
    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
    }


    public void setUI() {
        btnClose = (Button) findViewById(R.id.close);

        layoutConnectComplete = (RelativeLayout) findViewById(R.id.layout_connect_complete);
        layoutConnectDetail = (RelativeLayout) findViewById(R.id.layout_connect_detail);
        // Initial state is detail visible and completion hidden, so a new or recreated screen
        // always starts out waiting.
        layoutConnectDetail.setVisibility(View.VISIBLE);
        layoutConnectComplete.setVisibility(View.GONE);
    }


}
