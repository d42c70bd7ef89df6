/*
 * Loads the stored points of the device whose name is saved in settings and passes them, with a
 * count, to the output callback. The page overload returns the device's point list, or in demo
 * mode a single chosen point. The category overload asks GVWPointSource for points in a category
 * and date range. When no device matches the saved name, neither overload calls the callback.
 */
package com.dradania.gshockplus2.ext.qxgv1.data.datasource.timeplace.list;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.qxgv1.data.datasource.GVWDeviceSource;
import com.dradania.gshockplus2.ext.qxgv1.data.datasource.GVWPointSource;
import com.dradania.gshockplus2.ext.qxgv1.data.datasource.GVWSettingSource;
import com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWDeviceEntity;
import com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWPointEntity;
import com.dradania.gshockplus2.ext.qxgv1.xamarin.WatchIFReceptor;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GVWTimePlacePointListSource {

    private GVWTimePlacePointListSourceOutput callback = null;

    public GVWTimePlacePointListSource(GVWTimePlacePointListSourceOutput callback) {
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

        if ( device == null ) {
            return;
        }

        List<GVWPointEntity> list = GVWPointSource.list(device);
        // Holds the number of points; only the non-demo path passes it on as the count.
        int maxPage = list.size();

        if(GVWSettingSource.getInstance().isDemoMode()) {
            List<GVWPointEntity> demoDataList = new ArrayList<>();
            // A GST-B400 watch keeps the first point with a non-empty title, and any other watch
            // keeps the first point with an empty title. The callback then gets a one-element list
            // and count 1. A null title counts as non-empty here. If nothing matches, the callback
            // is never called.
            if("GST-B400".equals(WatchIFReceptor.nowWatchName)) {
                for(GVWPointEntity data : list) {
                    if (!"".equals(data.getTitle())) {
                        demoDataList.add(data);
                        // The return ends the loop at the first match; with no callback the loop
                        // instead collects every match and delivers nothing.
                        if (this.callback != null) {
                            this.callback.setGVWPointEntityList(demoDataList, demoDataList.size());
                            return;
                        }
                    }
                }
            }
            else{
                for(GVWPointEntity data : list) {
                    if ("".equals(data.getTitle())) {
                        demoDataList.add(data);
                        if (this.callback != null) {
                            this.callback.setGVWPointEntityList(demoDataList, demoDataList.size());
                            return;
                        }
                    }
                }
            }
        }
        else {
            _Log.d("count:" + maxPage);
            if (this.callback != null) {
                this.callback.setGVWPointEntityList(list, maxPage);
            }
        }
    }

    public void loadData(String category, Date start, Date end) {

        GVWSettingSource setting = GVWSettingSource.getInstance();
        String deviceName = setting.getDeviceName();

        GVWDeviceSource deviceSource = new GVWDeviceSource();
        GVWDeviceEntity device = deviceSource.getDevice(deviceName);

        if ( device == null ) {
            return;
        }

        List<GVWPointEntity> list = GVWPointSource.findList(device, category, start, end);

        int maxPage = list.size();

        _Log.d("count:" + maxPage);

        if ( this.callback != null ) {
            this.callback.setGVWPointEntityList(list, maxPage);
        }

    }

}
