/*
 * Declares get and set pairs for eight properties: int stepTrackerId and deviceId, Dates for
 * measureDate, created and updated, long steps and exValue, and a String countryCode. The Date and
 * String values can be null, but the primitives cannot.
 */
package io.realm;

import java.util.Date;

public interface MDWStepTrackerDailyEntityRealmProxyInterface {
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
