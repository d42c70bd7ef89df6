/* Stand-in for Realm Java 3.x's Case: whether string conditions compare case-sensitively. */
package io.realm;

public enum Case {
    SENSITIVE,
    INSENSITIVE
}
