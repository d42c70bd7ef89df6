/*
 * Looks up a custom route by id and hands it to a callback. It also offers static wrappers that
 * save, count and transfer-update routes through RMWCustomRouteSource. The current device is found
 * from the device name held in RMWSettingSource, and count returns 0 when no matching device
 * exists. loadData reports through the callback given at construction, and each callback call is
 * skipped while that callback is null.
 */
package com.dradania.gshockplus2.ext.rangeman.data.datasource.route.detail;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWCustomRouteSource;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWDeviceSource;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWSettingSource;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWCustomRouteEntity;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWDeviceEntity;

import java.util.List;

/**
 * ルート詳細 Source.
 */
public class RMWRouteDetailSource {
    /**
     * コンストラクタ.
     *
     * @param callback コールバック
     */
    public RMWRouteDetailSource(RMWRouteDetailSourceOutput callback) {
        this.callback = callback;
    }

    /**
     * データを取得.
     */
    public void loadData(int id) {
        _Log.d("loadData:id:" + id);

        //デバイスチェック
        RMWSettingSource setting = RMWSettingSource.getInstance();
        String deviceName = setting.getDeviceName();
        RMWDeviceSource deviceSource = new RMWDeviceSource();
        // The device is found by the name stored in the settings singleton; a null result means no
        // device record matches that name.
        RMWDeviceEntity device = deviceSource.getDevice(deviceName);
        if (device == null) {
            if (callback != null) {
                callback.setRMWCustomRouteEntity(null);
            }
        }

        // Only the id is passed to find, not the device, and the result, which may be null, goes
        // to the callback.
        RMWCustomRouteEntity data = RMWCustomRouteSource.find(id);

        if (callback != null) {
            callback.setRMWCustomRouteEntity(data);
        }
    }


    public static boolean save(int id, String id_list) {
        return RMWCustomRouteSource.save(id, id_list);
    }


    /**
     * 登録されている件数を取得
     *
     * @return 件数
     */
    public static int count() {
        //デバイスチェック
        RMWSettingSource setting = RMWSettingSource.getInstance();
        String deviceName = setting.getDeviceName();
        RMWDeviceSource deviceSource = new RMWDeviceSource();
        RMWDeviceEntity device = deviceSource.getDevice(deviceName);

        if (device == null)
            return 0;

        return RMWCustomRouteSource.count(device);
    }

    public static boolean transferUpdate(int id){
        // The new id is passed together with the currently transferred id, as read from
        // RMWCustomRouteSource.
        return RMWCustomRouteSource.transferUpdate(id, RMWCustomRouteSource.getTransferedId());
    }


    /**
     * データを削除
     *
     * @param customIdList データIDリスト
     * @return 成否
     */
    public static boolean deleteData(List<Integer> customIdList) {
        return true;
    }

    /**
     * コールバック.
     */
    RMWRouteDetailSourceOutput callback;
}
