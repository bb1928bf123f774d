// Stand-in for Realm's io.realm.Realm (its native engine cannot load on the JVM): a small object store.
// Objects are kept in memory per class and written as JSON to a file in the app's files dir (named by the
// RealmConfiguration) after each transaction, and read back from it on first use, so they outlive the process.
// Objects found by queries are the stored ones: changes made to them are written with the next transaction.
package io.realm;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    private static final Gson GSON = new Gson();
    private static Context context;
    private static RealmConfiguration defaultConfiguration;
    private static final Map<String, Map<Class<?>, List<Object>>> STORES = new HashMap<>();

    private final File file;
    final Map<Class<?>, List<Object>> store;

    public interface Transaction {
        void execute(Realm realm);
    }

    public static synchronized void init(Context ctx) {
        context = ctx.getApplicationContext();
        STORES.clear();
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        // This stub keeps a null configuration, and getDefaultInstance then falls back to a built
        // default one, where Realm throws IllegalArgumentException for null.
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        RealmConfiguration configuration = defaultConfiguration != null ? defaultConfiguration : new RealmConfiguration.Builder().build();
        // Before init has run, context is null and this throws NullPointerException, where Realm
        // throws IllegalStateException asking for Realm.init(Context).
        File file = new File(context.getFilesDir(), configuration.name);
        Map<Class<?>, List<Object>> store = STORES.get(file.getPath());
        if (store == null) {
            store = load(file);
            STORES.put(file.getPath(), store);
        }
        return new Realm(file, store);
    }

    private Realm(File file, Map<Class<?>, List<Object>> store) {
        this.file = file;
        this.store = store;
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /** Runs the changes and writes the store; if they fail, the store goes back to what the file holds. */
    public void executeTransaction(Transaction transaction) {
        try {
            transaction.execute(this);
        } catch (RuntimeException e) {
            synchronized (store) {
                store.clear();
                store.putAll(load(file));
            }
            throw e;
        }
        save();
    }

    /** Stores a copy of the object, replacing the stored one with the same primary key. */
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        // This stub needs no open transaction, and it adds a new copy when the class has no key
        // field or the key is null, where Realm throws IllegalStateException outside a write
        // transaction and IllegalArgumentException for a class without @PrimaryKey.
        E copy = copy(object);
        synchronized (store) {
            List<Object> list = objects(object.getClass());
            Field key = primaryKey(object.getClass());
            int index = -1;
            if (key != null) {
                Object id = value(key, copy);
                for (int i = 0; i < list.size() && index < 0; i++) {
                    if (id != null && id.equals(value(key, list.get(i)))) index = i;
                }
            }
            if (index >= 0) list.set(index, copy);
            else list.add(copy);
        }
        return copy;
    }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> stored = new ArrayList<>();
        for (E object : objects) stored.add(copyToRealmOrUpdate(object));
        return stored;
    }

    public void delete(Class<? extends RealmModel> clazz) {
        synchronized (store) {
            // This stub clears the class with no open transaction, where Realm throws
            // IllegalStateException outside one.
            objects(clazz).clear();
        }
    }

    // ----- the store's own helpers

    List<Object> objects(Class<?> clazz) {
        List<Object> list = store.get(clazz);
        if (list == null) {
            list = new ArrayList<>();
            store.put(clazz, list);
        }
        return list;
    }

    boolean remove(Object object) {
        boolean removed;
        synchronized (store) {
            removed = false;
            for (Iterator<Object> it = objects(object.getClass()).iterator(); it.hasNext(); ) {
                if (it.next() == object) {
                    it.remove();
                    removed = true;
                }
            }
        }
        return removed;
    }

    static Object value(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static Field field(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new IllegalArgumentException("Field '" + name + "' does not exist in " + clazz.getSimpleName());
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(io.realm.annotations.PrimaryKey.class)) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <E> E copy(E object) {
        return (E) GSON.fromJson(GSON.toJsonTree(object), object.getClass());
    }

    private void save() {
        JsonObject root = new JsonObject();
        synchronized (store) {
            for (Map.Entry<Class<?>, List<Object>> entry : store.entrySet()) {
                root.add(entry.getKey().getName(), GSON.toJsonTree(entry.getValue()));
            }
        }
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
            GSON.toJson(root, out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException("cannot write " + file, e);
        }
    }

    private static Map<Class<?>, List<Object>> load(File file) {
        Map<Class<?>, List<Object>> store = new LinkedHashMap<>();
        if (!file.exists()) return store;
        try (Reader in = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
            JsonObject root = new JsonParser().parse(in).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
                Class<?> clazz = Class.forName(entry.getKey());
                List<Object> list = new ArrayList<>();
                for (JsonElement element : entry.getValue().getAsJsonArray()) list.add(GSON.fromJson(element, clazz));
                store.put(clazz, list);
            }
        } catch (java.io.IOException | ClassNotFoundException e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
        return store;
    }
}
