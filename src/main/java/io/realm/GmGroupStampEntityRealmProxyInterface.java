/*
 * Pairs one GmMissionGroupEntity with a RealmList of GmMissionStampEntity; the record has no id of
 * its own, only these two links.
 */
package io.realm;

import com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmMissionGroupEntity;
import com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmMissionStampEntity;

public interface GmGroupStampEntityRealmProxyInterface {
    public GmMissionGroupEntity realmGet$group();
    public void realmSet$group(GmMissionGroupEntity value);
    public RealmList<GmMissionStampEntity> realmGet$stamps();
    public void realmSet$stamps(RealmList<GmMissionStampEntity> value);
}
