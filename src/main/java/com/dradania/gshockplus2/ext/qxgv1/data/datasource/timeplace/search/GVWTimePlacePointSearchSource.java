/*
 * Loads the stored points of the device named in settings and passes the list to the output
 * callback, with no demo-mode filtering and no count.
 */
package com.dradania.gshockplus2.ext.qxgv1.data.datasource.timeplace.search;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.qxgv1.data.datasource.GVWDeviceSource;
import com.dradania.gshockplus2.ext.qxgv1.data.datasource.GVWPointSource;
import com.dradania.gshockplus2.ext.qxgv1.data.datasource.GVWSettingSource;
import com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWDeviceEntity;
import com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWPointEntity;

import java.util.List;

public class GVWTimePlacePointSearchSource {

    private GVWTimePlacePointListSearchOutput callback = null;

    public GVWTimePlacePointSearchSource(GVWTimePlacePointListSearchOutput callback) {
        this.callback = callback;
    }

    /**
     * The page argument is only logged and is not passed to GVWPointSource.list.
     */
    public void loadData(int page) {

        _Log.d("loadData:page:" + page);

        GVWSettingSource setting = GVWSettingSource.getInstance();
        String deviceName = setting.getDeviceName();

        GVWDeviceSource deviceSource = new GVWDeviceSource();
        GVWDeviceEntity device = deviceSource.getDevice(deviceName);

        // When no device has the saved name, the callback is never called, so the caller gets no
        // empty-list signal.
        if ( device == null ) {
            return;
        }

        List<GVWPointEntity> list = GVWPointSource.list(device);

        _Log.d("count:" + list.size());

        if ( this.callback != null ) {
            this.callback.setGVWPointEntityList(list);
        }

    }

}
