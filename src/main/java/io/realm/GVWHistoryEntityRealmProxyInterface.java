/*
 * Gives Realm getter and setter pairs for a history record that links to a GVWDeviceEntity. The
 * record also holds a modified date, int status and settings, double lat and lng, a byte-array
 * name, and a transferred flag.
 */
package io.realm;

import com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWDeviceEntity;

public interface GVWHistoryEntityRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public GVWDeviceEntity realmGet$device();
    public void realmSet$device(GVWDeviceEntity value);
    public java.util.Date realmGet$modified();
    public void realmSet$modified(java.util.Date value);
    public int realmGet$status();
    public void realmSet$status(int value);
    public double realmGet$lat();
    public void realmSet$lat(double value);
    public double realmGet$lng();
    public void realmSet$lng(double value);
    /**
     * name is a byte[] here, unlike the String name in GVWDeviceEntityRealmProxyInterface, so
     * turning it into text needs a charset chosen by the caller.
     */
    public byte[] realmGet$name();
    public void realmSet$name(byte[] value);
    public int realmGet$wtId();
    public void realmSet$wtId(int value);
    public int realmGet$dstSetting();
    public void realmSet$dstSetting(int value);
    public int realmGet$cityNo();
    public void realmSet$cityNo(int value);
    public boolean realmGet$transferred();
    public void realmSet$transferred(boolean value);
}
