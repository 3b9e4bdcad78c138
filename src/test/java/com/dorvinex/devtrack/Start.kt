package com.dorvinex.devtrack

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.startup.InitializationProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The README's start command: the host's part for DevTrack under Robolectric, no more. Starts the
 * DevTrack API replacement from stubs/ on a loopback port, points the app's base-URL setting at
 * it, launches MainActivity through the manifest's launcher intent, lets the first screen load,
 * saves a screenshot of the window to target/start.png and prints the texts on screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class Start {
    @Test
    fun start() {
        Harness.serve()
        // Robolectric does not create the manifest's content providers, so the androidx.startup
        // initializers are run here. The authority must match the one in the manifest.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.dorvinex.devtrack.androidx-startup")
        val app = RuntimeEnvironment.getApplication()
        // Fails if the manifest declares no launcher activity.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        val table = activity.findViewById<ViewGroup>(R.id.fixedHeaderTableLayout)
        val error = activity.findViewById<View>(R.id.errorTextView)
        // The first load has ended when the table has rows or the error view is visible.
        Harness.idleUntil { table.childCount > 0 || error.visibility == View.VISIBLE }

        val root = activity.window.decorView
        // createBitmap throws if the window has not been laid out and has zero width or height.
        val shot = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(shot)
        root.draw(canvas)
        val windows = mutableListOf(root)
        // A dialog has its own window, so root.draw leaves it out. It is drawn centred over a
        // dimmed copy of the screen.
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { dialog ->
            canvas.drawColor(Color.argb(150, 0, 0, 0))
            canvas.save()
            canvas.translate((root.width - dialog.width) / 2f, (root.height - dialog.height) / 2f)
            dialog.draw(canvas)
            canvas.restore()
            windows += dialog
        }
        // The path is relative to the working directory. The target folder must already exist, or
        // opening the stream throws.
        val file = File("target/start.png")
        file.outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }

        println("DevTrack started against ${Harness.server.baseUrl()}; screenshot: ${file.absolutePath}")
        println("Title: ${activity.supportActionBar?.title}")
        windows.forEach { printTexts(it) }
    }

    private fun printTexts(view: View) {
        // isShown also checks the ancestors, so the whole hidden subtree is skipped.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
