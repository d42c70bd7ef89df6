/*
 * Declares get and set pairs for eighteen properties. These are int targetId and deviceId, ten
 * String slots from item1Val to item10Val, a String totalTime, three boolean flags, and created
 * and updated Dates.
 */
package io.realm;

import java.util.Date;

public interface TargetTimeEntityRealmProxyInterface {
    public int realmGet$targetId();
    public int realmGet$deviceId();
    /**
     * The ten item values are separate String properties, not a list, so each can be null on its
     * own. Adding another slot means adding another get and set pair here.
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
    /**
     * totalTime is stored as its own String, and nothing in this interface derives it from the
     * item values.
     */
    public String realmGet$totalTime();
    /**
     * countdownFlag, targetNothing and editDataFlag are primitive booleans, so none of them can be
     * null.
     */
    public boolean realmGet$countdownFlag();
    public boolean realmGet$targetNothing();
    public boolean realmGet$editDataFlag();
    public Date realmGet$created();
    public Date realmGet$updated();
    public void realmSet$targetId(int value);
    public void realmSet$deviceId(int value);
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
    public void realmSet$countdownFlag(boolean value);
    public void realmSet$targetNothing(boolean value);
    public void realmSet$editDataFlag(boolean value);
    public void realmSet$created(Date value);
    public void realmSet$updated(Date value);
}
