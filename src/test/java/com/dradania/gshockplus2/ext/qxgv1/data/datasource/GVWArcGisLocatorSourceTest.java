/*
 * Checks GVWArcGisLocatorSource's world-time search against the place list the locator answers
 * from. getSuggestions reports its labels through setLocatorSuggestionResults, and
 * getSuggestionPoint reports its point through setLocatorSuggestionPointResults. Each test idles
 * the main looper before reading what the anonymous output collected, because the answers arrive
 * through it.
 */
package com.dradania.gshockplus2.ext.qxgv1.data.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dradania.gshockplus2.ext.common.util.CommonApplication;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.tasks.geocode.SuggestResult;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The world-time search: suggestions and the found point come from the place list the locator answers from. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class GVWArcGisLocatorSourceTest {
    private final List<String> labels = new ArrayList<>();
    private final List<Point> points = new ArrayList<>();
    private GVWArcGisLocatorSource source;

    @Before
    public void setUp() {
        // Initialised before the source is built, since every test goes through it.
        CommonApplication.initialize(RuntimeEnvironment.getApplication());
        // The output only collects into labels and points, so the assertions read exactly what the
        // source reported, in order.
        source = new GVWArcGisLocatorSource(new GVWArcGisLocatorSourceOutput() {
            @Override
            public void setLocatorSuggestionResults(List<SuggestResult> results) {
                for (SuggestResult r : results) {
                    labels.add(r.getLabel());
                }
            }

            @Override
            public void setLocatorSuggestionPointResults(Point result) {
                points.add(result);
            }
        }, null);
    }

    @Test
    public void suggestionsMatchTheTypedText() {
        // A true return means a lookup was started; the labels arrive only after the looper is
        // idled.
        assertTrue(source.getSuggestions("osa", null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Osaka, Japan"), labels);
    }

    @Test
    public void blankTextAsksNothing() {
        // Whitespace-only text returns false, and nothing is reported to the output afterwards.
        assertFalse(source.getSuggestions("  ", null));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(labels.isEmpty());
    }

    @Test
    public void firstSuggestionIsFoundAsAPoint() {
        // Only the first suggestion becomes a point, so exactly one point is reported.
        source.getSuggestionPoint("sydney", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, points.size());
        assertEquals(151.2093, points.get(0).getX(), 1e-9);
        assertEquals(-33.8688, points.get(0).getY(), 1e-9);
        // x is the longitude and y the latitude, in WKID 4326.
        assertEquals(4326, points.get(0).getSpatialReference().getWkid());
    }
}
