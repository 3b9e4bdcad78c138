/*
 * Checks the rewarded-ad path. With ads on and a rewarded ad loaded, the remove-ads menu item
 * opens RewardDialog. Watching the ad stores a future reward time in the preferences, turns ads
 * off, dismisses the dialog and hides the banner.
 */
package com.dorvinex.devtrack

import android.content.Context
import android.view.View
import com.dorvinex.devtrack.ads.RewardDialog
import com.dorvinex.devtrack.utils.Result
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RewardTest {
    @Before
    fun serve() = Harness.serve()

    @Test
    fun watchingTheRewardedAdSavesTheRewardAndTurnsTheAdsOff() {
        val activity = Harness.launchMain().get()
        val ads = activity.adsManager
        // Both conditions must hold before the menu item is used, because the dialog needs a
        // loaded rewarded ad.
        Harness.idleUntil { ads.adsEnabled && ads.rewardedAdLoadResult.value is Result.Success }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.adView).visibility)

        shadowOf(activity).clickMenuItem(R.id.action_remove_ads)
        Harness.idleUntil { activity.supportFragmentManager.findFragmentByTag("RewardDialog") != null }
        val dialog = activity.supportFragmentManager.findFragmentByTag("RewardDialog") as RewardDialog
        val root = dialog.requireView()
        // Billing has no price here: the purchase row is hidden.
        assertEquals(View.GONE, root.findViewById<View>(R.id.purchaseLayout).visibility)

        root.findViewById<View>(R.id.watchButton).performClick()
        Harness.idleUntil { !ads.adsEnabled }
        val reward = activity.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE).getLong(PREFS_KEY_REWARD, 0)
        // The reward is stored as a time in milliseconds that lies after now.
        assertTrue(reward > System.currentTimeMillis())
        assertFalse(dialog.isAdded)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.adView).visibility)
    }
}
