/*
 * Downloads map tiles for an area into a local tile cache file through the ArcGIS export service,
 * keeping a static list of pending exports shared by all instances. download turns away a cache
 * path already pending, and any request while four are pending. Otherwise it records the model and
 * builds an export task from the tile service URL in resources with the user's credentials. It
 * then asks asynchronously for default export parameters. When those arrive, createTileCache
 * starts the export job. The entry leaves the list when parameter creation fails or when the job
 * finishes, whether or not it produced a cache.
 */
package com.dradania.gshockplus2.ext.gravitymaster.data.datasource;

import android.content.Context;
import android.util.Log;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.domain.model.ExportTileCacheModel;
import com.dradania.gshockplus2.ext.gravitymaster.util.MapHelper;
import com.dradania.gshockplus2.ext.gravitymaster.xamarin.WatchIFReceptor;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.data.TileCache;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.layers.ArcGISTiledLayer;
import com.esri.arcgisruntime.tasks.tilecache.ExportTileCacheJob;
import com.esri.arcgisruntime.tasks.tilecache.ExportTileCacheParameters;
import com.esri.arcgisruntime.tasks.tilecache.ExportTileCacheTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class ExportTileCacheSource {

    /**
     * Exports still in progress; the list is created on first use and holds at most four entries.
     */
    private static List<ExportTileCacheModel> etmodels;

    /**
     * Builds a 720 by 420 area around a fixed center point at scale level 1 and starts a download
     * for it.
     */
    public void test() {
        double extentCenterX = 15552085.71753655;
        double extentCenterY = 4258200.305825349;
        Point extentCenter = new Point(extentCenterX, extentCenterY);
        double extentWidth = 720;
        double extentHeight = 420;
        Envelope extent = new Envelope(extentCenter, extentWidth, extentHeight);
        ExportTileCacheModel model = new ExportTileCacheModel(extent, 1, false);
        setExportTileCacheModel(model);
    }

    public void setExportTileCacheModel(ExportTileCacheModel etmodel) {
        download(etmodel);
    }

    /**
     * A request for a path already in the list starts no new export.
     */
    public void download(ExportTileCacheModel etmodel) {
        if ( etmodels == null) {
            etmodels = new ArrayList<>();
        }
        String tileCachePath = etmodel.getCachePath();
        // Requests return without signalling either case, so a caller cannot tell a skipped export
        // from a started one.
        for (ExportTileCacheModel p : etmodels) {
            if (tileCachePath.equals(p.getCachePath())) {
                Log.d("ExportTile","downloading cache:path:" + tileCachePath);
                return;
            }
        }
        //ダウンロードは4つまでとする
        if ( etmodels.size() > 3) {
            return;
        }
        // Added before the asynchronous work so a repeat request for this path made meanwhile is
        // turned away.
        etmodels.add(etmodel);

        Context context = WatchIFReceptor.gravitymasterApplication.getApplicationContext();
        String tileService = context.getResources().getString(R.string.gravitymaster_arcgis_tileServiceURL_Topo);
        ArcGISTiledLayer tiledLayer = new ArcGISTiledLayer(tileService);
        String downloadTileURL = tiledLayer.getUri();
        final ExportTileCacheTask exportTileCacheTask = new ExportTileCacheTask(downloadTileURL);
        exportTileCacheTask.setCredential(MapHelper.getUserCredentials(context));

        double scaleLevel = etmodel.getScaleLevel();
        double minScaleLevel = scaleLevel;
        // The minimum is the model's level and the maximum one less; a level of 1 gives 1 and 0.
        double maxScaleLevel = scaleLevel - 1;
        Envelope exportAreaEnvelope = etmodel.getExtentForTPK();
        final ListenableFuture<ExportTileCacheParameters> exportTileCacheParametersFuture = exportTileCacheTask.createDefaultExportTileCacheParametersAsync(exportAreaEnvelope, minScaleLevel, maxScaleLevel);

        // Runs once the default parameters are ready. A failure there is printed, and its path
        // is removed from the list.
        exportTileCacheParametersFuture.addDoneListener(()-> {
            try {
                // call get on the future to get the result
                ExportTileCacheParameters tileCacheParameters = exportTileCacheParametersFuture.get();
                createTileCache(tileCacheParameters, exportTileCacheTask, tileCachePath);
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
                // Removes by model identity, while the job listener below removes by path.
                etmodels.remove(etmodel);
            }
        });
    }

    private void createTileCache(ExportTileCacheParameters tileCacheParameters, ExportTileCacheTask exportTileCacheTask, String tileCachePath) {
        ExportTileCacheJob job = exportTileCacheTask.exportTileCache(tileCacheParameters, tileCachePath);
        job.start();
        job.addJobDoneListener(() -> {
            // A null result means the job produced no cache; the entry is removed either way.
            if (job.getResult() != null) {
                TileCache resultTileCache = job.getResult();
                Log.d("___ExportTile","Completed ThreadId"  + Thread.currentThread().getId() + ":path:" + resultTileCache.getPath() + ":tileCachePath:" + tileCachePath);
            } else {
                Log.d("___ExportTile","Tile cache job result null. File size may be too big.");
            }
            //Removed downloaded one
            if ( etmodels != null) {
                for (ExportTileCacheModel p : etmodels) {
                    if (tileCachePath.equals(p.getCachePath())) {
                        // Breaks right after removing, since going on iterating after changing the
                        // list would throw ConcurrentModificationException.
                        etmodels.remove(p);
                        break;
                    }
                }
            }
        });
    }
}
