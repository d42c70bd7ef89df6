/* Stand-in for Realm Java 3.x's RealmQuery: conditions on the entities' fields, evaluated over the stored objects. */
package io.realm;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.Predicate;

/**
 * Conditions join with AND; or() starts a new alternative, so AND binds tighter than OR, and
 * beginGroup/endGroup bracket a part. A field name may follow links ("device.id"); through a
 * list it holds when any of the list's objects matches.
 */
public class RealmQuery<E> {
    private final RealmStore store;
    private final Class<E> clazz;
    private final List<E> objects;
    private final Deque<Group> groups = new ArrayDeque<>();

    RealmQuery(RealmStore store, Class<E> clazz) {
        this.store = store;
        this.clazz = clazz;
        this.objects = null;
        groups.push(new Group());
    }

    RealmQuery(List<E> objects) {
        this.store = null;
        this.clazz = null;
        this.objects = objects;
        groups.push(new Group());
    }

    private static final class Group {
        private final List<Predicate<Object>> alternatives = new ArrayList<>();
        private Predicate<Object> current;

        void and(Predicate<Object> condition) {
            current = current == null ? condition : current.and(condition);
        }

        void or() {
            if (current != null) {
                alternatives.add(current);
            }
            current = null;
        }

        Predicate<Object> build() {
            Predicate<Object> all = current;
            for (Predicate<Object> alternative : alternatives) {
                all = all == null ? alternative : all.or(alternative);
            }
            return all == null ? o -> true : all;
        }
    }

    /**
     * The name is checked only while an object is tested, so a query over no objects accepts any
     * name, whereas Realm throws IllegalArgumentException when the condition is added.
     */
    private RealmQuery<E> add(String fieldName, Predicate<Object> test) {
        String[] path = fieldName.split("\\.");
        groups.peek().and(object -> {
            for (Object value : RealmStore.values(object, path)) {
                if (test.test(value)) {
                    return true;
                }
            }
            return false;
        });
        return this;
    }

    private List<E> matches() {
        Predicate<Object> condition = groups.getLast().build();
        List<E> found = new ArrayList<>();
        for (E object : objects != null ? objects : store.all(clazz)) {
            if (condition.test(object)) {
                found.add(object);
            }
        }
        return found;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return add(fieldName, v -> RealmStore.same(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Number value) {
        return add(fieldName, v -> RealmStore.same(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return add(fieldName, v -> RealmStore.same(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, java.util.Date value) {
        return add(fieldName, v -> RealmStore.same(v, value));
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        return add(fieldName, v -> !RealmStore.same(v, value));
    }

    public RealmQuery<E> notEqualTo(String fieldName, Number value) {
        return add(fieldName, v -> !RealmStore.same(v, value));
    }

    public RealmQuery<E> in(String fieldName, Number[] values) {
        return add(fieldName, v -> contains(values, v));
    }

    private static boolean contains(Object[] values, Object value) {
        for (Object candidate : values) {
            if (RealmStore.same(value, candidate)) {
                return true;
            }
        }
        return false;
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, java.util.Date value) {
        return add(fieldName, v -> v != null && RealmStore.compare(v, value) >= 0);
    }

    public RealmQuery<E> greaterThan(String fieldName, long value) {
        return add(fieldName, v -> v != null && RealmStore.compare(v, value) > 0);
    }

    public RealmQuery<E> greaterThan(String fieldName, java.util.Date value) {
        return add(fieldName, v -> v != null && RealmStore.compare(v, value) > 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, java.util.Date value) {
        return add(fieldName, v -> v != null && RealmStore.compare(v, value) <= 0);
    }

    public RealmQuery<E> between(String fieldName, java.util.Date from, java.util.Date to) {
        return add(fieldName, v -> v != null && RealmStore.compare(v, from) >= 0 && RealmStore.compare(v, to) <= 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, long value) {
        return add(fieldName, v -> v != null && RealmStore.compare(v, value) >= 0);
    }

    public RealmQuery<E> lessThan(String fieldName, long value) {
        return add(fieldName, v -> v != null && RealmStore.compare(v, value) < 0);
    }

    public RealmQuery<E> between(String fieldName, long from, long to) {
        return add(fieldName, v -> v != null && RealmStore.compare(v, from) >= 0 && RealmStore.compare(v, to) <= 0);
    }

    public RealmQuery<E> lessThan(String fieldName, java.util.Date value) {
        return add(fieldName, v -> v != null && RealmStore.compare(v, value) < 0);
    }

    /**
     * Case-insensitive matching folds every character with Locale.ROOT here, whereas Realm folds
     * only Latin-1 characters.
     */
    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        return add(fieldName, v -> v != null && (casing == Case.INSENSITIVE
                ? ((String) v).toLowerCase(java.util.Locale.ROOT).contains(value.toLowerCase(java.util.Locale.ROOT))
                : ((String) v).contains(value)));
    }

    public RealmQuery<E> or() {
        groups.peek().or();
        return this;
    }

    public RealmQuery<E> beginGroup() {
        groups.push(new Group());
        return this;
    }

    public RealmQuery<E> endGroup() {
        Predicate<Object> group = groups.pop().build();
        groups.peek().and(group);
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(matches());
    }

    /**
     * The matches are found at once on any thread, whereas Realm's findAllAsync needs a Looper
     * thread and returns results that load later.
     */
    public RealmResults<E> findAllAsync() {
        return findAll();
    }

    public RealmResults<E> findAllSorted(String fieldName) {
        return findAllSorted(new String[] {fieldName}, new Sort[] {Sort.ASCENDING});
    }

    public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
        return findAllSorted(new String[] {fieldName}, new Sort[] {sortOrder});
    }

    public RealmResults<E> findAllSorted(String fieldName1, Sort sortOrder1, String fieldName2, Sort sortOrder2) {
        return findAllSorted(new String[] {fieldName1, fieldName2}, new Sort[] {sortOrder1, sortOrder2});
    }

    public RealmResults<E> findAllSorted(String[] fieldNames, Sort[] sortOrders) {
        return new RealmResults<>(RealmStore.sorted(matches(), fieldNames, sortOrders));
    }

    public long count() {
        return matches().size();
    }

    /** The largest value of the field, a Long for integer fields and a Double otherwise; null when nothing matches. */
    public Number max(String fieldName) {
        Object max = null;
        for (E object : matches()) {
            Object value = RealmStore.value(object, fieldName);
            if (value != null && (max == null || RealmStore.compare(value, max) > 0)) {
                max = value;
            }
        }
        if (max == null) {
            return null;
        }
        return max instanceof Double ? (Number) max : (Number) ((Number) max).longValue();
    }

    public E findFirst() {
        List<E> found = matches();
        return found.isEmpty() ? null : found.get(0);
    }
}
