/* Stand-in for Realm Java 3.x's RealmMigration: called when a store's schema version is older than the configuration's. */
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
