/*
 * Splits the current device's activity list into pages of MAX entries and sends one page, plus the
 * total count, to a callback. The device is resolved from the device name saved in settings. When
 * no device is found, loadData returns without calling the callback and count returns 0.
 */
package com.dradania.gshockplus2.ext.rangeman.data.datasource.myactivity.list;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWActivitySource;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWDeviceSource;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWSettingSource;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWActivityEntity;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWDeviceEntity;

import java.util.List;

/*
 * File name   : RMWMyActivityListSource.java
 * Function    : My Activity list 作成用クラス
 */
public class RMWMyActivityListSource {

    /**
     * Number of activities per page.
     */
    private static final int MAX = 3;

    RMWMyActivityListSourceOutput callback;

    public RMWMyActivityListSource(RMWMyActivityListSourceOutput callback) {
        this.callback = callback;
    }

    public static boolean deleteData(List<Integer> idList) {
        return true;
    }

    /**
     * Pages are 1-based. With 4 activities, page 2 gives start 3 and end 6, which is clipped to 4,
     * so subList(3, 4) holds one entry. Page must be at least 1, and start must not be greater
     * than count; otherwise subList throws IndexOutOfBoundsException.
     */
    public void loadData(int page) {
        _Log.d("loadData:page:" + page);
        String deviceName = RMWSettingSource.getInstance().getDeviceName();
        RMWDeviceEntity rmwDeviceEntity = new RMWDeviceSource().getDevice(deviceName);
        if (rmwDeviceEntity == null) return;
        List<RMWActivityEntity> entity = RMWActivitySource.list(rmwDeviceEntity);
        int count = entity.size();
        int start = (page - 1) * MAX;
        int end = start + MAX;
        if(count < end) end = count;
        _Log.d("page:" + page + ",from:" + start + ",until:" + end);
        // The second argument is the total number of activities, not the size of this page, so the
        // receiver can work out how many pages there are.
        if (callback != null) callback.setRMWActivityEntityList(entity.subList(start, end),
                count);
    }

    /**
     * Counts all activities for the current device through the store, rather than loading the full
     * list.
     */
    public static int count() {
        String deviceName = RMWSettingSource.getInstance().getDeviceName();
        RMWDeviceEntity device = new RMWDeviceSource().getDevice(deviceName);
        if (device == null) {
            _Log.d("device:null");
            return 0;
        }
        _Log.d("device:" + device.getName());
        return RMWActivitySource.count(device);
    }
}
