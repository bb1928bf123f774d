/*
 * Keeps small app data: strings and ints go to the private preferences file named by PREFS_NAME,
 * and whole objects go through Java serialization into private files in the app's files directory,
 * one file per key. Every wrapper reads the same preferences file and the same files, so a value
 * written through one wrapper is seen by the others.
 */
package yst.vodjk.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 本地存储: 字符串与整数存 SharedPreferences, 对象序列化到应用 files 目录下以键命名的文件
 */
public class DataStoreUtil {

    private static final String PREFS_NAME = "data_store";

    private final Context context;
    private final SharedPreferences prefs;

    private DataStoreUtil(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static DataStoreUtil getInstance(Context context) {
        // Each call builds a new wrapper around the application context, so no wrapper holds on to
        // an Activity.
        return new DataStoreUtil(context.getApplicationContext());
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // commit writes synchronously, so the value is stored when this returns; putInt does the
        // same.
        prefs.edit().putString(key, value).commit();
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).commit();
    }

    //对象须实现 Serializable
    public void saveObject(String key, Object object) {
        // The key is used as the file name. Any failure, such as an object that is not
        // Serializable, is only printed, so the caller is not told.
        try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(key, Context.MODE_PRIVATE))) {
            out.writeObject(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //无此对象时返回 null
    public Object loadObject(String key) {
        // A missing file returns null before any stream is opened; a failed read also gives null,
        // so callers cannot tell the two apart.
        if (!context.getFileStreamPath(key).exists()) return null;
        try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(key))) {
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean deleteFile(String key) {
        return context.deleteFile(key);
    }
}
