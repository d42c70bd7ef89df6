/*
 * Declares get and set pairs for ten properties of an activity entity, and it links to other
 * entities instead of copying their data. device points to one RMWDeviceEntity. photos,
 * selectedPhotos and course are RealmList collections of photo and node entities.
 */
package io.realm;

import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWDeviceEntity;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWNodeEntity;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPhotoEntity;

import java.util.Date;

public interface RMWActivityEntityRealmProxyInterface {
    public int realmGet$id();
    public RMWDeviceEntity realmGet$device();
    public String realmGet$countryCode();
    public Date realmGet$date();
    /**
     * logHeaderdate is a second Date stored apart from date, so the two can hold different values.
     */
    public Date realmGet$logHeaderdate();
    public String realmGet$title();
    public long realmGet$timeZone();
    /**
     * photos and selectedPhotos share an element type, so the same photo object can sit in both
     * lists. Each setter takes a whole RealmList.
     */
    public RealmList<RMWPhotoEntity> realmGet$photos();
    public RealmList<RMWPhotoEntity> realmGet$selectedPhotos();
    public RealmList<RMWNodeEntity> realmGet$course();
    public void realmSet$id(int value);
    public void realmSet$device(RMWDeviceEntity value);
    public void realmSet$countryCode(String value);
    public void realmSet$date(Date value);
    public void realmSet$logHeaderdate(Date value);
    public void realmSet$title(String value);
    public void realmSet$timeZone(long value);
    public void realmSet$photos(RealmList<RMWPhotoEntity> value);
    public void realmSet$selectedPhotos(RealmList<RMWPhotoEntity> value);
    public void realmSet$course(RealmList<RMWNodeEntity> value);
}
