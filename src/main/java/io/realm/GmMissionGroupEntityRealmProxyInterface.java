/*
 * Gives Realm getter and setter pairs for a mission group: an int groupId, created and updated
 * dates, and title, memo and country code Strings. The group holds no link to its stamps, because
 * GmGroupStampEntityRealmProxyInterface keeps that pairing.
 */
package io.realm;

public interface GmMissionGroupEntityRealmProxyInterface {
    public int realmGet$groupId();
    public void realmSet$groupId(int value);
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
}
