// Stand-in for the utdid library's com.ta.utdid2.android.utils.StringUtils: the one method the app calls.
package com.ta.utdid2.android.utils;

public class StringUtils {
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
