/*
 * Reports whether a tile-cache export produced a tile cache.
 */
package com.dradania.gshockplus2.ext.mudmaster.data.datasource;

public interface ExportTileCacheSourceOutput {
    void onResult(boolean complete);
}
