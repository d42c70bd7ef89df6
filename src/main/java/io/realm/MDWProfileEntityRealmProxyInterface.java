/*
 * Declares get and set pairs for seven properties. targetSteps and gender are boxed Integers, so
 * unlike the int profileId and deviceId they can be null. height, weight and birthday are kept as
 * Strings, not as numbers or Dates.
 */
package io.realm;

public interface MDWProfileEntityRealmProxyInterface {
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
