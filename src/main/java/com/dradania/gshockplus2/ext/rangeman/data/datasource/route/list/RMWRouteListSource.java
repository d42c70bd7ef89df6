/*
 * Serves the current device's custom routes one page at a time, three per page, through the
 * callback given at construction. It also offers static delete and count helpers backed by
 * RMWCustomRouteSource. loadData finds the device from the name in RMWSettingSource, loads its
 * full route list, cuts out the requested page and passes that slice along with the total count.
 * When the device is not found, loadData returns without calling the callback and count returns 0.
 */
package com.dradania.gshockplus2.ext.rangeman.data.datasource.route.list;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWCustomRouteSource;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWDeviceSource;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWSettingSource;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWCustomRouteEntity;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWDeviceEntity;

import java.util.List;

/**
 * ルート一覧 Source.
 */
public class RMWRouteListSource {
    /**
     * 1ページあたりのアイテム数.
     */
    private static final int MAX = 3;

    /**
     * コンストラクタ.
     *
     * @param callback コールバック
     */
    public RMWRouteListSource(RMWRouteListSourceOutput callback) {
        this.callback = callback;
    }

    /**
     * データを取得.
     */
    public void loadData(int pageIndex) {
        _Log.d("loadData:page:" + pageIndex);

        //デバイスチェック
        RMWSettingSource setting = RMWSettingSource.getInstance();
        String deviceName = setting.getDeviceName();
        RMWDeviceSource deviceSource = new RMWDeviceSource();
        RMWDeviceEntity device = deviceSource.getDevice(deviceName);
        if (device == null) {
            return;
        }

        //取得件数
        int start = (pageIndex - 1) * MAX;
        // Pages are 1-based: page 1 covers indices 0 to 2 and page 2 covers 3 to 5; a page index
        // below 1 gives a negative start, which subList rejects.
        int end = start + MAX;

        //データ取得
        List<RMWCustomRouteEntity> list = RMWCustomRouteSource.list(device);
        int listCount = list.size();
        // The start and end are clamped to the list size so subList stays in range; with 5 routes, page 2
        // gives items 3 and 4.
        if (end > listCount) {
            end = listCount;
        }
        // A page past the end, such as page 3 of 5 routes, has its start of 6 clamped to 5 and
        // yields an empty slice.
        if (start > listCount) {
            start = listCount;
        }
        _Log.d("count:" + listCount);

        if (callback != null) {
            // subList gives a view backed by the loaded list, not a copy, and the total count is
            // passed alongside it.
            callback.setRMWCustomRouteEntityList(list.subList(start, end), listCount);
        }
    }

    /**
     * データを削除
     *
     * @param customIdList データIDリスト
     * @return 成否
     */
    public static boolean deleteData(List<Integer> customIdList) {
        return RMWCustomRouteSource.delete(customIdList);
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

    /**
     * コールバック.
     */
    RMWRouteListSourceOutput callback;
}
