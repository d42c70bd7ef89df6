/*
 * Tests the stopwatch lap graph: the list layout with its rows and show-all button, the graph
 * layout's scale labels, and the lap arithmetic in CasioStopwatchGraphData. Each split is a
 * cumulative time in milliseconds, so lap i is split i minus split i-1. The shared run() data
 * yields laps of 60 000, 65 000 and 55 000 ms against a 62 000 ms target. Layouts are attached to
 * a real activity and the main looper is idled so that posted layout work has run before any view
 * is checked.
 */
package com.dradania.casiostopwatchgraph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CasioStopwatchGraphTest {

    /** A run of three laps: 60.0 s, 65.0 s and 55.0 s, with a 62 s target and 400 m laps. */
    private static CasioStopwatchGraphData run() {
        // Splits are cumulative: 60 000, 125 000 and 180 000 ms give laps of 60 000, 125 000 − 60
        // 000 = 65 000 and 180 000 − 125 000 = 55 000 ms.
        CasioStopwatchGraphData data = new CasioStopwatchGraphData();
        data.addSplitTime(60000);
        data.addSplitTime(125000);
        data.addSplitTime(180000);
        data.setTargetTime(62000);
        data.setDistance(400);
        return data;
    }

    @Test
    public void graphListShowsEveryLapOfTheRun() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CasioStopwatchGraphListLayout layout = new CasioStopwatchGraphListLayout(activity);
        activity.setContentView(layout);
        layout.setStopwatchData(run());
        layout.setDisplayType(CasioStopwatchGraphData.DisplayType.TARGET_TIME);
        // Runs whatever the data and display-type setters posted to the main thread, so the
        // adapter and views are filled before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = layout.findViewById(R.id.list_stopwatch);
        // One row for each of the three laps.
        assertEquals(3, list.getAdapter().getCount());
        // Row 1 is the 65 000 ms lap, so its time text has to contain "05" from 1:05.
        View row = list.getAdapter().getView(1, null, list);
        assertTrue(((TextView) row.findViewById(R.id.text_time)).getText().toString().contains("05"));
        assertEquals(View.VISIBLE, layout.findViewById(R.id.image_show_all).getVisibility());

        layout.setDisplayType(CasioStopwatchGraphData.DisplayType.OFF);
        // INVISIBLE rather than GONE, so the button keeps its space in the layout when the display
        // type is OFF.
        assertEquals(View.INVISIBLE, layout.findViewById(R.id.image_show_all).getVisibility());
    }

    @Test
    public void graphLayoutDrawsTheRun() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CasioStopwatchGraphLayout layout = new CasioStopwatchGraphLayout(activity);
        activity.setContentView(layout);
        layout.setStopwatchData(run());
        shadowOf(Looper.getMainLooper()).idle();
        // A non-empty label shows the scale was worked out from the data during layout.
        assertTrue(((TextView) layout.findViewById(R.id.text_scale_1)).getText().length() > 0);
    }

    @Test
    public void zoomedTargetScaleMovesTowardTheSlowerLaps() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CasioStopwatchGraphListLayout layout = new CasioStopwatchGraphListLayout(activity);
        activity.setContentView(layout);
        CasioStopwatchGraphData data = new CasioStopwatchGraphData();
        // Laps are 60 500, 121 500 − 60 500 = 61 000 and 183 000 − 121 500 = 61 500 ms, all slower
        // than the 60 000 ms target.
        data.addSplitTime(60500);
        data.addSplitTime(121500);
        data.addSplitTime(183000);
        data.setTargetTime(60000);
        layout.setStopwatchData(data);
        layout.setDisplayType(CasioStopwatchGraphData.DisplayType.TARGET_TIME);
        shadowOf(Looper.getMainLooper()).idle();

        // The click switches to the zoomed scale, which has to be rebuilt around the laps.
        layout.findViewById(R.id.image_show_all).performClick();
        // all three laps are slower than the target; the slowest, 61.5 s, stays inside the scale
        assertTrue(layout.getStopwatchGraphView().getScaleTimes()[6] >= 61500);
    }

    @Test
    public void lapsSpeedsAndHighlightsFollowTheSplits() {
        CasioStopwatchGraphData data = run();
        // Lap 1 is 125 000 − 60 000 = 65 000 ms.
        assertEquals(65000, data.getLapTime(1));
        assertEquals(55000, data.getFastestLapTime());
        // 400 m in 60 s is 6.67 m/s, and 6.67 × 3.6 = 24 km/h.
        assertEquals(24, data.getKilloParHour(0));
        // Lap 1 (65 s) is slower than the 62 s target and is highlighted; lap 2 (55 s) beats it
        // and is not.
        assertTrue(data.isHighlight(1, CasioStopwatchGraphData.DisplayType.TARGET_TIME));
        assertFalse(data.isHighlight(2, CasioStopwatchGraphData.DisplayType.TARGET_TIME));
        assertFalse(data.isHighlight(0, CasioStopwatchGraphData.DisplayType.FASTEST_LAP));
        assertTrue(data.isHighlight(1, CasioStopwatchGraphData.DisplayType.FASTEST_LAP));
        // With no splits the fastest lap is 0, not an exception.
        assertEquals(0, new CasioStopwatchGraphData().getFastestLapTime());
    }
}
