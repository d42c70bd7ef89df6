/*
 * Holds the process-wide context and sets up the Realm database once, before code asks for the
 * default Realm. initialize must run first: it creates the single instance, whose constructor
 * tries a migrating configuration, falls back to a delete-on-mismatch one, and installs the result
 * as Realm's default. getInstance throws until that has happened.
 */
package com.dradania.gshockplus2.ext.common.util;

import android.content.Context;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.twitter.sdk.android.core.TwitterCore;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.exceptions.RealmMigrationNeededException;

public class CommonApplication {
    static CommonApplication self;
    private static Context mContext;

    /**
     * Synchronized and guarded by the null check, so only the first caller's context is kept and
     * later calls do nothing.
     */
    public static synchronized void initialize(final Context context) {
        if (null == self) {
            self = new CommonApplication(context);
        }
    }

    private CommonApplication(final Context context) {
        super();

        mContext = context;

        // Realm初期化
        Realm.init(context);
        RealmConfiguration config = null;
        try {
            config = new RealmConfiguration.Builder()
                    .name(context.getString(R.string.gravitymaster_db_name))
                    .migration(new CMMigration())
                    .schemaVersion(6)
                    .build();
            // Opening and closing an instance right away makes Realm compare the stored schema
            // with version 6 and run CMMigration now, so a mismatch surfaces during startup rather
            // than at a later query.
            Realm.getInstance(config).close();

        } catch (RealmMigrationNeededException e) {
            _Log.d("" + e.getMessage());

            // If opening the migrating configuration throws RealmMigrationNeededException, this
            // fallback deletes the database instead of migrating.
            config = new RealmConfiguration.Builder()
                    .name(context.getString(R.string.gravitymaster_db_name))
                    .deleteRealmIfMigrationNeeded()
                    .schemaVersion(6)
                    .build();
        }

        Realm.setDefaultConfiguration(config);

    }

    public static CommonApplication getInstance() {
        if (self == null) {
            throw new RuntimeException("CommonApplication should be initialized!");
        }
        return self;
    }

    public Context getApplicationContext() {
        return mContext;
    }

    /**
     * Starts Twitter Kit so that posting can open a session; called when none is active.
     */
    public static void twitterInitialize() {
        TwitterCore.getInstance();
    }

}
