/*
 * Declares get and set pairs for sixteen properties of an interval entity. These are int
 * intervalId and deviceId, String title, grossTime and totalTime, an int setCount, and five items
 * that are each split into an int id and a String value.
 */
package io.realm;

public interface WatchIntervalDataRealmProxyInterface {
    public int realmGet$intervalId();
    public int realmGet$deviceId();
    public String realmGet$title();
    /**
     * grossTime and totalTime are two separately stored Strings, and neither is computed from the
     * other here.
     */
    public String realmGet$grossTime();
    public String realmGet$totalTime();
    public int realmGet$setCount();
    /**
     * Each item N is stored as two properties, itemNId and itemNVal, written by separate setters,
     * so nothing here keeps a pair consistent.
     */
    public int realmGet$item1Id();
    public String realmGet$item1Val();
    public int realmGet$item2Id();
    public String realmGet$item2Val();
    public int realmGet$item3Id();
    public String realmGet$item3Val();
    public int realmGet$item4Id();
    public String realmGet$item4Val();
    public int realmGet$item5Id();
    public String realmGet$item5Val();
    public void realmSet$intervalId(int value);
    public void realmSet$deviceId(int value);
    public void realmSet$title(String value);
    public void realmSet$grossTime(String value);
    public void realmSet$totalTime(String value);
    public void realmSet$setCount(int value);
    public void realmSet$item1Id(int value);
    public void realmSet$item1Val(String value);
    public void realmSet$item2Id(int value);
    public void realmSet$item2Val(String value);
    public void realmSet$item3Id(int value);
    public void realmSet$item3Val(String value);
    public void realmSet$item4Id(int value);
    public void realmSet$item4Val(String value);
    public void realmSet$item5Id(int value);
    public void realmSet$item5Val(String value);
}
