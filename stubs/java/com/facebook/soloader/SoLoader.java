// Stand-in for Facebook's native-library loader com.facebook.soloader.SoLoader (used by Fresco). The served one
// cannot start under Robolectric: its init reads the app's native library dir, which Robolectric leaves unset, and
// there are no Android native libraries on this JVM. Here init has nothing to set up and loadLibrary asks the JVM.
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {
    public static void init(Context context, int flags) {
    }

    public static boolean loadLibrary(String shortName) {
        System.loadLibrary(shortName);
        return true;
    }
}
