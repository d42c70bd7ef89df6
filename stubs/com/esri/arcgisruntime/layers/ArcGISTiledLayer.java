/* Stand-in for ArcGIS Runtime's ArcGISTiledLayer: a tiled service URL or a local tile package; no tiles. */
package com.esri.arcgisruntime.layers;

import com.esri.arcgisruntime.data.TileCache;

/**
 * A tiled service URL or a local tile package. No tiles are fetched or drawn; a local package loads only when
 * its file is a readable tile package.
 */
public class ArcGISTiledLayer extends Layer {
    private final String uri;
    private final TileCache tileCache;

    public ArcGISTiledLayer(String uri) {
        this.uri = uri;
        this.tileCache = uri.startsWith("http:") || uri.startsWith("https:") ? null : new TileCache(uri);
    }

    public ArcGISTiledLayer(TileCache tileCache) {
        this.uri = tileCache.getPath();
        this.tileCache = tileCache;
    }

    public String getUri() {
        return uri;
    }

    @Override
    protected void checkLoadable() throws Exception {
        // Service URLs always load here; the SDK first fetches the service's metadata.
        if (tileCache != null) {
            tileCache.open();
        }
    }
}
