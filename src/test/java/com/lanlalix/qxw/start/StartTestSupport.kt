package com.lanlalix.qxw.start

import android.Manifest
import android.os.Looper
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The permissions the start screens ask for, as a user who granted them earlier. */
fun grantPermissions() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE)

/** Idles the main looper until the condition holds (replies arrive on OkHttp's threads, then are posted to it). */
fun idleUntil(timeoutMs: Long = 10000, done: () -> Boolean) {
    val end = System.nanoTime() + timeoutMs * 1_000_000
    while (!done() && System.nanoTime() < end) {
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idle()
    }
    assertTrue("condition not reached in time", done())
}
