/*
 * Hands out one random UUID string per app install: it is made on the first call and stored in a
 * private preferences file, then read back on every later call.
 */
package yst.vodjk.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A device id for the server: made once and kept in the app's preferences.
 */
public class UniqueIdUtil {

    private static final UniqueIdUtil instance = new UniqueIdUtil();

    private static final String PREFS = "unique_id";

    private UniqueIdUtil() {
    }

    public static UniqueIdUtil getInstance() {
        return instance;
    }

    /**
     * synchronized, so two threads cannot each see no id and store different ones. PREFS names
     * both the file and the key inside it.
     */
    public synchronized String getUniqueId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(PREFS, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // apply writes to disk later, but the in-memory preferences change at once, so later
            // calls in this process get the same id.
            prefs.edit().putString(PREFS, id).apply();
        }
        return id;
    }
}
