/*
 * Gives Realm getter and setter pairs for a photo record. Its id and time are long rather than
 * int, and createTime is a String, not a Date.
 */
package io.realm;

public interface FMPhotoEntityRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public String realmGet$path();
    public void realmSet$path(String value);
    public long realmGet$time();
    public void realmSet$time(long value);
    public String realmGet$createTime();
    public void realmSet$createTime(String value);
    public boolean realmGet$deleted();
    public void realmSet$deleted(boolean value);
}
