/*
 * Declares get and set pairs for a double altitude, the Date it is stored with, and a link to an
 * RMWDeviceEntity.
 */
package io.realm;

import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWDeviceEntity;

import java.util.Date;

public interface RMWAltitudeEntityRealmProxyInterface {
    public double realmGet$altitude();
    public Date realmGet$time();
    public RMWDeviceEntity realmGet$device();
    public void realmSet$altitude(double value);
    public void realmSet$time(Date value);
    public void realmSet$device(RMWDeviceEntity value);
}
