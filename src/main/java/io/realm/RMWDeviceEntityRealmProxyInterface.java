/*
 * Declares get and set pairs for a device entity's int id, String name and Date time.
 */
package io.realm;

import java.util.Date;

public interface RMWDeviceEntityRealmProxyInterface {
    public int realmGet$id();
    public String realmGet$name();
    public Date realmGet$time();
    public void realmSet$id(int value);
    public void realmSet$name(String value);
    public void realmSet$time(Date value);
}
