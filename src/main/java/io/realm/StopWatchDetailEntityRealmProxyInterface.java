/*
 * Declares get and set pairs for three int keys, stopWatchDetailNo, stopwatchId and deviceId, plus
 * a lapVal stored as a String.
 */
package io.realm;

public interface StopWatchDetailEntityRealmProxyInterface {
    public int realmGet$stopWatchDetailNo();
    public int realmGet$stopwatchId();
    public int realmGet$deviceId();
    public String realmGet$lapVal();
    public void realmSet$stopWatchDetailNo(int value);
    public void realmSet$stopwatchId(int value);
    public void realmSet$deviceId(int value);
    public void realmSet$lapVal(String value);
}
