/*
 * Sets up app-wide services from a given Context. It stores the context in a static field and
 * initializes Realm. It then builds a Realm configuration for the named database at schema version
 * 6 with CMMigration, and finally initializes the common module.
 */
package com.dradania.gshockplus2.ext.gravitymaster.util;

import android.content.Context;

import com.dradania.gshockplus2.ext.common.util.CMMigration;
import com.dradania.gshockplus2.ext.common.util.CommonApplication;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.R;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.exceptions.RealmMigrationNeededException;

public class GravitymasterApplication {
    static GravitymasterApplication self;
    private static Context mContext;

    public GravitymasterApplication(Context context){
        mContext = context;

        //DB
        Realm.init(mContext);
        // If building the migrating configuration throws RealmMigrationNeededException, the
        // message is logged. A configuration for the same name and schema version is then built
        // that deletes the database instead of migrating.
        try {
            final RealmConfiguration config = new RealmConfiguration.Builder()
                    .name(mContext.getString(R.string.gravitymaster_db_name))
                    .migration(new CMMigration())
                    .schemaVersion(6)
                    .build();
        } catch (RealmMigrationNeededException e) {
            _Log.d("" + e.getMessage());
            final RealmConfiguration config = new RealmConfiguration.Builder()
                    .name(mContext.getString(R.string.gravitymaster_db_name))
                    .deleteRealmIfMigrationNeeded()
                    .schemaVersion(6)
                    .build();
        }

        //Common
        CommonApplication.initialize(mContext);

    }

    public static synchronized GravitymasterApplication getInstance() {
        return self;
    }

    /**
     * The context is static, so every instance returns the one passed to the most recent
     * constructor call.
     */
    public Context getApplicationContext() {
        return mContext;
    }
}
