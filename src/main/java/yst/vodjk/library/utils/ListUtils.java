/*
 * Null-safe emptiness checks: a null list counts as empty, so isNotEmpty holds only for a non-null
 * list with at least one item.
 */
package yst.vodjk.library.utils;

import java.util.List;

/**
 * 列表判空
 */
public class ListUtils {

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNotEmpty(List<?> list) {
        return !isEmpty(list);
    }
}
