/*
 * Declares get and set pairs for twelve properties of a stopwatch entity. These are int ids and
 * lapCount, four boolean flags, Dates for startTime, created and updated, and Strings for endTime
 * and countryCode.
 */
package io.realm;

import java.util.Date;

public interface StopWatchEntityRealmProxyInterface {
    public int realmGet$stopwatchId();
    public int realmGet$deviceId();
    public Date realmGet$startTime();
    /**
     * endTime is a String while startTime is a Date, so one of the two must be converted before
     * they can be compared.
     */
    public String realmGet$endTime();
    public int realmGet$lapCount();
    public boolean realmGet$countdownFlag();
    public boolean realmGet$cardFlag();
    public boolean realmGet$delete();
    public boolean realmGet$sendDataFlag();
    public Date realmGet$created();
    public Date realmGet$updated();
    public String realmGet$countryCode();
    public void realmSet$stopwatchId(int value);
    public void realmSet$deviceId(int value);
    public void realmSet$startTime(Date value);
    public void realmSet$endTime(String value);
    public void realmSet$lapCount(int value);
    public void realmSet$countdownFlag(boolean value);
    public void realmSet$cardFlag(boolean value);
    public void realmSet$delete(boolean value);
    public void realmSet$sendDataFlag(boolean value);
    public void realmSet$created(Date value);
    public void realmSet$updated(Date value);
    public void realmSet$countryCode(String value);
}
