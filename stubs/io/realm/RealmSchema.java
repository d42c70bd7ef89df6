/* Stand-in for Realm Java 3.x's RealmSchema: bookkeeping of the classes a store holds, by name. */
package io.realm;

import java.util.HashMap;
import java.util.Map;

/** A class is known once a migration creates it, or once the store has held objects of its entity class. */
public class RealmSchema {
    private final RealmStore store;
    private final Map<String, RealmObjectSchema> classes = new HashMap<>();

    RealmSchema(RealmStore store) {
        this.store = store;
    }

    public synchronized RealmObjectSchema get(String className) {
        RealmObjectSchema schema = classes.get(className);
        Class<?> entity = store.entityClass(className);
        if (schema == null && entity != null) {
            schema = create(className);
            for (java.lang.reflect.Field field : RealmStore.fields(entity).values()) {
                schema.addField(field.getName(), field.getType());
            }
        }
        return schema;
    }

    /**
     * A name already present is replaced here, whereas Realm throws IllegalArgumentException for
     * it.
     */
    public synchronized RealmObjectSchema create(String className) {
        RealmObjectSchema schema = new RealmObjectSchema(store, className);
        classes.put(className, schema);
        return schema;
    }

    synchronized void clear() {
        classes.clear();
    }
}
