/*
 * Declares get and set pairs for seven properties of a route entity. These are a link to an
 * RMWDeviceEntity, int id and status, a String title, a Date time, and two RealmList sequences of
 * RMWNodeEntity named course and transit.
 */
package io.realm;

import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWDeviceEntity;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWNodeEntity;

import java.util.Date;

public interface RMWCustomRouteEntityRealmProxyInterface {
    public RMWDeviceEntity realmGet$device();
    public int realmGet$id();
    public int realmGet$status();
    public String realmGet$title();
    public Date realmGet$time();
    /**
     * course and transit share an element type, so both lists can hold the same node objects.
     */
    public RealmList<RMWNodeEntity> realmGet$course();
    public RealmList<RMWNodeEntity> realmGet$transit();
    public void realmSet$device(RMWDeviceEntity value);
    public void realmSet$id(int value);
    public void realmSet$status(int value);
    public void realmSet$title(String value);
    public void realmSet$time(Date value);
    public void realmSet$course(RealmList<RMWNodeEntity> value);
    public void realmSet$transit(RealmList<RMWNodeEntity> value);
}
