/* Stand-in for Realm Java 3.x's RealmFieldType: the field types that RealmObjectSchema keeps for the entities' fields. */
package io.realm;

/**
 * FLOAT is missing here, though Realm's enum has it.
 */
public enum RealmFieldType {
    INTEGER,
    BOOLEAN,
    STRING,
    BINARY,
    DATE,
    DOUBLE,
    OBJECT,
    LIST
}
