/*
 * Checks what MainActivity does at start: the first-run disclaimer, the decline path, and
 * restoring the last bottom-navigation screen. Each test launches the activity through Harness and
 * reads the application's shared preferences, where acceptance is stored under
 * PREFS_KEY_DISCLAIMER. ShadowDialog supplies the most recent dialog shown.
 */
package com.dorvinex.devtrack

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.dorvinex.devtrack.Harness.screen
import com.dorvinex.devtrack.alerts.AlertsFragment
import com.dorvinex.devtrack.correlation.CorrelationFragment
import com.dorvinex.devtrack.correlations.CorrelationsFragment
import com.dorvinex.devtrack.divergence.DivergenceFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    /**
     * A getter, so each read uses the preferences of the application Robolectric set up for the
     * current test.
     */
    private val prefs get() = RuntimeEnvironment.getApplication().getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE)

    @Before
    fun serve() = Harness.serve()

    /**
     * Both the disclaimer and the quit prompt shown after a decline are read through this cast of
     * the latest dialog.
     */
    private fun disclaimer() = ShadowDialog.getLatestDialog() as AlertDialog

    @Test
    fun firstStartShowsTheDisclaimerUntilAccepted() {
        Harness.launchMain()
        val dialog = disclaimer()
        assertTrue(dialog.isShowing)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Harness.idle()
        assertTrue(prefs.getBoolean(PREFS_KEY_DISCLAIMER, false))

        // Without this reset the accepted disclaimer would still count as the latest dialog, and
        // the null check after the second launch could not pass.
        ShadowDialog.reset()
        Harness.launchMain()
        assertEquals(null, ShadowDialog.getLatestDialog())
    }

    /**
     * Declining does not quit at once. A second dialog appears while the activity keeps running,
     * only its positive button finishes the activity, and the disclaimer key is never written.
     */
    @Test
    fun declineAsksBeforeQuitting() {
        val activity = Harness.launchMain().get()
        disclaimer().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        Harness.idle()
        val prompt = disclaimer()
        assertFalse(activity.isFinishing)
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Harness.idle()
        assertTrue(activity.isFinishing)
        assertFalse(prefs.contains(PREFS_KEY_DISCLAIMER))
    }

    /**
     * The app opens on the correlations screen, and each tab selection swaps the hosted fragment.
     * A fresh launch then returns to the divergence screen and tab, so the last selection outlives
     * the activity.
     */
    @Test
    fun bottomNavigationOpensEachScreenAndTheLastOneComesBack() {
        val activity = Harness.launchMain().get()
        val nav = activity.findViewById<BottomNavigationView>(R.id.bottomNavView)
        assertTrue(activity.screen is CorrelationsFragment)
        nav.selectedItemId = R.id.nav_correlation
        Harness.idle()
        assertTrue(activity.screen is CorrelationFragment)
        nav.selectedItemId = R.id.nav_alerts
        Harness.idle()
        assertTrue(activity.screen is AlertsFragment)
        nav.selectedItemId = R.id.nav_divergence
        Harness.idle()
        assertTrue(activity.screen is DivergenceFragment)

        val next = Harness.launchMain().get()
        assertTrue(next.screen is DivergenceFragment)
        assertEquals(R.id.nav_divergence, next.findViewById<BottomNavigationView>(R.id.bottomNavView).selectedItemId)
    }
}
