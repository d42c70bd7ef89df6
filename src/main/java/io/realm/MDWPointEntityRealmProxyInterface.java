/*
 * Declares get and set pairs for thirteen properties of a point entity, and each getter returns
 * the type its setter takes. The ints, longs and booleans are primitives and cannot hold null. The
 * date, title, memo, point and countryCode properties are references and can.
 */
package io.realm;

import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWNodeEntity;

import java.util.Date;

public interface MDWPointEntityRealmProxyInterface {
    public int realmGet$id();
    public int realmGet$icon();
    public int realmGet$deviceId();
    public Date realmGet$date();
    public long realmGet$timeZone();
    public long realmGet$dst();
    public long realmGet$dstDiff();
    public String realmGet$title();
    public String realmGet$memo();
    /**
     * point links to an MDWNodeEntity object, so the position is held in that entity and not in
     * fields of this one.
     */
    public MDWNodeEntity realmGet$point();
    public boolean realmGet$isMissionLog();
    public boolean realmGet$deleteFlg();
    public String realmGet$countryCode();
    public void realmSet$id(int value);
    public void realmSet$icon(int value);
    public void realmSet$deviceId(int value);
    public void realmSet$date(Date value);
    public void realmSet$timeZone(long value);
    public void realmSet$dst(long value);
    public void realmSet$dstDiff(long value);
    public void realmSet$title(String value);
    public void realmSet$memo(String value);
    public void realmSet$point(MDWNodeEntity value);
    public void realmSet$isMissionLog(boolean value);
    public void realmSet$deleteFlg(boolean value);
    public void realmSet$countryCode(String value);
}
