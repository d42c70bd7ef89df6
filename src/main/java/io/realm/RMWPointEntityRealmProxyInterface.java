/*
 * Declares get and set pairs for nine properties of a point entity. It links to an RMWDeviceEntity
 * and to an RMWNodeEntity for the position, and stores no coordinates directly. Compared with
 * MDWPointEntityRealmProxyInterface, it has a device link in place of an int deviceId and has no
 * dst, dstDiff, isMissionLog or deleteFlg.
 */
package io.realm;

import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWDeviceEntity;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWNodeEntity;

import java.util.Date;

public interface RMWPointEntityRealmProxyInterface {
    public int realmGet$id();
    public int realmGet$icon();
    public RMWDeviceEntity realmGet$device();
    public Date realmGet$date();
    public long realmGet$timeZone();
    public String realmGet$title();
    public String realmGet$memo();
    public RMWNodeEntity realmGet$point();
    public String realmGet$countryCode();
    public void realmSet$id(int value);
    public void realmSet$icon(int value);
    public void realmSet$device(RMWDeviceEntity value);
    public void realmSet$date(Date value);
    public void realmSet$timeZone(long value);
    public void realmSet$title(String value);
    public void realmSet$memo(String value);
    public void realmSet$point(RMWNodeEntity value);
    public void realmSet$countryCode(String value);
}
