/*
 * With Harness.down() in effect, checks that each of the four bottom-navigation screens in turn
 * shows an error text that ends with the retry prompt and has some message before it.
 */
package com.dorvinex.devtrack

import android.widget.TextView
import com.dorvinex.devtrack.Harness.screen
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ServerDownTest {
    @Test
    fun everyScreenShowsTheErrorWithTheRetryPrompt() {
        Harness.down()
        val activity = Harness.launchMain().get()
        val nav = activity.findViewById<BottomNavigationView>(R.id.bottomNavView)
        // Formatting the prompt with an empty argument and trimming it leaves only its fixed part.
        // So the check at the end of the loop needs extra text in front of that part.
        val prompt = activity.getString(R.string.error_with_retry_prompt, "").trim()
        for (navId in listOf(R.id.nav_correlations, R.id.nav_correlation, R.id.nav_divergence, R.id.nav_alerts)) {
            if (nav.selectedItemId != navId) nav.selectedItemId = navId
            Harness.idle()
            val error = activity.screen.requireView().findViewById<TextView>(R.id.errorTextView)
            // Waits for the error view to be shown, since the screen loads after the tab switch.
            Harness.idleUntil { error.isShown }
            assertTrue(error.text.length > prompt.length && error.text.endsWith(prompt))
        }
    }
}
