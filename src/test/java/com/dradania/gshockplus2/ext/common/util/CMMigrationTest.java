/*
 * Creates a database under a test name at schema version 0, with no migration, and stores one
 * location row and one device in it. It then reopens the database with the app's CMMigration
 * configuration at CURRENT_VERSION. The test checks that the migration emptied the location rows
 * but kept the device, and that a row added afterwards survives a close and reopen. That shows the
 * migration steps do not run a second time. tearDown puts back the gravitymaster default
 * configuration, which later tests in the process depend on.
 */
package com.dradania.gshockplus2.ext.common.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmDeviceEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWLocationTimeEntity;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A database of schema version 0 opened with the app's configuration runs CMMigration's steps once. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CMMigrationTest {
    private static final String NAME = "cmmigration-test.realm";
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // back to the configuration CommonApplication sets, for the other tests of this process
        Realm.setDefaultConfiguration(configuration(context.getString(R.string.gravitymaster_db_name), CMMigration.CURRENT_VERSION));
    }

    @Test
    public void aVersion0DatabaseIsMigratedOnce() {
        // Realm must be initialised with a context before any configuration is built or opened.
        Realm.init(context);
        // The old file is written at version 0 with no migration, as a database written before
        // CMMigration existed.
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().name(NAME).schemaVersion(0).build());
        Realm old = Realm.getDefaultInstance();
        old.beginTransaction();
        old.copyToRealm(new MDWLocationTimeEntity(1, new Date(), 35.0, 139.0));
        // GmDeviceEntity is created with 1 as its primary key; the check after migration looks it
        // up by deviceid 1.
        GmDeviceEntity device = old.createObject(GmDeviceEntity.class, 1);
        device.setName("GPR-B1000");
        old.commitTransaction();
        // The version-0 instance is closed, so the next open, at CURRENT_VERSION, is the one that
        // runs the migration.
        old.close();

        Realm.setDefaultConfiguration(configuration(NAME, CMMigration.CURRENT_VERSION));
        Realm realm = Realm.getDefaultInstance();
        // step 2 empties the location history before it may retype its date; the device is kept
        assertEquals(0, realm.where(MDWLocationTimeEntity.class).count());
        // The device row keeps its name after the migration.
        assertEquals("GPR-B1000", realm.where(GmDeviceEntity.class).equalTo("deviceid", 1).findFirst().getName());

        realm.beginTransaction();
        realm.copyToRealm(new MDWLocationTimeEntity(2, new Date(), 35.0, 139.0));
        realm.commitTransaction();
        realm.close();
        // This reopen uses a file that is already at CURRENT_VERSION, so no step runs again and
        // the new row must still be present.
        realm = Realm.getDefaultInstance();
        assertEquals(1, realm.where(MDWLocationTimeEntity.class).count());
        realm.close();
    }

    private static RealmConfiguration configuration(String name, int version) {
        // Builds the same configuration CommonApplication sets: the given file name, a
        // CMMigration, and the given schema version.
        return new RealmConfiguration.Builder().name(name).migration(new CMMigration()).schemaVersion(version).build();
    }
}
