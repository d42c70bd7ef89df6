/* Stand-in for Realm Java 3.x's RealmMigrationNeededException: a store is older than its configuration and nothing migrates it. */
package io.realm.exceptions;

public class RealmMigrationNeededException extends RuntimeException {
    public RealmMigrationNeededException(String message) {
        super(message);
    }
}
