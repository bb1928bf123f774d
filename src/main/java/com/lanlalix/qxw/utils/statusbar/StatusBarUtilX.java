package com.lanlalix.qxw.utils.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.view.WindowManager;

public class StatusBarUtilX {

    /**
     * Colours the status bar with the RGB of color darkened by a black layer of the given alpha
     * (0 to 255); the colour's own alpha byte is not used.
     */
    public static void setStatusBarColor(Activity activity, int color, int alpha) {
        float scale = 1 - alpha / 255f;
        int red = (int) (Color.red(color) * scale + 0.5);
        int green = (int) (Color.green(color) * scale + 0.5);
        int blue = (int) (Color.blue(color) * scale + 0.5);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(Color.rgb(red, green, blue));
    }
}
