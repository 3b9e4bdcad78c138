package com.dorvinex.devtrack

import android.content.Intent
import android.os.Looper
import androidx.fragment.app.Fragment
import com.dorvinex.devtrack.dagger.DataModule
import com.dorvinex.devtrack.server.ApiServer
import com.google.gson.reflect.TypeToken
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.net.URL

/** Runs the app against the DevTrack API replacement in this process. */
object Harness {
    private const val URL_PROPERTY = "devtrack.api.url"
    /**
     * Port 0 lets the system choose a free port; the single server is shared by every test in the
     * process.
     */
    val server: ApiServer = ApiServer.start(0)

    /** Points the app's base-URL setting at the server (read when the app first builds its Webservice). */
    fun serve() {
        System.setProperty(URL_PROPERTY, server.baseUrl())
    }

    /** Points it at a loopback port where nothing listens: the server is down. */
    fun down() {
        System.setProperty(URL_PROPERTY, "http://127.0.0.1:9/devtrack/api/v1/")
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until [done] holds, while the requests finish on their threads. */
    fun idleUntil(done: () -> Boolean) {
        // Fails with "timed out" after 15 seconds; the deadline is checked after done(), so a last
        // look always happens.
        val end = System.currentTimeMillis() + 15_000
        while (true) {
            idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            // The pause lets the request threads progress between looper runs.
            Thread.sleep(20)
        }
    }

    /** What the server answers to [path], for the expected values. */
    fun <T> fetch(path: String, type: TypeToken<T>): T =
        DataModule.provideGson().fromJson(URL(server.baseUrl() + path).readText(), type.type)

    /**
     * setup() takes the activity through create, start and resume.
     */
    fun launchMain(intent: Intent? = null): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup()

    /** The screen the navigation host shows. */
    val MainActivity.screen: Fragment
        get() = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
            .childFragmentManager.fragments.first()
}
