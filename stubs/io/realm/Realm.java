/* Stand-in for Realm Java 3.x's Realm: an instance on the in-memory store of its configuration's name. */
package io.realm;

import android.content.Context;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Every instance of one configuration sees the same objects. A write transaction belongs to the
 * thread that began it (a second one waits for it); cancelTransaction, or closing the instance
 * that began it, rolls it back.
 */
public class Realm implements Closeable {
    private static volatile RealmConfiguration defaultConfiguration;
    private static final ExecutorService ASYNC = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "realm-async");
        thread.setDaemon(true);
        return thread;
    });

    private final RealmStore store;
    private final RealmConfiguration configuration;

    private Realm(RealmStore store, RealmConfiguration configuration) {
        this.store = store;
        this.configuration = configuration;
    }

    /** The stores live in memory, so the context's files are not used; sets the first default configuration. */
    public static synchronized void init(Context context) {
        if (defaultConfiguration == null) {
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration = defaultConfiguration;
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        // A new instance comes back on every call, with no per-thread cache or reference count as
        // Realm keeps.
        return new Realm(RealmStore.open(configuration), configuration);
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        return new Realm(RealmStore.open(configuration), configuration);
    }

    public <E> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(store, clazz);
    }

    public void beginTransaction() {
        if (store.writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        store.writeLock.lock();
        store.transactionOwner = this;
        store.save();
    }

    public boolean isInTransaction() {
        return store.writeLock.isHeldByCurrentThread();
    }

    public void commitTransaction() {
        endTransaction(true);
    }

    public void cancelTransaction() {
        endTransaction(false);
    }

    private void endTransaction(boolean commit) {
        if (!store.writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("No write transaction is open on this thread");
        }
        if (commit) {
            store.commit();
        } else {
            store.rollback();
        }
        store.transactionOwner = null;
        store.writeLock.unlock();
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    /** Runs the transaction and commits it; if it throws, cancels it and throws on. */
    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (RuntimeException | Error e) {
            if (store.writeLock.isHeldByCurrentThread()) {
                cancelTransaction();
            }
            throw e;
        }
    }

    /** Runs the transaction on a background thread with its own instance. */
    public void executeTransactionAsync(Transaction transaction) {
        // One daemon thread runs these tasks one at a time, and nothing is returned to cancel
        // them, while the library returns a RealmAsyncTask.
        ASYNC.execute(() -> {
            Realm realm = new Realm(RealmStore.open(configuration), configuration);
            try {
                realm.executeTransaction(transaction);
            } finally {
                realm.close();
            }
        });
    }

    public <E> E createObject(Class<E> clazz) {
        return store.create(clazz, null, false);
    }

    public <E> E createObject(Class<E> clazz, Object primaryKeyValue) {
        return store.create(clazz, primaryKeyValue, true);
    }

    public <E extends RealmObject> E copyToRealm(E object) {
        return store.copyIn(object, false, new IdentityHashMap<>());
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        return store.copyIn(object, true, new IdentityHashMap<>());
    }

    public <E> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        Map<Object, Object> done = new IdentityHashMap<>();
        List<E> stored = new ArrayList<>();
        for (E object : objects) {
            stored.add(store.copyIn(object, true, done));
        }
        return stored;
    }

    /** Unmanaged copies of the objects and of everything they link. */
    public <E> List<E> copyFromRealm(Iterable<E> objects) {
        Map<Object, Object> done = new IdentityHashMap<>();
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add(RealmStore.detach(object, done));
        }
        return copies;
    }

    public void delete(Class<?> clazz) {
        store.remove(store.all(clazz));
    }

    @Override
    public void close() {
        // Only rolls back a transaction this instance began, while Realm also marks the instance
        // closed, rejects later use and throws when it is closed from another thread.
        if (store.writeLock.isHeldByCurrentThread() && store.transactionOwner == this) {
            cancelTransaction();
        }
    }
}
