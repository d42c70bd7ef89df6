/*
 * Seeds the local Realm database with sample points for the device named DEMO_DEVICE_ID.
 * initializeDemoData switches the stored device setting to that name and looks the device up. It
 * writes the sample points only when that device has no points yet, then restores the previous
 * setting. The sample values come from parallel arrays of a GVWDemoDataOutput and are written in
 * one transaction, so a batch is saved whole or not at all.
 */
package com.dradania.gshockplus2.ext.qxgv1.data.datasource;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.qxgv1.data.datasource.demo.GVWDemoData2;
import com.dradania.gshockplus2.ext.qxgv1.data.datasource.demo.GVWDemoDataOutput;
import com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWDeviceEntity;
import com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWPointEntity;

import io.realm.Realm;

import java.util.Date;

public class GVWDemoDataSource {
    public static long demoTimeZone = 9 * 60 * 60 * 1000;

    public void initializeDemoData(){

        _Log.d("initializeDemoData");

        // The current name is kept so it can be written back after the demo work.
        String orgDevice = GVWSettingSource.getInstance().getDeviceName();
        GVWSettingSource.getInstance().setDeviceName("DEMO_DEVICE_ID");

        GVWDeviceSource deviceSource = new GVWDeviceSource();
        // The demo device must already be registered, since getDevice returns null for an unknown
        // name.
        GVWDeviceEntity device = deviceSource.getDevice("DEMO_DEVICE_ID");

        String deviceName = device.getName();
        _Log.d(deviceName + "");

        if(checkDemoData(device)){
            createGVWPointDemoData(new GVWDemoData2(), device);
        }

        // 現在人機デバイス名を戻す
        GVWSettingSource.getInstance().setDeviceName(orgDevice);
    }

    // 初回登録時の保存完了データがない場合　demoデータを追加
    public boolean checkDemoData(GVWDeviceEntity device){
        // True only for a count of zero or less, so demo data is added once and later runs leave
        // existing points alone.
        long count = GVWPointSource.count(device);
        return (count <= 0);
    }

    public void createGVWPointDemoData(GVWDemoDataOutput data, GVWDeviceEntity device) {
        Realm realm = null;
        try {
            double[] lons = data.getLon();
            double[] lats = data.getLat();
            String[] titles = data.getTitle();
            String[] memos = data.getMemos();
            String[] countoryCode = data.getCountoryCode();
            String[] address = data.getAddress();
            long[] dateTimes = data.getDateTime();

            realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            // The loop length comes from lons. Every other array must be at least as long, or the
            // index error is caught below and the whole batch is rolled back.
            for (int i = 0, l = lons.length; i < l; i++) {
                GVWPointEntity point = GVWPointSource.create();
                point.setDevice(device);
                _Log.d("" + device.getName());

                point.setLng(lons[i]);
                point.setLat(lats[i]);
                point.setTitle(titles[i]);
                point.setMemo(memos[i]);
                point.setCountryCode(countoryCode[i]);
                point.setAddress(address[i]);

                long dateTime = dateTimes[i];
                // Stored times are in seconds and Date takes milliseconds, so a value of 1 becomes
                // 1000 ms.
                Date date = new Date(dateTime*1000);
                point.setDatetime(date);

                // copyToRealmOrUpdate inserts the point, or overwrites a stored object with the
                // same primary key.
                realm.copyToRealmOrUpdate(point);
            }
            realm.commitTransaction();
        } catch (Exception e) {
            _Log.d(e.getMessage());
            if (realm != null) {
                // Cancelling drops every point added in this batch, so a failure leaves the
                // database unchanged.
                realm.cancelTransaction();
            }
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
    }
}
