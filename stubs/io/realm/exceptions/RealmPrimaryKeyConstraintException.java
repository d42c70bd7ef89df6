/* Stand-in for Realm Java 3.x's RealmPrimaryKeyConstraintException: a second object with a stored primary key value. */
package io.realm.exceptions;

public class RealmPrimaryKeyConstraintException extends RuntimeException {
    public RealmPrimaryKeyConstraintException(String message) {
        super(message);
    }
}
