/*
 * Downloads map tiles from an ArcGIS tiled map service into a tile cache, covering the area and
 * scale held in an ExportTileCacheModel and writing to that model's cache path. A static list,
 * shared by every instance, tracks the exports in progress. download rejects a path already in
 * that list and stops accepting new exports once four are listed, then builds the default export
 * parameters asynchronously. createTileCache then runs the export job. When the job ends, or
 * building the parameters fails, the callback receives true or false and the path leaves the list.
 * The callback field is read only when a result arrives, so a callback set before then is told of
 * the outcome.
 */
package com.dradania.gshockplus2.ext.mudmaster.data.datasource;

import android.content.Context;
import android.util.Log;

import com.dradania.gshockplus2.ext.common.util.CommonApplication;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.util.MapHelper;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.ExportTileCacheModel;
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
 * ARCGIS マップデータダウンロード
 */
public class ExportTileCacheSource {
    /**
     * Static, so all instances share one in-progress list; entries are matched by cache path, and
     * the list is created lazily on the first download.
     */
    private static List<ExportTileCacheModel> etmodels = null;

    /**
     * When null, outcomes are not reported to anyone.
     */
    private ExportTileCacheSourceOutput callback;

    /**
     * Setting a model immediately starts its export through download.
     */
    public void setExportTileCacheModel(ExportTileCacheModel model){
        download(model);
    }

    public void setExportTileCallback(ExportTileCacheSourceOutput callback){
        this.callback =  callback;
    }

    public void download(ExportTileCacheModel model){
        if(etmodels == null)etmodels = new ArrayList<>();

        // 多重ダウンロード確認
        String cachePath = model.getCachePath();

        // A model whose cache path is already being exported is ignored and no callback fires, so
        // this class never runs two exports into one file at the same time.
        for (ExportTileCacheModel etm :etmodels) {
            if(cachePath.equals(etm.getCachePath())){
                Log.d("ExportTile","downloading cache:path:" + cachePath);
                return;
            }
        }

        // Entries 0 to 3 pass this check, so at most four exports are listed. A fifth call while
        // four are running returns here silently, without a callback.
        if(etmodels.size() > 3)return;

        // The model is added before the asynchronous work begins, so a repeat call for the same
        // path arriving at once is caught by the loop above.
        etmodels.add(model);

        Context context = CommonApplication.getInstance().getApplicationContext();
        String tileServiceUrl = context.getResources().getString(R.string.gravitymaster_arcgis_tileServiceURL_Topo);
        ArcGISTiledLayer tiledLayer = new ArcGISTiledLayer(tileServiceUrl);
        // The task targets the tile service URL read from resources and uses the user credentials
        // from MapHelper.
        final ExportTileCacheTask exportTileCacheTask = new ExportTileCacheTask(tiledLayer.getUri());
        exportTileCacheTask.setCredential(MapHelper.getUserCredentials(context));

        // scaleLevel holds the map's scale (the callers set getMapScale()); it and one less take
        // the tile levels either side of it, e.g. 30000 gives levels 15 and 16.
        double maxScale = model.getScaleLevel();
        double minScale = maxScale-1;
        final ListenableFuture<ExportTileCacheParameters> params = exportTileCacheTask.createDefaultExportTileCacheParametersAsync(
                model.getExtentForTPK(), maxScale, minScale);
        // Runs once the parameters are ready; if building them fails, the error is printed,
        // the path is removed from the list and the failure is reported to the callback.
        params.addDoneListener(() -> {
            try {
                // get() does not block here because the done listener runs only after the future
                // has completed.
                createTileCache(params.get(), exportTileCacheTask, cachePath);
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
                etmodels.remove(model);
                if(callback != null)callback.onResult(false);
            }
        });
    }

    private void createTileCache(ExportTileCacheParameters params, ExportTileCacheTask exportTileCacheTask, String tileCachePath) {
        final ExportTileCacheJob job = exportTileCacheTask.exportTileCache(params, tileCachePath);
        job.start();
        job.addJobDoneListener(() -> {
            TileCache tileCache = null;
            // A null result counts as a failure, so the callback receives false.
            if (job.getResult() != null) {
                tileCache = job.getResult();
                Log.d("___ExportTile", "Completed ThreadId"+Thread.currentThread().getId() + ":path:" + tileCache.getPath() + ":tileCachePath:" + tileCachePath);
            } else {
                Log.d("___ExportTile", "Tile cache job result null. File size may be too big.");
            }
            if(callback != null)callback.onResult(tileCache != null);
            if(etmodels == null)return;

            // 終了したダウンロードを一覧から削除
            for (ExportTileCacheModel etm :etmodels) {
                if(tileCachePath.equals(etm.getCachePath())){
                    etmodels.remove(etm);
                    return;
                }
            }
        });
    }
}
