/*
 * Declares get and set pairs for int unitId and deviceId plus five String settings: weight,
 * height, pressure, temperature and measure. Because they are Strings, each setting can be null
 * and holds whatever text is stored.
 */
package io.realm;

public interface MDWUnitEntityRealmProxyInterface {
    public int realmGet$unitId();
    public int realmGet$deviceId();
    public String realmGet$weight();
    public String realmGet$height();
    public String realmGet$pressure();
    public String realmGet$temperature();
    public String realmGet$measure();
    public void realmSet$unitId(int value);
    public void realmSet$deviceId(int value);
    public void realmSet$weight(String value);
    public void realmSet$height(String value);
    public void realmSet$pressure(String value);
    public void realmSet$temperature(String value);
    public void realmSet$measure(String value);
}
