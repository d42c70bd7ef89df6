/*
 * Gives Realm getter and setter pairs for a GVW device record: an int id, a name and one time.
 */
package io.realm;

public interface GVWDeviceEntityRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public java.util.Date realmGet$time();
    public void realmSet$time(java.util.Date value);
}
