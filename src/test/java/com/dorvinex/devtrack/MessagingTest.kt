/*
 * Feeds RemoteMessage payloads to MessagingService and checks the notifications it posts, where
 * their intents lead, and how a new token is handled. Notifications are looked up by tag and id in
 * the shadow NotificationManager. open relaunches MainActivity with a notification's content
 * intent and reads the chart description it shows.
 */
package com.dorvinex.devtrack

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import com.dorvinex.devtrack.Harness.screen
import com.dorvinex.devtrack.utils.Result
import com.github.mikephil.charting.charts.LineChart
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MessagingTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))

    @Before
    fun serve() = Harness.serve()

    /**
     * Builds a fresh service on each call, so the alert messages are handled by separate
     * instances.
     */
    private fun service() = Robolectric.buildService(MessagingService::class.java).create().get()
    private fun Notification.title() = extras.getCharSequence(Notification.EXTRA_TITLE).toString()

    /** Opens the notification's intent and returns the description of the chart it shows. */
    private fun open(notification: Notification): String {
        // savedIntent is the Intent wrapped in the notification's PendingIntent.
        val activity = Harness.launchMain(shadowOf(notification.contentIntent).savedIntent).get()
        Harness.idle()
        val chart = activity.screen.requireView().findViewById<LineChart>(R.id.chart)
        Harness.idleUntil { chart.data != null }
        return chart.description.text
    }

    @Test
    fun alertMessagesOpenTheirChartWithTheAlertsPair() {
        // Alert payloads are JSON strings under "alert". alert_type 0 posts a correlation
        // notification and type 1 a divergence notification, each tagged "alert" with alert_id as
        // its id.
        service().onMessageReceived(RemoteMessage(mapOf("alert" to
            """{"alert_id":7,"alert_type":0,"symbol":"XAUUSD","symbol2":"BTCUSD","period_name":"1 Week","value":0.75}""")))
        service().onMessageReceived(RemoteMessage(mapOf("alert" to
            """{"alert_id":8,"alert_type":1,"symbol":"ETHUSD","symbol2":"USDJPY","value":-3.5}""")))
        val correlation = notifications.getNotification("alert", 7)
        val divergence = notifications.getNotification("alert", 8)
        assertEquals(app.getString(R.string.title_notification_correlation_alert), correlation.title())
        assertEquals(app.getString(R.string.title_notification_divergence_alert), divergence.title())

        // Only the correlation description names a period, because the divergence payload has no
        // period_name.
        assertTrue(open(correlation).startsWith("XAUUSD / BTCUSD, 1 Week"))
        assertTrue(open(divergence).startsWith("ETHUSD / USDJPY"))
    }

    @Test
    fun subscriptionAndCustomMessagesPostTheirNotifications() {
        val service = service()
        // Both subscription messages post under tag "subscription" with id 0, so "expiring"
        // replaces "expired". The expired notification opens MainActivity on AlertsFragment
        // through EXTRA_TAG.
        service.onMessageReceived(RemoteMessage(mapOf("subscription" to "expired")))
        val expired = notifications.getNotification("subscription", 0)
        assertEquals(app.getString(R.string.title_notifications_disabled), expired.title())
        assertEquals("AlertsFragment", shadowOf(expired.contentIntent).savedIntent.getStringExtra(MainActivity.EXTRA_TAG))

        service.onMessageReceived(RemoteMessage(mapOf("subscription" to "expiring")))
        assertEquals(app.getString(R.string.title_notifications_about_disabled),
            notifications.getNotification("subscription", 0).title())

        // A custom message takes its notification id from the "id" string and its title from
        // "title".
        service.onMessageReceived(RemoteMessage(mapOf("custom" to "", "id" to "5", "title" to "News", "text" to "Hello")))
        assertEquals("News", notifications.getNotification("custom", 5).title())
    }

    @Test
    fun aNewTokenIsStoredAndResubmitted() {
        val subs = Harness.launchMain().get().subsManager
        Harness.idleUntil { subs.submitResult.value is Result.Success }
        val id = subs.subscription.id

        // The new token is written into the stored subscription JSON and submitted again, and the
        // subscription keeps the id it had before.
        service().onNewToken("new-token")
        val stored = app.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE).getString(PREFS_KEY_SUB, "")!!
        assertTrue(stored.contains("\"token\":\"new-token\""))
        Harness.idleUntil { (subs.submitResult.value as? Result.Success)?.data?.token == "new-token" }
        assertEquals(id, subs.subscription.id)
    }
}
