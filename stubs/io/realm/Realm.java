// Stand-in for Realm Java's io.realm.Realm (the real library needs native code and is not
// served here): an in-memory object store. Model fields are read and written by reflection;
// managed objects are the stored instances, writes need a transaction, a failed or cancelled
// transaction is rolled back, and live results watched by an adapter are told after a commit.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * No thread check is made: Realm throws when an instance is used off the thread that opened it,
 * but this class never does.
 */
public class Realm {

    public interface Transaction {
        void execute(Realm realm);
    }

    private static RealmConfiguration defaultConfiguration;
    private static final Map<Class<?>, Schema> schemas = new HashMap<>();

    private final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
    private final Set<RealmResults<?>> watched = Collections.newSetFromMap(new IdentityHashMap<>());
    private Map<Class<?>, List<RealmObject>> undoTables;
    private Map<RealmObject, Object[]> undoValues;
    /** Bumped on every change made through this class; results re-run their query when it moves. */
    int version;

    Realm() {
    }

    public static synchronized void init(Context context) {
        if (defaultConfiguration == null) defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    /**
     * Every call for one configuration returns the same shared instance and there is no close,
     * while Realm hands out reference-counted instances per thread that must be closed.
     */
    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        return defaultConfiguration.realm();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    // ---- transactions

    public boolean isInTransaction() {
        return undoTables != null;
    }

    public void beginTransaction() {
        if (isInTransaction()) throw new IllegalStateException("The Realm is already in a write transaction");
        undoTables = new HashMap<>();
        undoValues = new IdentityHashMap<>();
        for (Map.Entry<Class<?>, List<RealmObject>> e : tables.entrySet()) {
            undoTables.put(e.getKey(), new ArrayList<>(e.getValue()));
            for (RealmObject o : e.getValue()) undoValues.put(o, values(o));
        }
    }

    public void commitTransaction() {
        checkInTransaction();
        undoTables = null;
        undoValues = null;
        version++;
        // Listeners always run on the main looper after the commit, while Realm delivers them on
        // the looper of the thread that registered them.
        if (!watched.isEmpty()) new Handler(Looper.getMainLooper()).post(this::deliverChanges);
    }

    public void cancelTransaction() {
        checkInTransaction();
        for (List<RealmObject> table : tables.values()) for (RealmObject o : table) o.valid = false;
        tables.clear();
        tables.putAll(undoTables);
        for (Map.Entry<RealmObject, Object[]> e : undoValues.entrySet()) {
            setValues(e.getKey(), e.getValue());
            e.getKey().valid = true;
        }
        undoTables = null;
        undoValues = null;
        version++;
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (Throwable e) {
            if (isInTransaction()) cancelTransaction();
            throw e;
        }
    }

    // ---- writes

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        if (schema(object.getClass()).primaryKey == null)
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
        // Fields are copied by reference, so a RealmObject or list held in a field stays the
        // caller's unmanaged instance, whereas Realm copies linked objects into the store as well.
        return upsert(object);
    }

    public void insertOrUpdate(RealmObject object) {
        checkInTransaction();
        upsert(object);
    }

    public void insertOrUpdate(Collection<? extends RealmObject> objects) {
        checkInTransaction();
        for (RealmObject o : objects) upsert(o);
    }

    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        checkInTransaction();
        Schema s = schema(clazz);
        if (s.primaryKey == null) throw new IllegalArgumentException(clazz + " has no @PrimaryKey");
        if (findByKey(clazz, primaryKeyValue) != null)
            throw new IllegalArgumentException("Primary key value already exists: " + primaryKeyValue);
        E o = s.newInstance(clazz);
        s.set(s.primaryKey, o, primaryKeyValue);
        add(o);
        return o;
    }

    public <E extends RealmObject> E createOrUpdateObjectFromJson(Class<E> clazz, String json) {
        checkInTransaction();
        Schema s = schema(clazz);
        if (s.primaryKey == null) throw new IllegalArgumentException(clazz + " has no @PrimaryKey");
        Gson gson = new Gson();
        JsonObject object = gson.fromJson(json, JsonObject.class);
        Object key = object.has(s.primaryKey.getName())
                ? gson.fromJson(object.get(s.primaryKey.getName()), s.primaryKey.getGenericType()) : null;
        E target = findByKey(clazz, key);
        if (target == null) {
            target = s.newInstance(clazz);
            add(target);
        }
        // Only the keys present in the JSON are written; an update keeps the other fields.
        for (Map.Entry<String, com.google.gson.JsonElement> e : object.entrySet()) {
            Field f = s.fields.get(e.getKey());
            if (f != null) s.set(f, target, gson.fromJson(e.getValue(), f.getGenericType()));
        }
        return target;
    }

    public void delete(Class<? extends RealmObject> clazz) {
        checkInTransaction();
        List<RealmObject> table = table(clazz);
        for (RealmObject o : table) o.valid = false;
        table.clear();
        version++;
    }

    // ---- used by the other stand-in classes

    void remove(RealmObject object) {
        // An object already removed is not found and nothing throws, unlike Realm, which rejects
        // operations on a deleted object.
        checkInTransaction();
        List<RealmObject> table = table(object.getClass());
        for (int i = 0; i < table.size(); i++) {
            if (table.get(i) == object) {
                table.remove(i);
                break;
            }
        }
        object.valid = false;
        version++;
    }

    @SuppressWarnings("unchecked")
    <E extends RealmObject> List<E> rows(Class<E> clazz) {
        return (List<E>) table(clazz);
    }

    void watch(RealmResults<?> results) {
        watched.add(results);
    }

    void unwatch(RealmResults<?> results) {
        watched.remove(results);
    }

    static Schema schema(Class<?> clazz) {
        synchronized (schemas) {
            Schema s = schemas.get(clazz);
            if (s == null) {
                s = new Schema(clazz);
                schemas.put(clazz, s);
            }
            return s;
        }
    }

    static Object[] values(RealmObject o) {
        Schema s = schema(o.getClass());
        Object[] v = new Object[s.fields.size()];
        int i = 0;
        for (Field f : s.fields.values()) v[i++] = s.get(f, o);
        return v;
    }

    // ---- internals

    private void deliverChanges() {
        for (RealmResults<?> r : new ArrayList<>(watched)) r.deliverChanges();
    }

    private void checkInTransaction() {
        if (!isInTransaction())
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
    }

    private List<RealmObject> table(Class<?> clazz) {
        List<RealmObject> t = tables.get(clazz);
        if (t == null) {
            t = new ArrayList<>();
            tables.put(clazz, t);
        }
        return t;
    }

    private void add(RealmObject o) {
        table(o.getClass()).add(o);
        o.realm = this;
        o.valid = true;
        version++;
    }

    private void setValues(RealmObject o, Object[] v) {
        Schema s = schema(o.getClass());
        int i = 0;
        for (Field f : s.fields.values()) s.set(f, o, v[i++]);
    }

    @SuppressWarnings("unchecked")
    private <E extends RealmObject> E findByKey(Class<E> clazz, Object key) {
        Schema s = schema(clazz);
        for (RealmObject o : table(clazz)) {
            if (Objects.equals(s.get(s.primaryKey, o), key)) return (E) o;
        }
        return null;
    }

    /** Stores a copy of an unmanaged object, or copies its fields onto the stored row with its key. */
    @SuppressWarnings("unchecked")
    private <E extends RealmObject> E upsert(E object) {
        Schema s = schema(object.getClass());
        E target = s.primaryKey == null ? null
                : (E) findByKey(object.getClass(), s.get(s.primaryKey, object));
        if (target == null) {
            target = (E) s.newInstance(object.getClass());
            add(target);
        }
        if (target != object) setValues(target, values(object));
        version++;
        return target;
    }

    /** The persisted fields of one model class: every instance field below RealmObject. */
    static final class Schema {
        final Map<String, Field> fields = new LinkedHashMap<>();
        Field primaryKey;
        private final Constructor<?> constructor;

        Schema(Class<?> clazz) {
            for (Class<?> c = clazz; c != RealmObject.class && c != null; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) continue;
                    f.setAccessible(true);
                    fields.put(f.getName(), f);
                    if (f.isAnnotationPresent(PrimaryKey.class)) primaryKey = f;
                }
            }
            try {
                constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);
            } catch (NoSuchMethodException e) {
                throw new IllegalArgumentException(clazz + " needs a no-argument constructor", e);
            }
        }

        Field field(String name) {
            Field f = fields.get(name);
            if (f == null) throw new IllegalArgumentException("Invalid query: field '" + name + "' not found");
            return f;
        }

        @SuppressWarnings("unchecked")
        <E> E newInstance(Class<E> clazz) {
            try {
                return (E) constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        Object get(Field f, Object o) {
            try {
                return f.get(o);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        void set(Field f, Object o, Object value) {
            try {
                f.set(o, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
