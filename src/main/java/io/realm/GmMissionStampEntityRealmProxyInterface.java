/*
 * Gives Realm getter and setter pairs for a mission stamp. It holds int stampId and deviceid,
 * time, created and updated dates, a latlngalt String, and title, memo, address and country code
 * text.
 */
package io.realm;

public interface GmMissionStampEntityRealmProxyInterface {
    public int realmGet$stampId();
    public void realmSet$stampId(int value);
    public int realmGet$deviceid();
    public void realmSet$deviceid(int value);
    public java.util.Date realmGet$time();
    public void realmSet$time(java.util.Date value);
    /**
     * Position is one latlngalt String, as in FMDivingPointEntityRealmProxyInterface, and not the
     * double lat and lng used by GVWPointEntityRealmProxyInterface.
     */
    public String realmGet$latlngalt();
    public void realmSet$latlngalt(String value);
    public java.util.Date realmGet$created();
    public void realmSet$created(java.util.Date value);
    public java.util.Date realmGet$updated();
    public void realmSet$updated(java.util.Date value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$memo();
    public void realmSet$memo(String value);
    public String realmGet$address();
    public void realmSet$address(String value);
    public String realmGet$countryCode();
    public void realmSet$countryCode(String value);
}
