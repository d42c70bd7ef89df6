/*
 * Declares get and set pairs for a long time and three double values: lat, lng and alt.
 */
package io.realm;

public interface MDWNodeEntityRealmProxyInterface {
    public long realmGet$time();
    public double realmGet$lat();
    public double realmGet$lng();
    public double realmGet$alt();
    public void realmSet$time(long value);
    public void realmSet$lat(double value);
    public void realmSet$lng(double value);
    public void realmSet$alt(double value);
}
