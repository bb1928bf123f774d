/*
 * Turns request parameters into URL-encoded key and value strings: toKeyValueLists expands one
 * parameter into two parallel lists, encode URL-encodes the values in place, and encodeParams
 * joins every pair into a query string. A collection or object array value becomes one key[] entry
 * per element, so one parameter can yield zero or more pairs.
 */
package com.lanlalix.qxw.Lemon;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

//请求参数编码: 列表值展开为 key[]
public class ParamentEncode {

    //GET 查询串 k1=v1&k2=v2 (已编码)
    public static String encodeParams(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            List<List<String>> kv = encode(entry.getKey(), entry.getValue());
            // Both lists have the same length, so index i pairs key i with value i, and an empty
            // collection adds no pair. Example: {"ids": [1, 2]} gives ids[]=1&ids[]=2.
            for (int i = 0; i < kv.get(0).size(); i++) {
                // An ampersand goes before every pair except the first one written.
                if (sb.length() > 0) sb.append("&");
                sb.append(kv.get(0).get(i)).append("=").append(kv.get(1).get(i));
            }
        }
        return sb.toString();
    }

    //键值展开: 下标 0 为键, 1 为值
    public static List<List<String>> toKeyValueLists(String key, Object value) {
        List<String> keys = new ArrayList<>();
        List<String> values = new ArrayList<>();
        // An object array is wrapped as a list so it takes the per-element branch below; a
        // primitive array is not an Object[] and falls to the single-value branch.
        if (value instanceof Object[]) value = Arrays.asList((Object[]) value);
        if (value instanceof Collection) {
            for (Object item : (Collection<?>) value) {
                keys.add(key + "[]");
                values.add(String.valueOf(item));
            }
        } else {
            keys.add(key);
            // A null value becomes an empty string rather than the text null, but a null element
            // inside a collection goes through String.valueOf and becomes null.
            values.add(value == null ? "" : String.valueOf(value));
        }
        List<List<String>> result = new ArrayList<>();
        result.add(keys);
        result.add(values);
        return result;
    }

    //同 toKeyValueLists, 值 URL 编码
    public static List<List<String>> encode(String key, Object value) {
        List<List<String>> result = toKeyValueLists(key, value);
        List<String> values = result.get(1);
        for (int i = 0; i < values.size(); i++) {
            try {
                // The list from toKeyValueLists is changed in place; if the encoding throws, that
                // value is left as it was.
                values.set(i, URLEncoder.encode(values.get(i), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
