/*
 * Declares the same eight get and set pairs, with the same types, as
 * MDWStepTrackerDailyEntityRealmProxyInterface. These are int stepTrackerId and deviceId, Dates
 * for measureDate, created and updated, long steps and exValue, and a String countryCode.
 */
package io.realm;

import java.util.Date;

public interface StepTrackerDailyEntityRealmProxyInterface {
    public int realmGet$stepTrackerId();
    public int realmGet$deviceId();
    public Date realmGet$measureDate();
    public long realmGet$steps();
    public long realmGet$exValue();
    public Date realmGet$created();
    public Date realmGet$updated();
    public String realmGet$countryCode();
    public void realmSet$stepTrackerId(int value);
    public void realmSet$deviceId(int value);
    public void realmSet$measureDate(Date value);
    public void realmSet$steps(long value);
    public void realmSet$exValue(long value);
    public void realmSet$created(Date value);
    public void realmSet$updated(Date value);
    public void realmSet$countryCode(String value);
}
