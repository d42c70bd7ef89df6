/*
 * Checks FMPhotoSource against the default Realm that CommonApplication sets up. setUp empties the
 * photo and diving log tables in one transaction, so every test starts with no rows. The tests add
 * photos by id, path, time and create time, and then read them back by time window, by largest id
 * and by id list. They also mark photos deleted and write diving logs over stored ones.
 */
package com.dradania.gshockplus2.ext.frogman.data.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dradania.gshockplus2.ext.common.util.CommonApplication;
import com.dradania.gshockplus2.ext.frogman.data.entity.FMDivingLogEntity;
import com.dradania.gshockplus2.ext.frogman.data.entity.FMPhotoEntity;

import io.realm.Realm;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The dive-log photos stored and read back through the default Realm that CommonApplication sets up. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class FMPhotoSourceTest {

    @Before
    public void setUp() {
        // initialize runs first because it sets up the default Realm that getDefaultInstance
        // returns.
        CommonApplication.initialize(RuntimeEnvironment.getApplication());
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> {
            r.delete(FMPhotoEntity.class);
            r.delete(FMDivingLogEntity.class);
        });
        realm.close();
    }

    @Test
    public void addedPhotosAreReadBackByTimeRangeAndId() {
        // Photos are added out of time order: id 7 at time 3000, then id 6 at time 2000.
        FMPhotoEntity first = FMPhotoSource.addPhoto(5, "/dcim/a.jpg", 1000, "2020/01/01");
        FMPhotoSource.addPhoto(7, "/dcim/b.jpg", 3000, "");
        FMPhotoSource.addPhoto(6, "/dcim/c.jpg", 2000, "");

        // Within 0 to 2000 the newest photo is id 6 at 2000, so the upper bound is inclusive; id 7
        // at 3000 falls outside.
        FMPhotoEntity newest = FMPhotoSource.getTheMostNewEntityFromDB(0, 2000);
        assertEquals(6, newest.getId());
        assertEquals("/dcim/c.jpg", newest.getPath());
        // The largest id, 7, is returned, not the id of the photo added last.
        assertEquals(7, FMPhotoSource.getTheMostBigId());

        List<FMPhotoEntity> byId = FMPhotoSource.list(Arrays.asList(5L, 6L));
        // list returns the same objects addPhoto returned, in the order of the ids asked for.
        assertSame(first, byId.get(0));
        assertSame(newest, byId.get(1));
        assertEquals("2020/01/01", byId.get(0).getCreateTime());
    }

    @Test
    public void deleteOnlyMarksTheListedPhotos() {
        FMPhotoSource.addPhoto(1, "/dcim/a.jpg", 1000, "");
        FMPhotoSource.addPhoto(2, "/dcim/b.jpg", 2000, "");
        FMPhotoSource.addPhoto(3, "/dcim/c.jpg", 3000, "");

        // An empty id list changes nothing and returns false.
        assertFalse(FMPhotoSource.delete(Collections.emptyList()));
        assertTrue(FMPhotoSource.delete(Arrays.asList(1L, 3L)));

        // Deleted photos are still listed with their flag set, and the largest id stays 3, so
        // delete marks rows and keeps them.
        List<FMPhotoEntity> photos = FMPhotoSource.list(Arrays.asList(1L, 2L, 3L));
        assertTrue(photos.get(0).isDeleted());
        assertFalse(photos.get(1).isDeleted());
        assertTrue(photos.get(2).isDeleted());
        assertEquals(3, FMPhotoSource.getTheMostBigId());
    }

    @Test
    public void updatingLogsOverwritesAStoredLogAndInsertsANewOne() {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> r.copyToRealm(log(1, "before")));
        FMDivingLogEntity stored = realm.where(FMDivingLogEntity.class).equalTo("logId", 1).findFirst();

        // A changed log 1 and a new log 2 are passed together.
        FMPhotoSource.updateDivingLogPhotos(Arrays.asList(log(1, "after"), log(2, "new")));

        assertEquals(2, realm.where(FMDivingLogEntity.class).count());
        // The object read for logId 1 before the update now reads "after", and the count is 2. The
        // stored row is written over in place, and no second row for logId 1 is made.
        assertSame(stored, realm.where(FMDivingLogEntity.class).equalTo("logId", 1).findFirst());
        assertEquals("after", stored.getTitle());
        assertEquals("new", realm.where(FMDivingLogEntity.class).equalTo("logId", 2).findFirst().getTitle());
        realm.close();
    }

    private static FMDivingLogEntity log(int logId, String title) {
        // logId and groupNum are set to the same number, and the dive runs from 0 to one minute
        // later.
        FMDivingLogEntity log = new FMDivingLogEntity();
        log.setLogId(logId);
        log.setGroupNum(logId);
        log.setTitle(title);
        log.setStartTime(new Date(0));
        log.setEndTime(new Date(60_000));
        return log;
    }
}
