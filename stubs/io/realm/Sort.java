/* Stand-in for Realm Java 3.x's Sort. */
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
