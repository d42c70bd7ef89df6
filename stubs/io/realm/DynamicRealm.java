/* Stand-in for Realm Java 3.x's DynamicRealm: the store as a migration sees it, by class name. */
package io.realm;

public class DynamicRealm {
    private final RealmStore store;

    DynamicRealm(RealmStore store) {
        this.store = store;
    }

    public RealmSchema getSchema() {
        return store.schema;
    }

    public void delete(String className) {
        store.remove(store.all(className));
    }
}
