/*
 * Declares get and set pairs for a long datetime, a link to an RMWDeviceEntity, and the ints
 * dataCount and dataEnableFlag.
 */
package io.realm;

import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWDeviceEntity;

public interface RMWLogGroupHeaderEntityRealmProxyInterface {
    /**
     * datetime is a long number here, whereas RMWPortEntityRealmProxyInterface stores its datetime
     * as a Date.
     */
    public long realmGet$datetime();
    public RMWDeviceEntity realmGet$device();
    public int realmGet$dataCount();
    public int realmGet$dataEnableFlag();
    public void realmSet$datetime(long value);
    public void realmSet$device(RMWDeviceEntity value);
    public void realmSet$dataCount(int value);
    public void realmSet$dataEnableFlag(int value);
}
