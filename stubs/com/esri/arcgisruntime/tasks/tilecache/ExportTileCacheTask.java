/* Stand-in for ArcGIS Runtime's ExportTileCacheTask: makes export parameters and jobs for a tiled service; nothing is downloaded. */
package com.esri.arcgisruntime.tasks.tilecache;

import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.concurrent.ResultFuture;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.security.UserCredential;

public class ExportTileCacheTask {
    private final String uri;
    private UserCredential credential;

    public ExportTileCacheTask(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    /**
     * The credential is only stored and never sent anywhere, unlike ArcGIS Runtime, which uses it
     * to authenticate to a secured service.
     */
    public void setCredential(UserCredential credential) {
        this.credential = credential;
    }

    public ListenableFuture<ExportTileCacheParameters> createDefaultExportTileCacheParametersAsync(Geometry areaOfInterest,
            double minScale, double maxScale) {
        return ResultFuture.of(() -> new ExportTileCacheParameters(areaOfInterest, minScale, maxScale));
    }

    public ExportTileCacheJob exportTileCache(ExportTileCacheParameters parameters, String downloadFilePath) {
        return new ExportTileCacheJob(parameters, downloadFilePath);
    }
}
