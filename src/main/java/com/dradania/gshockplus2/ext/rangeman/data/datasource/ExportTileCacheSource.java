/*
 * Downloads map tiles for an area as a tile package file at a given path, using the ArcGIS export
 * tile cache task against a topographic tile service URL read from app resources. A static list,
 * shared by every instance, holds the models whose export is in progress. A second request for a
 * listed cache path starts nothing, and so does any request while four or more models are listed.
 * The export runs in two asynchronous stages: default parameters are created first, and their done
 * listener starts the export job. The job's done listener reports success or failure to the
 * callback and removes the path from the list.
 */
package com.dradania.gshockplus2.ext.rangeman.data.datasource;

import android.content.Context;
import android.util.Log;

import com.dradania.gshockplus2.ext.common.util.CommonApplication;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.util.MapHelper;
import com.dradania.gshockplus2.ext.rangeman.domain.model.ExportTileCacheModel;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.data.TileCache;
import com.esri.arcgisruntime.layers.ArcGISTiledLayer;
import com.esri.arcgisruntime.tasks.tilecache.ExportTileCacheJob;
import com.esri.arcgisruntime.tasks.tilecache.ExportTileCacheParameters;
import com.esri.arcgisruntime.tasks.tilecache.ExportTileCacheTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * ExportTileCacheSourceは地図タイルのtpkファイルをダウンロードするクラスです。
 */
public class ExportTileCacheSource {
    /**
     * Read only when a done listener fires, so a callback set after download but before completion
     * is still used; while it is null, outcomes are not reported.
     */
    private ExportTileCacheSourceOutput callback;
    /**
     * Static, so every instance shares one in-progress list; it is created on the first download,
     * and entries are matched by cache path.
     */
    private static List<ExportTileCacheModel> etmodels;

    /**
     * タイルのtpkファイルを非同期にダウンロードする。
     * @param etm ExportTileCacheModel
     */
    public void setExportTileCacheModel(ExportTileCacheModel etm) {
        // Starts the export at once; this instance keeps nothing about the model beyond the shared
        // list.
        download(etm);
    }

    /**
     *  Callback
     */
    public void setExportTileCallback(ExportTileCacheSourceOutput output) {
        callback = output;
    }

    /**
     * Starts an export for the model's path unless that path is already listed. A repeated path
     * starts nothing while its export runs.
     */
    public void download(ExportTileCacheModel etm) {

        // Lazy creation; the list lives for the process, not for this instance.
        if (etmodels == null)
            etmodels = new ArrayList<ExportTileCacheModel>();
        final String tileCachePath = etm.getCachePath();
        // A listed path means an export for it is under way, so this request is dropped with only
        // a log line and no callback.
        for (ExportTileCacheModel e: etmodels) {
            if (tileCachePath.equals(e.getCachePath())) {
                Log.d("ExportTile", "downloading cache:path:" + tileCachePath);
                return;
            }
        }
        //Limit queue size
        if (etmodels.size() > 3) {
            return;
        }

        // Listed before any asynchronous work, so a repeat call made while the parameters are
        // still being created is already rejected.
        etmodels.add(etm);

        Context c = CommonApplication.getInstance().getApplicationContext();
        String tilePortalItemUrl = c.getResources().getString(R.string.gravitymaster_arcgis_tileServiceURL_Topo);
        final ArcGISTiledLayer ArcGISTiledLyr = new ArcGISTiledLayer(tilePortalItemUrl);
        final ExportTileCacheTask exportTileCacheTask = new ExportTileCacheTask(ArcGISTiledLyr.getUri());
        exportTileCacheTask.setCredential(MapHelper.getUserCredentials(c));
        // The same value is passed as the first scale argument and that value minus one as the
        // second; for example, 15.0 gives 15.0 and 14.0.
        double level = etm.getScaleLevel();
        final ListenableFuture<ExportTileCacheParameters> defaultParameters =
                exportTileCacheTask.createDefaultExportTileCacheParametersAsync(etm.getExtentForTPK(), level, level - 1);

        // If the parameters cannot be created, the stack trace is printed, no job starts, this
        // path is removed from the list and the failure is reported to the callback.
        defaultParameters.addDoneListener(() -> {
            try {
                ExportTileCacheParameters params = defaultParameters.get();

                // The job starts only on this success path; the list entry stays until the job's
                // done listener removes it.
                createTileCache(params, exportTileCacheTask, tileCachePath);

            } catch (InterruptedException eInterruptedException) {
                eInterruptedException.printStackTrace();
                // Removes the exact model object added above, so the path can be requested again.
                etmodels.remove(etm);
                if (callback != null) {
                    callback.onResult(false);
                }
            } catch (ExecutionException eExecutionException) {
                eExecutionException.printStackTrace();
                etmodels.remove(etm);
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        });
    }

    /**
     * Starts an export job that writes to tileCachePath; when the job finishes, it reports whether
     * a result exists and removes the first listed model with that path.
     */
    private void createTileCache(ExportTileCacheParameters parameters, ExportTileCacheTask exportTileCacheTask, String tileCachePath) {
        //Create the export tile cache job using the export tile cache task, parameters and output path.
        final ExportTileCacheJob tileCacheJob = exportTileCacheTask.exportTileCache(parameters, tileCachePath);
        tileCacheJob.start();

        //Check for job completion.
        tileCacheJob.addJobDoneListener(() -> {
            // A non-null result is success; a null result is logged and reported as false.
            if (tileCacheJob.getResult() != null) {
                //Retrieve the tile cache result.
                final TileCache tileCache = tileCacheJob.getResult();
                Log.d("___ExportTile", "Completed ThreadId"+Thread.currentThread().getId()+":path:" + tileCache.getPath() + ":tileCachePath:" + tileCachePath);

            } else {
                Log.d("___ExportTile", "Tile cache job result null. File size may be too big.");
            }
            if (callback != null) {
                callback.onResult(tileCacheJob.getResult() != null);
            }
            //Reset exportCacheModel to indicate that download is done
            if (etmodels != null) {
                for (ExportTileCacheModel etm : etmodels) {
                    if (tileCachePath.equals(etm.getCachePath())) {
                        etmodels.remove(etm);
                        break;
                    }
                }

            }
        });
    }
}
