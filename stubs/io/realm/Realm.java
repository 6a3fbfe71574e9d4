// Stand-in for the Realm database (io.realm.Realm), whose real library needs native code: a small
// in-memory store, one per configuration name, shared by the whole process. Objects are kept by
// reference, like managed objects, so changing a found object inside a transaction changes the
// stored one. Every access locks the store, so a loader thread can write while the UI reads.
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    private static final Map<String, Store> STORES = new HashMap<>();
    private static volatile boolean initialized;
    private static RealmConfiguration defaultConfiguration;

    private final Store store;
    private volatile boolean closed;

    private Realm(Store store) {
        this.store = store;
    }

    public static void init(Context context) {
        initialized = true;
    }

    static boolean isInitialized() {
        return initialized;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    // The store of the configuration last given to setDefaultConfiguration.
    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` and `Realm.setDefaultConfiguration` before calling this method.");
        }
        return getInstance(defaultConfiguration);
    }

    // Same configuration name => same store.
    public static synchronized Realm getInstance(RealmConfiguration configuration) {
        Store store = STORES.get(configuration.getName());
        if (store == null) {
            store = new Store();
            STORES.put(configuration.getName(), store);
        }
        // A new instance is returned on every call, unlike Realm, which keeps one
        // reference-counted instance per thread and configuration.
        return new Realm(store);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(store, clazz);
    }

    // Runs the transaction holding the store's lock.
    public void executeTransaction(Transaction transaction) {
        checkOpen();
        synchronized (store) {
            if (store.inTransaction) {
                throw new IllegalStateException("The Realm is already in a write transaction.");
            }
            store.inTransaction = true;
            try {
                // If the transaction throws, the writes it made before the exception stay in the
                // store, unlike Realm, which cancels the transaction and discards them.
                transaction.execute(this);
            } finally {
                store.inTransaction = false;
            }
        }
    }

    // Removes all objects of that class.
    public void delete(Class<? extends RealmObject> clazz) {
        synchronized (store) {
            checkInTransaction();
            store.tables.remove(clazz);
        }
    }

    public void insert(Collection<? extends RealmObject> objects) {
        synchronized (store) {
            checkInTransaction();
            for (RealmObject object : objects) {
                store.table(object.getClass()).add(object);
            }
        }
    }

    // This instance can no longer be used; the store and other instances are unaffected.
    public void close() {
        closed = true;
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    private void checkInTransaction() {
        checkOpen();
        if (!store.inTransaction) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    // The objects of one configuration name, by class, in insertion order. Lock: the Store itself.
    static final class Store {
        final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
        boolean inTransaction;

        List<RealmObject> table(Class<?> clazz) {
            List<RealmObject> table = tables.get(clazz);
            if (table == null) {
                table = new ArrayList<>();
                tables.put(clazz, table);
            }
            return table;
        }
    }
}
