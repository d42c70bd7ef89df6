/*
 * Declares get and set pairs for six properties: int portListId and portId, a link to an
 * RMWDeviceEntity, a Date datetime, an int st and a boolean transferred.
 */
package io.realm;

import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWDeviceEntity;

import java.util.Date;

public interface RMWPortEntityRealmProxyInterface {
    public int realmGet$portListId();
    public RMWDeviceEntity realmGet$device();
    public int realmGet$portId();
    public Date realmGet$datetime();
    public int realmGet$st();
    /**
     * transferred is a primitive boolean, so it always reads as true or false and never as null.
     */
    public boolean realmGet$transferred();
    public void realmSet$portListId(int value);
    public void realmSet$device(RMWDeviceEntity value);
    public void realmSet$portId(int value);
    public void realmSet$datetime(Date value);
    public void realmSet$st(int value);
    public void realmSet$transferred(boolean value);
}
