package com.dradania.gshockplus2.ext.frogman.data.datasource;

import android.location.Location;

/**
 * LocationSourceOutput:SourceOutput
 */
public interface LocationSourceOutput {

    /**
     * 位置情報設定
     * @param location 現在地
     */
    void setLocation(Location location);
}
