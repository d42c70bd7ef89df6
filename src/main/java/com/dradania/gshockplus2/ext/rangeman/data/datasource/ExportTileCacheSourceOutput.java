/*
 * Callback through which the tile export reports true when a tile cache was produced and false
 * otherwise.
 */
package com.dradania.gshockplus2.ext.rangeman.data.datasource;

/**
 * ExportTileCacheSourceOutputです。
 */
public interface ExportTileCacheSourceOutput {
    void onResult(boolean successful);
}
