/*
 * Declares get and set pairs for four properties: a long id, a long time, a boolean deleted flag
 * and a String path.
 */
package io.realm;

public interface MDWPhotoEntityRealmProxyInterface {
    public long realmGet$id();
    public long realmGet$time();
    public boolean realmGet$deleted();
    public String realmGet$path();
    public void realmSet$id(long value);
    public void realmSet$time(long value);
    public void realmSet$deleted(boolean value);
    public void realmSet$path(String value);
}
