/*
 * Every getDefaultInstance call builds a new Realm over the shared store for its path, with none
 * of Realm's per-thread caching, reference counting or wrong-thread check, and the transaction
 * flag belongs to that one instance.
 */
package io.realm;

import android.content.Context;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

/**
 * Stand-in for Realm (io.realm): the real database needs its native library, which cannot load on a
 * JVM. This keeps one in-memory store per configuration path (the app's files dir + name), keyed by
 * the @PrimaryKey field. Objects are stored and handed out as copies; a write outside a transaction
 * throws as in Realm; a failed transaction is not rolled back. A new store starts at the current
 * schema, so no migration ever runs.
 */
public class Realm {
    static Context context;
    private static RealmConfiguration defaultConfiguration;
    private static final Map<String, Map<String, Map<Object, RealmObject>>> FILES = new HashMap<>();

    private final Map<String, Map<Object, RealmObject>> tables;
    private boolean inTransaction;

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm(Map<String, Map<Object, RealmObject>> tables) {
        this.tables = tables;
    }

    public static synchronized void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        Map<String, Map<Object, RealmObject>> tables = FILES.get(defaultConfiguration.path);
        if (tables == null) {
            tables = new HashMap<>();
            FILES.put(defaultConfiguration.path, tables);
        }
        return new Realm(tables);
    }

    static String pathOf(String name) {
        if (context == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
        }
        return new File(context.getFilesDir(), name).getPath();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public void beginTransaction() {
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        inTransaction = true;
    }

    public void commitTransaction() {
        inTransaction = false;
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } finally {
            inTransaction = false;
        }
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object, ImportFlag... flags) {
        checkWrite();
        Field key = primaryKey(object.getClass());
        if (key == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
        }
        synchronized (tables) {
            // Writes land in the shared store at once, so other instances see them before commit,
            // unlike Realm; the copy is shallow, so nested objects and lists are not stored in
            // their own tables.
            table(object.getClass()).put(get(key, object), copy(object, null));
        }
        return copy(object, this);
    }

    public <E extends RealmObject> E copyFromRealm(E object) {
        // Accepts unmanaged objects, which Realm rejects, and copies only one level deep.
        return copy(object, null);
    }

    public void close() {
        // Nothing to release: the store lives on for the next instance.
    }

    void delete(RealmObject object) {
        checkWrite();
        synchronized (tables) {
            table(object.getClass()).remove(get(primaryKey(object.getClass()), object));
        }
    }

    <E extends RealmObject> List<E> all(Class<E> clazz) {
        List<E> list = new ArrayList<>();
        synchronized (tables) {
            for (RealmObject o : table(clazz).values()) {
                list.add(copy(clazz.cast(o), this));
            }
        }
        return list;
    }

    private void checkWrite() {
        if (!inTransaction) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    private Map<Object, RealmObject> table(Class<?> clazz) {
        RealmClass rc = clazz.getAnnotation(RealmClass.class);
        String name = rc != null && !rc.name().isEmpty() ? rc.name() : clazz.getSimpleName();
        Map<Object, RealmObject> table = tables.get(name);
        if (table == null) {
            table = new LinkedHashMap<>();
            tables.put(name, table);
        }
        return table;
    }

    static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != RealmObject.class && c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field f : fields(clazz)) {
            if (f.isAnnotationPresent(PrimaryKey.class)) {
                return f;
            }
        }
        return null;
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <E extends RealmObject> E copy(E source, Realm owner) {
        try {
            Constructor<?> ctor = source.getClass().getDeclaredConstructor();
            ctor.setAccessible(true);
            E copy = (E) ctor.newInstance();
            for (Field f : fields(source.getClass())) {
                f.set(copy, f.get(source));
            }
            copy.realm = owner;
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot copy " + source.getClass(), e);
        }
    }
}
