/*
 * Gives Realm getter and setter pairs for a point record linked to a GVWDeviceEntity. It holds an
 * int id, double lat and lng, title, address, country code and memo Strings, and a datetime.
 */
package io.realm;

import com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWDeviceEntity;

public interface GVWPointEntityRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    /**
     * GVWHistoryEntityRealmProxyInterface links to the same GVWDeviceEntity type, so points and
     * history records can refer to one device record.
     */
    public GVWDeviceEntity realmGet$device();
    public void realmSet$device(GVWDeviceEntity value);
    public double realmGet$lat();
    public void realmSet$lat(double value);
    public double realmGet$lng();
    public void realmSet$lng(double value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$address();
    public void realmSet$address(String value);
    public String realmGet$countryCode();
    public void realmSet$countryCode(String value);
    public String realmGet$memo();
    public void realmSet$memo(String value);
    public java.util.Date realmGet$datetime();
    public void realmSet$datetime(java.util.Date value);
}
