/*
 * Declares get and set pairs for int unitId and deviceId and three String settings: weight, height
 * and measure. Unlike MDWUnitEntityRealmProxyInterface, it has no pressure or temperature.
 */
package io.realm;

public interface UnitEntityRealmProxyInterface {
    public int realmGet$unitId();
    public int realmGet$deviceId();
    public String realmGet$weight();
    public String realmGet$height();
    public String realmGet$measure();
    public void realmSet$unitId(int value);
    public void realmSet$deviceId(int value);
    public void realmSet$weight(String value);
    public void realmSet$height(String value);
    public void realmSet$measure(String value);
}
