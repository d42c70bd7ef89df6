/* Stand-in for ArcGIS Runtime's ExportTileCacheJob: writes the tile package file. */
package com.esri.arcgisruntime.tasks.tilecache;

import com.esri.arcgisruntime.concurrent.ResultFuture;
import com.esri.arcgisruntime.data.TileCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Start() writes the tile package file for the parameters' area (see TileCache) and then calls the done
 * listeners on the main thread; the result is the written TileCache, or null when the file could not be
 * written.
 */
public class ExportTileCacheJob {
    private final ExportTileCacheParameters parameters;
    private final String downloadFilePath;
    private final List<Runnable> doneListeners = new ArrayList<>();
    private boolean done;
    private TileCache result;
    private Exception error;

    ExportTileCacheJob(ExportTileCacheParameters parameters, String downloadFilePath) {
        this.parameters = parameters;
        this.downloadFilePath = downloadFilePath;
    }

    public boolean start() {
        // The file is built on the main thread from the parameters alone and nothing is fetched,
        // unlike ArcGIS Runtime, whose job downloads the tiles from the service in the background.
        ResultFuture.onMainThread(() -> {
            File file = new File(downloadFilePath);
            File tmp = new File(downloadFilePath + ".part");
            try {
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                try (OutputStream out = new FileOutputStream(tmp)) {
                    TileCache.write(out, parameters.getAreaOfInterest().getExtent(), parameters.getMinScale(), parameters.getMaxScale());
                }
                if (!tmp.renameTo(file)) {
                    throw new IOException("cannot write " + downloadFilePath);
                }
                result = new TileCache(downloadFilePath);
            } catch (IOException | RuntimeException e) {
                tmp.delete();
                error = e;
            }
            done = true;
            for (Runnable r : new ArrayList<>(doneListeners)) {
                r.run();
            }
            doneListeners.clear();
        });
        return true;
    }

    public void addJobDoneListener(Runnable listener) {
        if (done) {
            ResultFuture.onMainThread(listener);
        } else {
            doneListeners.add(listener);
        }
    }

    public TileCache getResult() {
        return result;
    }

    public Exception getError() {
        return error;
    }
}
