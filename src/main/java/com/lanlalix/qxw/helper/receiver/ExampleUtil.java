/*
 * One static test that counts null and whitespace-only strings as empty.
 */
package com.lanlalix.qxw.helper.receiver;

public class ExampleUtil {

    // 字符串为 null 或只有空白时为空
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
