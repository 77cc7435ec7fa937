// Stand-in for Realm's io.realm.Realm (Realm Java database). This is a stand-in, not the library:
// a plain in-memory object store shared by the whole process, with the members this app calls.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Realm {

    /** Work done inside a transaction. */
    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    // Process-wide store: stored objects by class. Every access holds LOCK.
    static final Object LOCK = new Object();
    private static final Map<Class<?>, List<Object>> STORE = new HashMap<>();

    private boolean closed;

    private Realm() {
    }

    public static void init(Context context) {
        // Nothing to set up for an in-memory store.
    }

    /** The in-memory store has no version to migrate, so the configuration is not kept. */
    public static void setDefaultConfiguration(RealmConfiguration configuration) {
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    /**
     * Without rollback in this stub, changes made before a throw stay; Realm cancels the
     * transaction.
     */
    public void executeTransaction(Transaction transaction) {
        synchronized (LOCK) {
            transaction.execute(this);
        }
    }

    /** Runs the transaction, then reports success or the error on the main looper. */
    public void executeTransactionAsync(Transaction transaction, final Transaction.OnSuccess onSuccess,
                                        final Transaction.OnError onError) {
        Throwable failure = null;
        try {
            // This runs on the calling thread here, unlike Realm, which uses a background thread.
            executeTransaction(transaction);
        } catch (Throwable t) {
            failure = t;
        }
        final Throwable error = failure;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    if (onSuccess != null) onSuccess.onSuccess();
                } else if (onError != null) {
                    onError.onError(error);
                }
            }
        });
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        try {
            Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            E object = constructor.newInstance();
            synchronized (LOCK) {
                objectsOf(clazz).add(object);
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create an object of " + clazz.getName(), e);
        }
    }

    /** Replaces the stored object of the same class with the same "id", or adds the object. */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        // This keeps the same object and accepts classes without an id; Realm returns a managed
        // copy and needs a primary key.
        Field idField = findField(object.getClass(), "id");
        synchronized (LOCK) {
            List<Object> objects = objectsOf(object.getClass());
            for (int i = 0; i < objects.size(); i++) {
                Object stored = objects.get(i);
                if (stored == object
                        || (idField != null && Objects.equals(read(idField, stored), read(idField, object)))) {
                    objects.set(i, object);
                    return object;
                }
            }
            objects.add(object);
        }
        return object;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    // ---- helpers for RealmQuery / RealmResults (package-private) ----

    static List<Object> objectsOf(Class<?> clazz) {
        List<Object> objects = STORE.get(clazz);
        if (objects == null) {
            objects = new ArrayList<>();
            STORE.put(clazz, objects);
        }
        return objects;
    }

    static boolean isStored(Object object) {
        synchronized (LOCK) {
            for (Object stored : objectsOf(object.getClass())) {
                if (stored == object) return true;
            }
            return false;
        }
    }

    static void remove(Object object) {
        synchronized (LOCK) {
            List<Object> objects = STORE.get(object.getClass());
            if (objects == null) return;
            for (int i = objects.size() - 1; i >= 0; i--) {
                if (objects.get(i) == object) objects.remove(i);
            }
        }
    }

    /** The field of that name declared in the class or one of its superclasses, or null. */
    static Field findField(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        return null;
    }

    static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
