// Stand-in for the Android desugar runtime's com.google.devtools.build.android.desugar.runtime.ThrowableExtension
// (left in the decompiled sources): prints the stack trace as the platform does.
package com.google.devtools.build.android.desugar.runtime;

public class ThrowableExtension {
    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
