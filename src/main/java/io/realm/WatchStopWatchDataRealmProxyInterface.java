/*
 * Declares get and set pairs for fourteen properties: int stopWatchId and deviceId, a boolean
 * enable, ten String values from item1Val to item10Val, and a String totalTime.
 */
package io.realm;

public interface WatchStopWatchDataRealmProxyInterface {
    public int realmGet$stopWatchId();
    public int realmGet$deviceId();
    /**
     * enable is a primitive boolean, so it reads as true or false and never as null.
     */
    public boolean realmGet$enable();
    /**
     * The ten items follow the same layout as those in TargetTimeEntityRealmProxyInterface, and
     * each is a separately stored String that can be null.
     */
    public String realmGet$item1Val();
    public String realmGet$item2Val();
    public String realmGet$item3Val();
    public String realmGet$item4Val();
    public String realmGet$item5Val();
    public String realmGet$item6Val();
    public String realmGet$item7Val();
    public String realmGet$item8Val();
    public String realmGet$item9Val();
    public String realmGet$item10Val();
    public String realmGet$totalTime();
    public void realmSet$stopWatchId(int value);
    public void realmSet$deviceId(int value);
    public void realmSet$enable(boolean value);
    public void realmSet$item1Val(String value);
    public void realmSet$item2Val(String value);
    public void realmSet$item3Val(String value);
    public void realmSet$item4Val(String value);
    public void realmSet$item5Val(String value);
    public void realmSet$item6Val(String value);
    public void realmSet$item7Val(String value);
    public void realmSet$item8Val(String value);
    public void realmSet$item9Val(String value);
    public void realmSet$item10Val(String value);
    public void realmSet$totalTime(String value);
}
