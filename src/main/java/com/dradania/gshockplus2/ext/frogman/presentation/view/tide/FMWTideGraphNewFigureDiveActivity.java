/*
 * Shows a single guide layout and reports the user's choice to the screen that started it for a
 * result. The OK control sets RESULT_OK before finishing. The back control finishes without
 * setting a result, so the caller receives the default RESULT_CANCELED.
 */
package com.dradania.gshockplus2.ext.frogman.presentation.view.tide;

import android.os.Bundle;
import android.view.View;

import com.dradania.gshockplus2.ext.frogman.presentation.view.BaseFrogmanActivity;
import com.dradania.gshockplus2.ext.gravitymaster.R;

/**
 * Guide shown before a new tide point is made: a figure of tapping the place on the map. OK
 * answers RESULT_OK, which puts the tide graph into new-point mode; back leaves it as it was.
 */
public class FMWTideGraphNewFigureDiveActivity extends BaseFrogmanActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fm_activity_tide_graph_new_figure_dive);

        findViewById(R.id.new_figure_dive_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setResult has to run before finish; set after it, the result would not reach the
                // caller.
                setResult(RESULT_OK);
                finish();
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
