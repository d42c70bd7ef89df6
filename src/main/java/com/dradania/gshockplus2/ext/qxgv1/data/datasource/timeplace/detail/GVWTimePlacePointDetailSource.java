/*
 * Loads one stored point by id from GVWPointSource and hands it to the output callback given at
 * construction.
 */
package com.dradania.gshockplus2.ext.qxgv1.data.datasource.timeplace.detail;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.qxgv1.data.datasource.GVWPointSource;
import com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWPointEntity;

public class GVWTimePlacePointDetailSource {

    private GVWTimePlacePointDetailSourceOutput callback = null;

    public GVWTimePlacePointDetailSource(GVWTimePlacePointDetailSourceOutput callback) {
        this.callback = callback;
    }

    public void loadData(int id) {

        _Log.d("loadData:page:" + id);

        GVWPointEntity entity = null;

        // An id of -1 selects the most recent point via findLast instead of a lookup by id.
        if (id == -1) {
            entity = GVWPointSource.findLast();
        } else {
            entity = GVWPointSource.find(id);
        }

        // With no callback the loaded entity is discarded.
        if ( this.callback != null ) {
            this.callback.setGVWPointEntity(entity);
        }

    }

}
