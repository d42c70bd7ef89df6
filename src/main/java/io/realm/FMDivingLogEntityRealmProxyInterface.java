/*
 * Declares the getter and setter pairs Realm uses for a diving log record. The record holds int
 * ids and a group number, start, end, created and updated dates, title, memo and country code
 * text, and two lists of FMPhotoEntity. Both lists have the same element type, and nothing here
 * ties one list to the other.
 */
package io.realm;

import com.dradania.gshockplus2.ext.frogman.data.entity.FMPhotoEntity;

public interface FMDivingLogEntityRealmProxyInterface {
    public int realmGet$logId();
    public void realmSet$logId(int value);
    /**
     * The name is lowercase deviceid here but deviceId in DeviceEntityRealmProxyInterface, so
     * callers must use each interface's exact spelling.
     */
    public int realmGet$deviceid();
    public void realmSet$deviceid(int value);
    public int realmGet$groupNum();
    public void realmSet$groupNum(int value);
    public java.util.Date realmGet$startTime();
    public void realmSet$startTime(java.util.Date value);
    public java.util.Date realmGet$endTime();
    public void realmSet$endTime(java.util.Date value);
    public java.util.Date realmGet$created();
    public void realmSet$created(java.util.Date value);
    public java.util.Date realmGet$updated();
    public void realmSet$updated(java.util.Date value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$memo();
    public void realmSet$memo(String value);
    public String realmGet$countryCode();
    public void realmSet$countryCode(String value);
    public RealmList<FMPhotoEntity> realmGet$photos();
    public void realmSet$photos(RealmList<FMPhotoEntity> value);
    public RealmList<FMPhotoEntity> realmGet$selectedPhotos();
    public void realmSet$selectedPhotos(RealmList<FMPhotoEntity> value);
}
