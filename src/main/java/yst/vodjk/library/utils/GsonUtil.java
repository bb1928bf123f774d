/*
 * Converts JSON text to objects with one shared Gson instance, either as a single object of a
 * given class or as a list of them.
 */
package yst.vodjk.library.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson 解析
 */
public class GsonUtil {

    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static <T> List<T> jsonToList(String json, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        // The top level must be an array, or getAsJsonArray throws; each element is converted with
        // clazz, so items come out as T rather than generic maps.
        JsonArray array = new JsonParser().parse(json).getAsJsonArray();
        for (JsonElement element : array) {
            list.add(gson.fromJson(element, clazz));
        }
        return list;
    }
}
