/*
 * Splits the current device's point list into pages of MAX entries and sends one page, plus the
 * total count, to a callback. The device is resolved from the device name saved in settings. When
 * no device is found, loadData returns without calling the callback and count returns 0.
 */
package com.dradania.gshockplus2.ext.rangeman.data.datasource.myactivity.list;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWDeviceSource;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWPointSource;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWSettingSource;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWDeviceEntity;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPointEntity;

import java.util.List;

/*
 * File name   : RMWMyPointListSource.java
 * Function    : My Point list 作成用クラス
 */
public class RMWMyPointListSource {

    /**
     * Number of points per page.
     */
    private static final int MAX = 6;

    RMWMyPointListSourceOutput callback;

    public RMWMyPointListSource(RMWMyPointListSourceOutput callback) {
        this.callback = callback;
    }

    /**
     * Passes a list built elsewhere straight to the callback, without paging it.
     */
    public void setMyPointModelList(List<RMWPointEntity> entityList, int totalCount) {
        if (callback != null) callback.setRMWPointEntityList(entityList, totalCount);
    }

    /**
     * Pages are 1-based. With 8 points, page 2 gives start 6 and end 12, which is clipped to 8, so
     * subList(6, 8) holds two entries. Page must be at least 1, and start must not exceed count,
     * or subList throws IndexOutOfBoundsException.
     */
    public void loadData(int page) {
        _Log.d("loadData:page:" + page);
        String deviceName = RMWSettingSource.getInstance().getDeviceName();
        RMWDeviceEntity rmwDeviceEntity = new RMWDeviceSource().getDevice(deviceName);
        if (rmwDeviceEntity == null) return;
        int start = (page - 1) * MAX;
        int end = start + MAX;
        List<RMWPointEntity> entity = RMWPointSource.list(rmwDeviceEntity);
        int count = entity.size();
        if(count < end) end = count;
        // The second argument is the total number of points, not the size of this page.
        if (callback != null) callback.setRMWPointEntityList(entity.subList(start, end), count);
    }

    /**
     * Counts the current device's points through the store, without loading the list.
     */
    public static int count() {
        String deviceName = RMWSettingSource.getInstance().getDeviceName();
        RMWDeviceEntity device = new RMWDeviceSource().getDevice(deviceName);
        if (device == null) {
            _Log.d("device:null");
            return 0;
        }
        _Log.d("device:" + device.getName());
        return RMWPointSource.count(device);
    }
}
