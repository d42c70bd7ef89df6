/*
 * Declares the same seven get and set pairs, with the same types, as
 * MDWProfileEntityRealmProxyInterface. These are int ids, Integer targetSteps and gender that can
 * be null, and height, weight and birthday held as Strings.
 */
package io.realm;

public interface ProfileEntityRealmProxyInterface {
    public int realmGet$profileId();
    public int realmGet$deviceId();
    public Integer realmGet$targetSteps();
    public Integer realmGet$gender();
    public String realmGet$height();
    public String realmGet$weight();
    public String realmGet$birthday();
    public void realmSet$profileId(int value);
    public void realmSet$deviceId(int value);
    public void realmSet$targetSteps(Integer value);
    public void realmSet$gender(Integer value);
    public void realmSet$height(String value);
    public void realmSet$weight(String value);
    public void realmSet$birthday(String value);
}
