/*
 * Runs GroupDetailSource against the default Realm: a group is created from stamp ids, loaded
 * back, saved with other stamps and deleted. setUp empties the group, link and stamp tables in one
 * transaction. It then adds stamps 1, 2 and 3 with times 3000, 1000 and 2000 ms and codes JP, CN
 * and JP, so every test starts from the same rows. tearDown closes the instance.
 */
package com.dradania.gshockplus2.ext.gravitymaster.data.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dradania.gshockplus2.ext.common.util.CommonApplication;
import com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmGroupStampEntity;
import com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmMissionGroupEntity;
import com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmMissionStampEntity;

import io.realm.Realm;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Flight-log groups: stamps picked by id (an OR chain), linked in time order, regrouped and released. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class GroupDetailSourceTest {
    private Realm realm;
    /**
     * Set by the loadData callback and read right after loadData returns, so the callback has run
     * by then.
     */
    private GmGroupStampEntity row;

    @Before
    public void setUp() {
        CommonApplication.initialize(RuntimeEnvironment.getApplication());
        realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.delete(GmGroupStampEntity.class);
        realm.delete(GmMissionGroupEntity.class);
        realm.delete(GmMissionStampEntity.class);
        stamp(1, 3000, "JP");
        stamp(2, 1000, "CN");
        stamp(3, 2000, "JP");
        realm.commitTransaction();
    }

    @After
    public void tearDown() {
        realm.close();
    }

    @Test
    public void aCreatedGroupLinksItsStampsInTimeOrder() {
        // create answers 0 here, and the new group takes id 1, the id that loadData and
        // isSingleData use below.
        assertEquals(0, GroupDetailSource.create("Alps", Arrays.asList(1, 3)));

        new GroupDetailSource(entity -> row = entity).loadData(1);
        assertEquals("Alps", row.getGroup().getTitle());
        assertEquals("OTH", row.getGroup().getCountryCode());
        assertEquals(2, row.getStamps().size());
        // Stamp 3 (2000 ms) comes before stamp 1 (3000 ms): the links follow stamp time, earliest
        // first.
        assertEquals(3, row.getStamps().get(0).getStampId());
        assertEquals(1, row.getStamps().get(1).getStampId());
        // assertSame needs the very object the query returns, not a copy with equal fields.
        assertSame(realm.where(GmMissionStampEntity.class).equalTo("stampId", 3).findFirst(), row.getStamps().get(0));
        assertEquals(0, GroupDetailSource.isSingleData(1));
    }

    @Test
    public void savingRelinksTheStampsAndDeletingKeepsThem() {
        GroupDetailSource.create("Alps", Arrays.asList(1, 3));
        assertEquals(0, GroupDetailSource.save(1, "Andes", Collections.singletonList(2)));

        // One linked stamp now gives 1 where two gave 0, and the group's code follows stamp 2 to
        // CN.
        assertEquals(1, GroupDetailSource.isSingleData(1));
        GmMissionGroupEntity group = realm.where(GmMissionGroupEntity.class).equalTo("groupId", 1).findFirst();
        assertEquals("Andes", group.getTitle());
        assertEquals("CN", group.getCountryCode());

        assertTrue(GroupDetailSource.delete(1));
        assertNull(realm.where(GmMissionGroupEntity.class).findFirst());
        // A deleted group gives 2 and a second delete returns false. All three stamps remain, and
        // saving the missing group returns 2.
        assertEquals(2, GroupDetailSource.isSingleData(1));
        assertFalse(GroupDetailSource.delete(1));
        assertEquals(3, realm.where(GmMissionStampEntity.class).count());
        assertEquals(2, GroupDetailSource.save(1, "Andes", Collections.singletonList(2)));
    }

    private void stamp(int stampId, long time, String countryCode) {
        // createObject sets stampId as the key and needs the transaction that setUp opened.
        GmMissionStampEntity stamp = realm.createObject(GmMissionStampEntity.class, stampId);
        stamp.setTime(new Date(time));
        stamp.setCountryCode(countryCode);
        stamp.setCreated(new Date());
        stamp.setUpdated(new Date());
    }
}
