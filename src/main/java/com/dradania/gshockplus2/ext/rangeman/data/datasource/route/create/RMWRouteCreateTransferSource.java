/*
 * Looks up a stored custom route by id and hands it to the callback given at construction. This
 * happens only when the device named in settings can be resolved.
 */
package com.dradania.gshockplus2.ext.rangeman.data.datasource.route.create;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWCustomRouteSource;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWDeviceSource;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWSettingSource;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWCustomRouteEntity;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWDeviceEntity;

/*
 * File name   : RMWRouteCreateTransferSource.java
 * Function    : Range man route 変換用クラス
 */
public class RMWRouteCreateTransferSource {

    RMWRouteCreateTransferSourceOutput callback;

    public RMWRouteCreateTransferSource(RMWRouteCreateTransferSourceOutput callback) {
        this.callback = callback;
    }

    public void transferData(int id) {
        _Log.d("loadData:id:" + id);

        String deviceName = RMWSettingSource.getInstance().getDeviceName();
        RMWDeviceEntity device = new RMWDeviceSource().getDevice(deviceName);
        // The device is used only as a gate here. When it is missing, the method returns silently
        // and the callback is never invoked, so the caller gets no answer at all, not even a null.
        if (device == null) return;
        RMWCustomRouteEntity entity = RMWCustomRouteSource.find(id);
        // The route from find is passed on without a null check.
        if (callback != null) callback.setRMWCustomRouteEntity(entity);

    }
}
