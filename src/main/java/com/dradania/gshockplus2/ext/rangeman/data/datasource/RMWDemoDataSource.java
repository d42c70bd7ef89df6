/*
 * Seeds Realm with demo activities and point memories for a fixed demo device, built from three
 * demo data sets. initializeDemoData temporarily sets the stored device name to the demo id and
 * looks up that device. Only when it has no activities yet does it run createActivityDemoData and
 * then createPointMemoryDemoData for each set. Each of those methods opens its own default Realm
 * instance and writes in one transaction, cancelling it on any exception and closing the instance
 * in finally. The previous device name is written back at the end.
 */
package com.dradania.gshockplus2.ext.rangeman.data.datasource;

import android.content.Context;

import com.dradania.gshockplus2.ext.common.util.ObbUtil;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.demo.RMWDemoData1;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.demo.RMWDemoData2;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.demo.RMWDemoData3;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.demo.RMWDemoDataOutput;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWActivityEntity;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWDeviceEntity;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWNodeEntity;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPhotoEntity;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPointEntity;

import io.realm.Realm;
import io.realm.RealmList;

import java.util.Date;

public class RMWDemoDataSource {

    public RMWDemoDataSource() {
    }

    public void initializeDemoData(Context context) {
        // 初回起動チェック
        String did = RMWSettingSource.getInstance().getDeviceName();
        RMWSettingSource.getInstance().setDeviceName("DEMO_DEVICE_ID");
        // getDevice returns null if no device with this name is stored.
        RMWDeviceEntity device = new RMWDeviceSource().getDevice("DEMO_DEVICE_ID");
        // Seeding happens only when the demo device has no activities, so calling this again does
        // not duplicate the demo data.
        if(checkDemoData(device)) {
            // Sets are written in the order 3, 2, 1; each set becomes one activity plus its point
            // memories.
            RMWDemoDataOutput[] demoDataOutputs = { new RMWDemoData3() , new RMWDemoData2(), new RMWDemoData1()};
            for (RMWDemoDataOutput demoDataOutput : demoDataOutputs) {
                // The time-zone argument is 9 * 60 * 60 * 1000 = 32,400,000 ms, a nine-hour offset
                // stored as-is on every demo activity and point.
                createActivityDemoData(demoDataOutput, device, 9 * 60 * 60 * 1000, context);
                createPointMemoryDemoData(demoDataOutput, device, 9 * 60 * 60 * 1000);
            }
        }
        RMWSettingSource.getInstance().setDeviceName(did);
    }

    /**
     * True means the device has no activities, so demo data still needs to be written.
     */
    public boolean checkDemoData(RMWDeviceEntity device) {
        return !(RMWActivitySource.count(device) > 0);
    }

    /**
     * Builds one activity from a demo set: a course of nodes from the lon/lat/alt/time arrays and
     * photo records from the photo paths and ptime array. The lat, alt and time arrays must be at
     * least as long as lon, and ptime at least as long as photos.
     */
    public void createActivityDemoData(RMWDemoDataOutput demoData, RMWDeviceEntity device , long timeZone, Context context) {
        boolean isAssets = false;
        // A non-empty assets root path means photo paths are resolved through
        // ObbUtil.getAssetsPath instead of being stored as given.
        String assetsRootPath = ObbUtil.getAssetsRootPath();
        if(assetsRootPath != null && !assetsRootPath.isEmpty()){
            isAssets = true;
        }
        Realm realm = null;
        try {
            final double lon[] = demoData.getLon();
            final double lat[] = demoData.getLat();
            final double alt[] = demoData.getAlt();
            final long time[] = demoData.getTime();
            final long ptime[] = demoData.getPTime();
            final String photos[] = demoData.getPhotoPaths();
            final String title = demoData.getGroupTitle();
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            RMWActivityEntity activity = RMWActivitySource.create();
            activity.setDevice(device);
            // Nodes stay unmanaged objects in a plain list; copyToRealmOrUpdate stores them
            // together with the activity.
            RealmList<RMWNodeEntity> course = new RealmList<>();
            for (int i = 0; i < lon.length; i++) {
                RMWNodeEntity node = new RMWNodeEntity();
                node.setLng(lon[i]);
                node.setLat(lat[i]);
                node.setAlt(alt[i]);
                node.setTemp(30.0d);
                node.setPress(1000.0);
                // Demo times are in seconds and are stored in milliseconds, e.g. 1,500,000,000
                // becomes 1,500,000,000,000.
                node.setTime(time[i]*1000);
                course.add(node);
            }
            RealmList<RMWPhotoEntity> allPhotos = new RealmList<>();
            RealmList<RMWPhotoEntity> selectedPhotos = new RealmList<>();
            for (int i = 0; i < photos.length; i++) {
                // Photos, unlike nodes, are created as managed objects inside the open
                // transaction.
                RMWPhotoEntity pt = realm.createObject(RMWPhotoEntity.class);
                pt.setTime(ptime[i]*1000);
                if(isAssets){
                    pt.setPath(ObbUtil.getAssetsPath(context, photos[i], false));
                }else {
                    pt.setPath(photos[i]);
                }
                // The id is the same millisecond value as the photo time, so two photos with equal
                // ptime values get the same id.
                pt.setId(ptime[i]*1000);
                allPhotos.add(pt);
                // Every demo photo is both listed and marked as selected.
                selectedPhotos.add(pt);
            }
            activity.setPhotos (allPhotos);
            activity.setSelectedPhotos(selectedPhotos);
            activity.setCourse(course);
            activity.setTitle(title);
            activity.setCountryCode("OTH");
            activity.setTimeZone(timeZone);
            // Both dates come from the first course time, so an empty time array throws here and
            // the catch discards the whole activity.
            activity.setLogHeaderdate(new Date(time[0]*1000));
            activity.setDate(new Date(time[0]*1000));
            realm.copyToRealmOrUpdate(activity);
            realm.commitTransaction();
        } catch (Exception e) {
            // Failures are only logged; no partial activity is kept because the transaction is
            // cancelled.
            _Log.d(e.getMessage());
            if(realm != null)
                realm.cancelTransaction();
        } finally {
            if(realm != null)
                realm.close();
        }
    }

    /**
     * Writes one point memory per entry of the lon array for the device, all in a single
     * transaction; every other point array must be at least that long.
     */
    public void createPointMemoryDemoData(RMWDemoDataOutput demoData, RMWDeviceEntity device , long timeZone) {
        Realm realm = null;
        try {
            final double lon[]      = demoData.getPLon();
            final double lat[]      = demoData.getPLat();
            final double alt[]      = demoData.getPAlt();
            final long time[]       = demoData.getPTime();
            final String titles[]   = demoData.getTitles();
            final String memos[]    = demoData.getMemos();
            final int icons[]       = demoData.getPIcon();
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            for (int i = 0; i < lon.length; i++) {
                // create assigns the current highest point id plus one.
                RMWPointEntity pointEntity = RMWPointSource.create();
                RMWNodeEntity node = new RMWNodeEntity();
                node.setLng(lon[i]);
                node.setLat(lat[i]);
                node.setAlt(alt[i]);
                node.setTemp(30.0d);
                node.setPress(1000.0);
                // Seconds to milliseconds, the same value as the point's date below.
                node.setTime(time[i] * 1000);
                pointEntity.setDate(new Date(time[i]*1000));
                pointEntity.setTitle(titles[i]);
                pointEntity.setMemo(memos[i]);
                pointEntity.setDevice(device);
                pointEntity.setIcon(icons[i]);
                pointEntity.setPoint(node);
                pointEntity.setCountryCode("OTH");
                pointEntity.setTimeZone(timeZone);
                realm.copyToRealmOrUpdate(pointEntity);
            }
            realm.commitTransaction();
        } catch (Exception e) {
            _Log.d(e.getMessage());
            if(realm != null)
                realm.cancelTransaction();
        } finally {
            if(realm != null)
                realm.close();
        }
    }
}
