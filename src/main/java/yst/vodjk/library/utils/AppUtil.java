/*
 * Static helpers that read the app's version name, format a seconds string as clock time, and
 * check email and password strings against regular expressions.
 */
package yst.vodjk.library.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.regex.Pattern;

/**
 * 应用信息与输入校验
 */
public class AppUtil {

    //版本名, 取不到时为 "1.0"
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "1.0" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "1.0";
        }
    }

    //播放时长 (秒) 格式化为 mm:ss 或 h:mm:ss, 非数字原样返回
    public static String formatPlayTime(String seconds) {
        // "\\d+" turns away null, empty, negative and decimal input, which is returned unchanged.
        // A digit string too long for a long still makes parseLong throw NumberFormatException.
        if (seconds == null || !seconds.matches("\\d+")) return seconds;
        long total = Long.parseLong(seconds);
        // For example, "3725" gives "1:02:05" and "125" gives "02:05"; minutes are not capped
        // below an hour's worth.
        if (total >= 3600) return String.format("%d:%02d:%02d", total / 3600, total / 60 % 60, total % 60);
        return String.format("%02d:%02d", total / 60, total % 60);
    }

    public static boolean isEmail(String email) {
        return email != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
    }

    //密码: 数字和字母组合, 6-24 位
    public static boolean isPasswordValid(String password) {
        // The lookaheads require at least one digit and one letter, and only ASCII letters and
        // digits are allowed. "abc123" passes; "abcdef" and "abc_123" fail.
        return password != null && Pattern.matches("^(?=.*\\d)(?=.*[A-Za-z])[A-Za-z0-9]{6,24}$", password);
    }
}
