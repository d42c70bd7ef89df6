/* Stand-in for Realm Java 3.x's RealmList: a list of linked objects, held in an entity's field. */
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
    /**
     * This works on an unmanaged list too, whereas Realm's where() throws
     * UnsupportedOperationException unless the list is managed.
     */
    public RealmQuery<E> where() {
        return new RealmQuery<>(new ArrayList<>(this));
    }

    public E first() {
        return get(0);
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return new RealmResults<>(RealmStore.sorted(this, new String[] {fieldName}, new Sort[] {sortOrder}));
    }

    public void deleteAllFromRealm() {
        ArrayList<E> objects = new ArrayList<>(this);
        clear();
        RealmStore.delete(objects);
    }
}
