/* Stand-in for Realm Java 3.x's FieldAttribute, as RealmObjectSchema.addField takes it. */
package io.realm;

public enum FieldAttribute {
    PRIMARY_KEY,
    REQUIRED
}
