/*
 * Callback that receives each location delivered, possibly several for one request.
 */
package com.dradania.gshockplus2.ext.rangeman.data.datasource;

import android.location.Location;

/**
 * LocationSourceOutputです。
 */
public interface LocationSourceOutput {
    void setLocation(Location location);
}
