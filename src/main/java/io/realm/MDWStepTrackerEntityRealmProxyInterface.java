/*
 * Declares get and set pairs for nine properties. The set matches
 * MDWStepTrackerDailyEntityRealmProxyInterface, except that the long count is named step instead
 * of steps and a boolean activityLog is added.
 */
package io.realm;

import java.util.Date;

public interface MDWStepTrackerEntityRealmProxyInterface {
    public int realmGet$stepTrackerId();
    public int realmGet$deviceId();
    public Date realmGet$measureDate();
    public long realmGet$step();
    public long realmGet$exValue();
    /**
     * activityLog is a primitive boolean, so it cannot represent an unknown or null state.
     */
    public boolean realmGet$activityLog();
    public Date realmGet$created();
    public Date realmGet$updated();
    public String realmGet$countryCode();
    public void realmSet$stepTrackerId(int value);
    public void realmSet$deviceId(int value);
    public void realmSet$measureDate(Date value);
    public void realmSet$step(long value);
    public void realmSet$exValue(long value);
    public void realmSet$activityLog(boolean value);
    public void realmSet$created(Date value);
    public void realmSet$updated(Date value);
    public void realmSet$countryCode(String value);
}
