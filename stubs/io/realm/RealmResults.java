/* Stand-in for Realm Java 3.x's RealmResults: the objects a query found, in the store's or the sort's order. */
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> {
    /**
     * The list is fixed when the query ran and does not follow later writes, unlike Realm's live
     * results.
     */
    private final List<E> objects;

    RealmResults(List<E> objects) {
        this.objects = objects;
    }

    @Override
    public E get(int location) {
        return objects.get(location);
    }

    @Override
    public int size() {
        return objects.size();
    }

    public RealmQuery<E> where() {
        return new RealmQuery<>(objects);
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return new RealmResults<>(RealmStore.sorted(objects, new String[] {fieldName}, new Sort[] {sortOrder}));
    }

    public E first() {
        return objects.get(0);
    }

    public E last() {
        return objects.get(objects.size() - 1);
    }

    public void deleteAllFromRealm() {
        RealmStore.delete(objects);
        objects.clear();
    }
}
