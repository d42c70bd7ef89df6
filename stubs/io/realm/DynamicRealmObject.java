/* Stand-in for Realm Java 3.x's DynamicRealmObject: sets a stored object's fields by name during a migration. */
package io.realm;

import java.lang.reflect.Field;

public class DynamicRealmObject {
    private final RealmObject object;

    DynamicRealmObject(RealmObject object) {
        this.object = object;
    }

    /** A name that only the schema holds (no field of the entity class) has nowhere to keep a value. */
    private void set(String fieldName, Object value) {
        Field field = RealmStore.fields(object.getClass()).get(fieldName);
        // Unknown names are dropped silently here, while Realm throws IllegalArgumentException for
        // a field not in the schema.
        if (field != null) {
            RealmStore.set(object, field, RealmStore.convert(value, field.getType()));
        }
    }

    public void setBoolean(String fieldName, boolean value) {
        set(fieldName, value);
    }

    public void setInt(String fieldName, int value) {
        set(fieldName, value);
    }

    public void setLong(String fieldName, long value) {
        set(fieldName, value);
    }

    public void setDouble(String fieldName, double value) {
        set(fieldName, value);
    }

    public void setString(String fieldName, String value) {
        set(fieldName, value);
    }
}
