/*
 * Declares the same four get and set pairs as MDWPhotoEntityRealmProxyInterface: a long id, a long
 * time, a boolean deleted flag and a String path.
 */
package io.realm;

public interface RMWPhotoEntityRealmProxyInterface {
    public long realmGet$id();
    public long realmGet$time();
    public boolean realmGet$deleted();
    public String realmGet$path();
    public void realmSet$id(long value);
    public void realmSet$time(long value);
    public void realmSet$deleted(boolean value);
    public void realmSet$path(String value);
}
