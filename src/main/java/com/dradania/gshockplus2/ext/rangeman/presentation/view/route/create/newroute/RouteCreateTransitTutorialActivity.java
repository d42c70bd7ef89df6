/*
 * Inflates the coaching layout and finishes the activity when the close view is tapped. It sets no
 * result for the caller.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.route.create.newroute;

import android.os.Bundle;
import android.view.View;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.BaseRangemanActivity;

/**
 * Coaching screen for setting the stop-over points of a new route. It is shown once per run of the
 * app: isFirst is cleared when it opens.
 */
public class RouteCreateTransitTutorialActivity extends BaseRangemanActivity {

    /** True until the coaching has been shown. */
    public static boolean isFirst = true;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is cleared before the layout is set, so it is already false even if inflation
        // fails. Being static, it returns to true only when the process starts again.
        isFirst = false;
        setContentView(R.layout.rm_activity_route_create_transit_tutorial);
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
