/*
 * Declares the getter and setter pairs Realm uses for an activity record linked to an
 * MDWDeviceEntity. It holds an int id, long nowStatus and timeZone, time, start and end dates,
 * title and country code, two boolean flags, two lists of MDWPhotoEntity, and a course list of
 * MDWNodeEntity.
 */
package io.realm;

import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWDeviceEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWNodeEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity;

public interface MDWActivityEntityRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public long realmGet$nowStatus();
    public void realmSet$nowStatus(long value);
    public MDWDeviceEntity realmGet$device();
    public void realmSet$device(MDWDeviceEntity value);
    public java.util.Date realmGet$time();
    public void realmSet$time(java.util.Date value);
    /**
     * start_time and end_time use underscores, unlike startTime and endTime in
     * FMDivingLogEntityRealmProxyInterface, and each accessor name follows its own field's
     * spelling.
     */
    public java.util.Date realmGet$start_time();
    public void realmSet$start_time(java.util.Date value);
    public java.util.Date realmGet$end_time();
    public void realmSet$end_time(java.util.Date value);
    public long realmGet$timeZone();
    public void realmSet$timeZone(long value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$countryCode();
    public void realmSet$countryCode(String value);
    public boolean realmGet$changeDate();
    public void realmSet$changeDate(boolean value);
    public RealmList<MDWPhotoEntity> realmGet$photos();
    public void realmSet$photos(RealmList<MDWPhotoEntity> value);
    public RealmList<MDWPhotoEntity> realmGet$selectedPhotos();
    public void realmSet$selectedPhotos(RealmList<MDWPhotoEntity> value);
    public boolean realmGet$GPSSaved();
    public void realmSet$GPSSaved(boolean value);
    /**
     * course is a RealmList, so its MDWNodeEntity elements keep their order.
     */
    public RealmList<MDWNodeEntity> realmGet$course();
    public void realmSet$course(RealmList<MDWNodeEntity> value);
}
