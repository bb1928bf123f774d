/*
 * Builds a JavaScript-style URI component from URLEncoder output by undoing the places where form
 * encoding differs.
 */
package com.lanlalix.qxw.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class EncodingUtil {

    /** Encodes s as JavaScript's encodeURIComponent does (UTF-8; letters, digits and -_.!~*'() kept). */
    public static String encodeURIComponent(String s) {
        try {
            // URLEncoder writes spaces as + and escapes !'()~, and the replacements reverse those.
            // A literal + in s is already %2B, so only spaces become %20. Example: "a b(c)" gives
            // a+b%28c%29, then a%20b(c).
            return URLEncoder.encode(s, "UTF-8")
                    .replace("+", "%20")
                    .replace("%21", "!")
                    .replace("%27", "'")
                    .replace("%28", "(")
                    .replace("%29", ")")
                    .replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
