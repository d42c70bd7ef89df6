/*
 * Declares get and set pairs for fifteen properties of a step entity. In place of a single count
 * it holds five longs, step1 to step5, along with exValue. It also holds interval and stopwatch
 * flags, an intervalId, created and updated Dates, and a countryCode.
 */
package io.realm;

import java.util.Date;

public interface StepTrackerEntityRealmProxyInterface {
    public int realmGet$stepTrackerId();
    public int realmGet$deviceId();
    public Date realmGet$measureDate();
    /**
     * step1 to step5 are separate long properties, not a list, so code that reads all five must
     * call each getter by name.
     */
    public long realmGet$step1();
    public long realmGet$step2();
    public long realmGet$step3();
    public long realmGet$step4();
    public long realmGet$step5();
    public long realmGet$exValue();
    /**
     * interval and intervalId are set by separate calls, and nothing in this interface ties the
     * boolean flag to the int id.
     */
    public boolean realmGet$interval();
    public int realmGet$intervalId();
    public boolean realmGet$stopwatch();
    public Date realmGet$created();
    public Date realmGet$updated();
    public String realmGet$countryCode();
    public void realmSet$stepTrackerId(int value);
    public void realmSet$deviceId(int value);
    public void realmSet$measureDate(Date value);
    public void realmSet$step1(long value);
    public void realmSet$step2(long value);
    public void realmSet$step3(long value);
    public void realmSet$step4(long value);
    public void realmSet$step5(long value);
    public void realmSet$exValue(long value);
    public void realmSet$interval(boolean value);
    public void realmSet$intervalId(int value);
    public void realmSet$stopwatch(boolean value);
    public void realmSet$created(Date value);
    public void realmSet$updated(Date value);
    public void realmSet$countryCode(String value);
}
