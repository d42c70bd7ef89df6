/*
 * Declares Realm getter and setter pairs for a diving point record. The record holds int ids, log
 * type and group number, start, end and time dates, text fields, and a boolean deleteFlg.
 */
package io.realm;

public interface FMDivingPointEntityRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public int realmGet$deviceid();
    public void realmSet$deviceid(int value);
    public int realmGet$logType();
    public void realmSet$logType(int value);
    public int realmGet$groupNum();
    public void realmSet$groupNum(int value);
    public java.util.Date realmGet$start();
    public void realmSet$start(java.util.Date value);
    public java.util.Date realmGet$end();
    public void realmSet$end(java.util.Date value);
    public java.util.Date realmGet$time();
    public void realmSet$time(java.util.Date value);
    /**
     * latlngalt is a single String rather than separate numbers, so any splitting of its parts
     * happens outside this interface.
     */
    public String realmGet$latlngalt();
    public void realmSet$latlngalt(String value);
    public String realmGet$memo();
    public void realmSet$memo(String value);
    public String realmGet$countryCode();
    public void realmSet$countryCode(String value);
    public boolean realmGet$deleteFlg();
    public void realmSet$deleteFlg(boolean value);
}
