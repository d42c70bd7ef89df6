/* Stand-in for Realm Java 3.x's storage: the objects of one configuration name, kept in memory for the process. */
package io.realm;

import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.exceptions.RealmPrimaryKeyConstraintException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.UnaryOperator;

/**
 * Objects are the entities themselves, listed per class (by simple name, as Realm names its
 * tables). A managed object is the stored instance; reading it back gives the same instance.
 * One write transaction at a time: the write lock is held by the thread that began it, and a
 * snapshot of every object's fields taken at the start lets cancelTransaction roll back.
 */
final class RealmStore {
    private static final Map<String, RealmStore> STORES = new HashMap<>();
    private static final Map<Class<?>, Map<String, Field>> FIELDS = new ConcurrentHashMap<>();
    private static final Map<Class<?>, List<Field>> LINKS = new ConcurrentHashMap<>();

    final ReentrantLock writeLock = new ReentrantLock();
    final RealmSchema schema = new RealmSchema(this);
    Realm transactionOwner;
    private final Map<String, List<RealmObject>> tables = new LinkedHashMap<>();
    private final Map<String, Class<?>> classes = new HashMap<>();
    private long version;
    private Map<String, List<RealmObject>> savedTables;
    private Map<RealmObject, Object[]> savedValues;
    private Map<List<Object>, List<Object>> savedLists;

    /** The store of the configuration's name, migrated first when its version is older. */
    static RealmStore open(RealmConfiguration config) {
        synchronized (STORES) {
            RealmStore store = STORES.get(config.name);
            if (store == null) {
                store = new RealmStore();
                store.version = config.schemaVersion;
                STORES.put(config.name, store);
            } else if (store.version < config.schemaVersion) {
                if (config.migration != null) {
                    store.writeLock.lock();
                    try {
                        config.migration.migrate(new DynamicRealm(store), store.version, config.schemaVersion);
                    } finally {
                        store.writeLock.unlock();
                    }
                } else if (config.deleteRealmIfMigrationNeeded) {
                    store.clear();
                } else {
                    throw new RealmMigrationNeededException(config.name + ": schema version " + store.version
                            + " is older than " + config.schemaVersion + " and no migration is set");
                }
                store.version = config.schemaVersion;
            }
            return store;
        }
    }

    // ---- objects

    synchronized List<RealmObject> table(String className) {
        List<RealmObject> table = tables.get(className);
        if (table == null) {
            table = new ArrayList<>();
            tables.put(className, table);
        }
        return table;
    }

    synchronized Class<?> entityClass(String className) {
        return classes.get(className);
    }

    /** A copy of the class's objects, in the order they were stored. */
    @SuppressWarnings("unchecked")
    synchronized <E> List<E> all(Class<E> clazz) {
        classes.put(clazz.getSimpleName(), clazz);
        return new ArrayList<>((List<E>) table(clazz.getSimpleName()));
    }

    synchronized List<RealmObject> all(String className) {
        return new ArrayList<>(table(className));
    }

    private synchronized void manage(RealmObject object) {
        for (Field field : links(object.getClass())) {
            if (field.getType() == RealmList.class && get(object, field) == null) {
                set(object, field, new RealmList<>());
            }
        }
        object.realm$store = this;
        classes.put(object.getClass().getSimpleName(), object.getClass());
        table(object.getClass().getSimpleName()).add(object);
    }

    synchronized RealmObject find(Class<?> clazz, Field primaryKey, Object value) {
        for (RealmObject object : table(clazz.getSimpleName())) {
            if (same(get(object, primaryKey), value)) {
                return object;
            }
        }
        return null;
    }

    synchronized <E> E create(Class<E> clazz, Object primaryKeyValue, boolean withPrimaryKey) {
        E object = newInstance(clazz);
        if (withPrimaryKey) {
            Field primaryKey = primaryKey(clazz);
            if (find(clazz, primaryKey, primaryKeyValue) != null) {
                throw new RealmPrimaryKeyConstraintException(clazz.getSimpleName() + ": value already exists: " + primaryKeyValue);
            }
            set(object, primaryKey, convert(primaryKeyValue, primaryKey.getType()));
        }
        manage((RealmObject) object);
        return object;
    }

    /**
     * Copies an unmanaged object and the objects it links into the store. With update, an object
     * whose primary key is stored overwrites the stored one; without, it is refused.
     */
    @SuppressWarnings("unchecked")
    synchronized <E> E copyIn(E object, boolean update, Map<Object, Object> done) {
        RealmObject source = (RealmObject) object;
        if (source == null || source.realm$store == this) {
            return object;
        }
        Object copied = done.get(source);
        if (copied != null) {
            return (E) copied;
        }
        Field primaryKey = primaryKey(source.getClass());
        RealmObject target = null;
        if (primaryKey != null) {
            target = find(source.getClass(), primaryKey, get(source, primaryKey));
            if (target != null && !update) {
                throw new RealmPrimaryKeyConstraintException(source.getClass().getSimpleName()
                        + ": value already exists: " + get(source, primaryKey));
            }
        }
        boolean created = target == null;
        if (created) {
            target = newInstance(source.getClass());
        }
        done.put(source, target);
        copyFields(source, target, linked -> copyIn(linked, update, done));
        if (created) {
            manage(target);
        }
        return (E) target;
    }

    /** Removes the objects, and every link and list entry that points at them. */
    synchronized void remove(Collection<?> objects) {
        Set<Object> gone = Collections.newSetFromMap(new IdentityHashMap<>());
        gone.addAll(objects);
        for (List<RealmObject> table : tables.values()) {
            table.removeIf(gone::contains);
        }
        for (List<RealmObject> table : tables.values()) {
            for (RealmObject object : table) {
                for (Field field : links(object.getClass())) {
                    Object value = get(object, field);
                    if (value instanceof RealmList) {
                        ((RealmList<?>) value).removeIf(gone::contains);
                    } else if (gone.contains(value)) {
                        set(object, field, null);
                    }
                }
            }
        }
    }

    static void delete(List<?> objects) {
        if (!objects.isEmpty()) {
            ((RealmObject) objects.get(0)).realm$store.remove(new ArrayList<>(objects));
        }
    }

    synchronized void clear() {
        remove(new ArrayList<>(all()));
        tables.clear();
        schema.clear();
    }

    private List<RealmObject> all() {
        List<RealmObject> all = new ArrayList<>();
        for (List<RealmObject> table : tables.values()) {
            all.addAll(table);
        }
        return all;
    }

    // ---- transactions

    @SuppressWarnings("unchecked")
    synchronized void save() {
        savedTables = new LinkedHashMap<>();
        savedValues = new IdentityHashMap<>();
        savedLists = new IdentityHashMap<>();
        for (Map.Entry<String, List<RealmObject>> table : tables.entrySet()) {
            savedTables.put(table.getKey(), new ArrayList<>(table.getValue()));
            for (RealmObject object : table.getValue()) {
                Collection<Field> fields = fields(object.getClass()).values();
                Object[] values = new Object[fields.size()];
                int i = 0;
                for (Field field : fields) {
                    values[i++] = get(object, field);
                    if (values[i - 1] instanceof RealmList) {
                        savedLists.put((RealmList<Object>) values[i - 1], new ArrayList<>((RealmList<?>) values[i - 1]));
                    }
                }
                savedValues.put(object, values);
            }
        }
    }

    /** Makes the objects linked into the store by setters and list adds managed, as Realm copies them in. */
    @SuppressWarnings("unchecked")
    synchronized void commit() {
        // Links are taken in only at commit, and the linked instance itself becomes managed,
        // whereas Realm copies an unmanaged object into the store as soon as the setter or list
        // add runs.
        Deque<RealmObject> work = new ArrayDeque<>(all());
        while (!work.isEmpty()) {
            RealmObject object = work.pop();
            for (Field field : links(object.getClass())) {
                Object value = get(object, field);
                if (value instanceof RealmList) {
                    ((RealmList<Object>) value).replaceAll(linked -> adopt(linked, work));
                } else {
                    set(object, field, adopt(value, work));
                }
            }
        }
        savedTables = null;
        savedValues = null;
        savedLists = null;
    }

    private Object adopt(Object linked, Deque<RealmObject> work) {
        RealmObject object = (RealmObject) linked;
        if (object == null || object.realm$store == this) {
            return object;
        }
        Field primaryKey = primaryKey(object.getClass());
        RealmObject stored = primaryKey == null ? null : find(object.getClass(), primaryKey, get(object, primaryKey));
        if (stored != null) {
            return stored;
        }
        manage(object);
        work.push(object);
        return object;
    }

    synchronized void rollback() {
        tables.clear();
        tables.putAll(savedTables);
        for (Map.Entry<RealmObject, Object[]> saved : savedValues.entrySet()) {
            int i = 0;
            for (Field field : fields(saved.getKey().getClass()).values()) {
                set(saved.getKey(), field, saved.getValue()[i++]);
            }
        }
        for (Map.Entry<List<Object>, List<Object>> list : savedLists.entrySet()) {
            list.getKey().clear();
            list.getKey().addAll(list.getValue());
        }
        savedTables = null;
        savedValues = null;
        savedLists = null;
    }

    // ---- fields

    /** The entity's persisted fields: declared below RealmObject, neither static nor transient. */
    static Map<String, Field> fields(Class<?> clazz) {
        Map<String, Field> fields = FIELDS.get(clazz);
        if (fields == null) {
            fields = new LinkedHashMap<>();
            for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    // Fields with Realm's @Ignore annotation are kept here, though Realm does not
                    // store them.
                    if ((field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0) {
                        field.setAccessible(true);
                        fields.put(field.getName(), field);
                    }
                }
            }
            FIELDS.put(clazz, fields);
        }
        return fields;
    }

    private static List<Field> links(Class<?> clazz) {
        List<Field> links = LINKS.get(clazz);
        if (links == null) {
            links = new ArrayList<>();
            for (Field field : fields(clazz).values()) {
                if (field.getType() == RealmList.class || RealmObject.class.isAssignableFrom(field.getType())) {
                    links.add(field);
                }
            }
            LINKS.put(clazz, links);
        }
        return links;
    }

    static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz).values()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    static Field field(Class<?> clazz, String name) {
        Field field = fields(clazz).get(name);
        if (field == null) {
            throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + clazz.getSimpleName());
        }
        return field;
    }

    static Object get(Object object, Field field) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Object object, Field field, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The values a field path reaches: "a.b" follows the link a, or every object of the list a. */
    static List<Object> values(Object object, String[] path) {
        List<Object> current = Collections.singletonList(object);
        for (String name : path) {
            List<Object> next = new ArrayList<>();
            for (Object o : current) {
                if (o != null) {
                    Object value = get(o, field(o.getClass(), name));
                    if (value instanceof RealmList) {
                        next.addAll((RealmList<?>) value);
                    } else {
                        next.add(value);
                    }
                }
            }
            current = next;
        }
        return current;
    }

    static Object value(Object object, String path) {
        List<Object> values = values(object, path.split("\\."));
        return values.isEmpty() ? null : values.get(0);
    }

    static <E> E newInstance(Class<E> clazz) {
        try {
            java.lang.reflect.Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(clazz.getName() + " needs a constructor without arguments", e);
        }
    }

    /** Copies every field; links and list entries go through link, dates and byte arrays are copied. */
    static void copyFields(Object source, Object target, UnaryOperator<Object> link) {
        for (Field field : fields(source.getClass()).values()) {
            Object value = get(source, field);
            if (value instanceof RealmObject) {
                value = link.apply(value);
            } else if (value instanceof RealmList) {
                RealmList<Object> list = new RealmList<>();
                for (Object linked : (RealmList<?>) value) {
                    list.add(link.apply(linked));
                }
                value = list;
            } else if (value instanceof Date) {
                value = new Date(((Date) value).getTime());
            } else if (value instanceof byte[]) {
                value = ((byte[]) value).clone();
            }
            set(target, field, value);
        }
    }

    @SuppressWarnings("unchecked")
    static <E> E detach(E object, Map<Object, Object> done) {
        Object copy = done.get(object);
        if (copy == null) {
            copy = newInstance(object.getClass());
            done.put(object, copy);
            copyFields(object, copy, linked -> detach(linked, done));
        }
        return (E) copy;
    }

    /** A number converted to a numeric field's type; other values as they are. */
    static Object convert(Object value, Class<?> type) {
        if (!(value instanceof Number)) {
            return value;
        }
        Number number = (Number) value;
        if (type == int.class || type == Integer.class) {
            return number.intValue();
        } else if (type == long.class || type == Long.class) {
            return number.longValue();
        } else if (type == double.class || type == Double.class) {
            return number.doubleValue();
        }
        return value;
    }

    // ---- comparing

    private static boolean integral(Object value) {
        return value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte;
    }

    /** Compares numbers by value, dates by time, strings and booleans naturally; null first. */
    @SuppressWarnings("unchecked")
    static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return integral(a) && integral(b) ? Long.compare(((Number) a).longValue(), ((Number) b).longValue())
                    : Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return ((Comparable<Object>) a).compareTo(b);
    }

    static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number || a instanceof Date && b instanceof Date) {
            return compare(a, b) == 0;
        }
        return a == null ? b == null : a.equals(b);
    }

    static <E> List<E> sorted(List<E> objects, String[] fields, Sort[] orders) {
        List<E> sorted = new ArrayList<>(objects);
        Comparator<E> order = (a, b) -> 0;
        for (int i = 0; i < fields.length; i++) {
            String field = fields[i];
            Comparator<E> byField = (a, b) -> compare(value(a, field), value(b, field));
            order = order.thenComparing(orders[i] == Sort.DESCENDING ? byField.reversed() : byField);
        }
        sorted.sort(order);
        return sorted;
    }
}
