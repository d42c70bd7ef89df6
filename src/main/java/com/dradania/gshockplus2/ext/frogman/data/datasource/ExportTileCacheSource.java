package com.dradania.gshockplus2.ext.frogman.data.datasource;

import android.content.Context;
import android.util.Log;

import com.dradania.gshockplus2.ext.common.util.CommonApplication;
import com.dradania.gshockplus2.ext.frogman.domain.model.ExportTileCacheModel;
import com.dradania.gshockplus2.ext.frogman.util.MapHelper;
import com.dradania.gshockplus2.ext.gravitymaster.R;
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
     * Static list of exports in progress, keyed by cache path and shared by all instances.
     */
    private static List<ExportTileCacheModel> etmodels;
    private ExportTileCacheSourceOutput callback;


    public void test() {
        Point pt = new Point(15552.085717536550e3, 4258.2003058253490e3);
        // Envelope around pt, 720 wide (960 * 0.75) and 420 high (560 * 0.75), at scale level 1.
        Envelope WGS84Extent = new Envelope(pt, 960 * 0.75, 560 * 0.75);
        ExportTileCacheModel etModel = new ExportTileCacheModel(WGS84Extent, 1);
        setExportTileCacheModel(etModel);
    }

    public void setExportTileCacheModel(ExportTileCacheModel etModel) {
        download(etModel);
    }

    public void setExportTileCallback(ExportTileCacheSourceOutput callback) {
        this.callback = callback;
    }

    public void download(ExportTileCacheModel model) {
        if (etmodels == null) {
            etmodels = new ArrayList<>();
        }

        final String tileCachePath = model.getCachePath();
        // A repeat request for a path already listed starts nothing; the running export keeps its
        // entry.
        for (ExportTileCacheModel etm : etmodels) {
            if (tileCachePath.equals(etm.getCachePath())) {
                Log.d("ExportTile", "downloading cache:path:" + tileCachePath);
                return;
            }
        }

        // Adding happens only while the size is 0 to 3, so at most four exports are listed.
        if (etmodels.size() > 3) {
           return;
        }
        etmodels.add(model);

        Context context = CommonApplication.getInstance().getApplicationContext();
        String topoURl = context.getResources().getString(R.string.gravitymaster_arcgis_tileServiceURL_Topo);
        final ArcGISTiledLayer baseLayer = new ArcGISTiledLayer(topoURl);


        final ExportTileCacheTask exportTileCacheTask = new ExportTileCacheTask(baseLayer.getUri());
        exportTileCacheTask.setCredential(MapHelper.getUserCredentials(context));
        // scaleLevel holds the map's scale (the callers set getMapScale()); it and one less take
        // the tile levels either side of it, e.g. 30000 gives levels 15 and 16.
        double highLevel = model.getScaleLevel();
        double lowLevel = highLevel - 1;

        final ListenableFuture<ExportTileCacheParameters> createAsyncAnswer = exportTileCacheTask.createDefaultExportTileCacheParametersAsync(model.getExtentForTPK(), highLevel, lowLevel);
        createAsyncAnswer.addDoneListener(()->{
            try {
                createTileCache(createAsyncAnswer.get(), exportTileCacheTask, tileCachePath);
            } catch (InterruptedException e) {
                e.printStackTrace();
                etmodels.remove(model);
                if (callback != null) {
                    callback.onResult(false);
                }
            } catch (ExecutionException e) {
                e.printStackTrace();
                etmodels.remove(model);
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        });
    }

    /**
     * Writes the tile package to tileCachePath. The done listener logs the result, reports it to
     * the callback and then drops the path from etmodels.
     */
    private void createTileCache(ExportTileCacheParameters exportTileCacheParameters, ExportTileCacheTask exportTileCacheTask, String tileCachePath) {

        // create a job to export tiles, specifying the parameters and a path to a TPK file
        final ExportTileCacheJob job = exportTileCacheTask.exportTileCache(exportTileCacheParameters, tileCachePath);

        // start the job
        job.start();

        job.addJobDoneListener(()->
        {
            if (job.getResult() != null) {
                TileCache tc = job.getResult();
                Log.d("___ExportTile", "Completed ThreadId" + Thread.currentThread().getId() + ":path:" + tc.getPath() + ":tileCachePath:" + tileCachePath);
            } else {
                Log.d("___ExportTile", "Tile cache job result null. File size may be too big.");
            }
            if (callback != null) {
                callback.onResult(job.getResult() != null);
            }

            // the job is finished, so drop its entry from the list of running downloads
            if (etmodels != null) {
                // Returns right after remove so the loop never continues over the modified list.
                for (ExportTileCacheModel etm : etmodels) {
                    if (tileCachePath.equals(etm.getCachePath())) {
                        etmodels.remove(etm);
                        return;
                    }
                }
            }
        });
    }
}
