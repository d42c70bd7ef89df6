/*
 * Checks that exporting a map area around a Tokyo point leaves the tile package on disk at the
 * model's cache path. Any file from an earlier run is deleted first, so the existence check starts
 * out false. The download then runs, and the main looper is drained before the path and the file
 * are checked.
 */
package com.dradania.gshockplus2.ext.gravitymaster.data.datasource;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dradania.gshockplus2.ext.gravitymaster.domain.model.ExportTileCacheModel;
import com.dradania.gshockplus2.ext.gravitymaster.domain.usecase.BaseMapViewUseCase;
import com.dradania.gshockplus2.ext.gravitymaster.util.GravitymasterApplication;
import com.dradania.gshockplus2.ext.gravitymaster.xamarin.WatchIFReceptor;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Point;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A stamp's map export leaves the tile package that its list row then opens offline. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ExportTileCacheSourceTest {

    @Test
    public void exportWritesTheTilePackageTheListRowReuses() {
        // The receptor's static application is set from the Robolectric application before the
        // model or the source is built.
        WatchIFReceptor.gravitymasterApplication = new GravitymasterApplication(RuntimeEnvironment.getApplication());
        Point tokyo = BaseMapViewUseCase.getMapPointFromLongitudeAndLatitude(139.7671, 35.6812);
        ExportTileCacheModel model = new ExportTileCacheModel(new Envelope(tokyo, 1440, 840), 7, false);
        model.setScaleLevel(15000);
        new File(model.getCachePath()).delete();
        assertFalse(model.existCache());

        new ExportTileCacheSource().download(model);
        // Runs whatever the download queued on the main looper, so that work is finished before
        // the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(model.getCachePath().endsWith("/single7.tpk"));
        assertTrue(model.existCache());
    }
}
