/*
 * Boots the app the way a device would, under native graphics so the final screen can be drawn
 * into a real bitmap. The single test grants every permission the manifest requests and starts the
 * launcher activity from the package's launch Intent. It then polls until that activity starts
 * another one or 30 seconds pass, and builds whichever screen came next, keeping the splash if
 * none did. After about two more seconds of looper time it saves the decor view as a PNG and walks
 * the view tree for text.
 */
package com.lanlalix.qxw.start

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import newsserver.NewsServer
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The README's start command, not part of the test run (its name matches no test pattern):
 *     mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * Starts the stand-in server, lets Robolectric create QXWApplication and launch the manifest's launcher activity,
 * waits for the splash to hand over to the next screen, saves target/start-screen.png and prints the visible texts.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            println("stand-in server: " + NewsServer.start())
        }
    }

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        println("application: " + app.javaClass.name)
        // the user allows what the manifest asks for
        shadowOf(app).grantPermissions(*app.packageManager.getPackageInfo(app.packageName,
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = launch(app, launch.component!!.className, launch)
        var next = shadowOf(splash).nextStartedActivity
        // The wait is bounded by wall-clock time, 30 000 000 000 ns being 30 s; each pass sleeps
        // 50 ms so background threads can progress, then advances the looper 200 ms.
        val end = System.nanoTime() + 30_000_000_000L
        while (next == null && System.nanoTime() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            next = shadowOf(splash).nextStartedActivity
        }
        // With no handover inside the limit, the splash itself is captured.
        val screen = if (next == null) splash else launch(app, next.component!!.className, next)
        println("screen: " + screen.javaClass.name)
        // 40 passes of 100 ms give the shown screen two seconds of looper time, plus real sleeps
        // for background loading.
        repeat(40) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        val decor = screen.window.decorView
        // The decor must already be laid out, because createBitmap throws when its width or height
        // is 0.
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val out = File("target/start-screen.png")
        FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: " + out.absolutePath)
        println("visible texts:")
        printTexts(decor)
    }

    @Suppress("UNCHECKED_CAST")
    private fun launch(app: Application, name: String, intent: android.content.Intent): Activity {
        // Loads the class named in the Intent through the app's class loader, so the manifest's
        // launcher can be built without a compile-time reference to it.
        val type = Class.forName(name, true, app.classLoader) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun printTexts(view: View) {
        // Hidden views and views with no visible area on screen are skipped together with their
        // whole subtree.
        if (!view.isShown || !view.getGlobalVisibleRect(android.graphics.Rect())) return
        if (view is TextView && view.text.isNotBlank()) println("  " + view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
