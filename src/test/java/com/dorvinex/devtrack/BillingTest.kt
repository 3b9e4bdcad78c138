/*
 * Checks the billing manager against the server's unpaid answers and the subscription submitted at
 * startup. The first two tests wait for the subscription submit to succeed before reading any
 * billing result. The last test calls queryPurchase directly with its own LiveEvent targets.
 */
package com.dorvinex.devtrack

import com.dorvinex.devtrack.billing.Purchase
import com.dorvinex.devtrack.utils.Result
import com.google.firebase.messaging.FirebaseMessaging
import com.hadilq.liveevent.LiveEvent
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BillingTest {
    @Before
    fun serve() = Harness.serve()

    /**
     * Success(null) means the query worked and found no purchase; all three purchase results must
     * say so. The posted subscription must have a server id and carry the Firebase messaging
     * token.
     */
    @Test
    fun unpaidBillingGivesNoPurchaseAndTheSubscriptionIsPostedWithTheToken() {
        val activity = Harness.launchMain().get()
        val billing = activity.adsManager.billingManager
        val subs = activity.subsManager
        Harness.idleUntil { subs.submitResult.value is Result.Success }
        listOf(billing.removeAdsSubPurchase, billing.removeAdsInAppPurchase, billing.alertsSubPurchase).forEach {
            assertEquals(Result.Success(null), it.value)
        }
        val posted = (subs.submitResult.value as Result.Success).data
        assertNotNull(posted.id)
        assertEquals(FirebaseMessaging.getInstance().token.result, posted.token)
    }

    /**
     * A second query made after startup must again end as Success(null).
     */
    @Test
    fun revalidatingTheAlertsSubscriptionAnswersUnpaidAgain() {
        val activity = Harness.launchMain().get()
        val billing = activity.adsManager.billingManager
        Harness.idleUntil { activity.subsManager.submitResult.value is Result.Success }
        billing.queryAlertsSubPurchase()
        Harness.idleUntil { billing.alertsSubPurchase.value == Result.Success(null) }
    }

    @Test
    fun theServersUnpaidAnswersGiveNoPurchase() {
        val activity = Harness.launchMain().get()
        val billing = activity.adsManager.billingManager
        val subscription = LiveEvent<Result<Purchase?>>()
        val inApp = LiveEvent<Result<Purchase?>>()
        // Both queries run inside runBlocking, so their results are posted before the looper is
        // idled.
        runBlocking {
            billing.queryPurchase(subscription, Purchase(activity.packageName, "alerts", "token", 0))
            billing.queryPurchase(inApp, Purchase(activity.packageName, "remove_ads_forever", "token", 0))
        }
        Harness.idle()
        // The alerts subscription product gives no purchase, while the remove_ads_forever in-app
        // product gives an Error.
        assertEquals(Result.Success(null), subscription.value)
        assertTrue(inApp.value is Result.Error)
    }
}
