/*
 * Declares get and set pairs for a long time and six doubles: lat, lng, alt, ele, press and temp.
 * It has the four properties of MDWNodeEntityRealmProxyInterface plus the last three.
 */
package io.realm;

public interface RMWNodeEntityRealmProxyInterface {
    public long realmGet$time();
    public double realmGet$lat();
    public double realmGet$lng();
    public double realmGet$alt();
    public double realmGet$ele();
    public double realmGet$press();
    public double realmGet$temp();
    public void realmSet$time(long value);
    public void realmSet$lat(double value);
    public void realmSet$lng(double value);
    public void realmSet$alt(double value);
    public void realmSet$ele(double value);
    public void realmSet$press(double value);
    public void realmSet$temp(double value);
}
