/* Stand-in for Realm Java 3.x's RealmObject: the base of the entities; a managed one is the stored instance. */
package io.realm;

import java.util.Collections;

public abstract class RealmObject {
    /** The store holding this object, null while it is unmanaged. */
    transient RealmStore realm$store;

    /**
     * No write transaction is checked here, whereas Realm throws IllegalStateException when this
     * is called outside one.
     */
    public final void deleteFromRealm() {
        realm$store.remove(Collections.singletonList(this));
    }
}
