/*
 * Declares the getter and setter pairs Realm uses for an interval record. The record holds ids, a
 * set count, a title, gross and total times as Strings, and five numbered item slots, each an int
 * id with a String value. It also holds created, updated and send dates, a sort id, an icon type,
 * and booleans for sending, editing, card, countdown and deletion.
 */
package io.realm;

public interface IntervalEntityRealmProxyInterface {
    public int realmGet$intervalId();
    public void realmSet$intervalId(int value);
    public int realmGet$deviceId();
    public void realmSet$deviceId(int value);
    public int realmGet$setCount();
    public void realmSet$setCount(int value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$grossTime();
    public void realmSet$grossTime(String value);
    /**
     * The items are five fixed pairs, item1 to item5, not a list, so code that walks them must
     * call each pair by name, and a sixth item would need new accessors.
     */
    public int realmGet$item1Id();
    public void realmSet$item1Id(int value);
    public String realmGet$item1Val();
    public void realmSet$item1Val(String value);
    public int realmGet$item2Id();
    public void realmSet$item2Id(int value);
    public String realmGet$item2Val();
    public void realmSet$item2Val(String value);
    public int realmGet$item3Id();
    public void realmSet$item3Id(int value);
    public String realmGet$item3Val();
    public void realmSet$item3Val(String value);
    public int realmGet$item4Id();
    public void realmSet$item4Id(int value);
    public String realmGet$item4Val();
    public void realmSet$item4Val(String value);
    public int realmGet$item5Id();
    public void realmSet$item5Id(int value);
    public String realmGet$item5Val();
    public void realmSet$item5Val(String value);
    public java.util.Date realmGet$created();
    public void realmSet$created(java.util.Date value);
    public java.util.Date realmGet$updated();
    public void realmSet$updated(java.util.Date value);
    /**
     * sortId is stored on each record as an int of its own, separate from intervalId.
     */
    public int realmGet$sortId();
    public void realmSet$sortId(int value);
    public String realmGet$iconType();
    public void realmSet$iconType(String value);
    public boolean realmGet$sendDataFlag();
    public void realmSet$sendDataFlag(boolean value);
    public java.util.Date realmGet$sendDataDate();
    public void realmSet$sendDataDate(java.util.Date value);
    public boolean realmGet$editDataFlag();
    public void realmSet$editDataFlag(boolean value);
    public boolean realmGet$cardFlag();
    public void realmSet$cardFlag(boolean value);
    public boolean realmGet$countdownFlag();
    public void realmSet$countdownFlag(boolean value);
    public String realmGet$totalTime();
    public void realmSet$totalTime(String value);
    /**
     * delete is only a stored boolean, so setting it changes a value and does not remove the
     * record.
     */
    public boolean realmGet$delete();
    public void realmSet$delete(boolean value);
}
