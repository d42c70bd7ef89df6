/*
 * Gets true when a tile export job yields a cache, and false otherwise.
 */
package com.dradania.gshockplus2.ext.frogman.data.datasource;

public interface ExportTileCacheSourceOutput {

    void onResult(boolean ok);

}
