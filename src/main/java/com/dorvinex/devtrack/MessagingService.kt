/*
 * Handles incoming push messages: the data payload is matched against three keys, each branch
 * builds a title, text and an Intent to MainActivity, and sendNotification posts them with a group
 * summary. The large icon bitmap is built on first use and cached on the instance for later
 * notifications. New push tokens are passed to subsManager.
 */
package com.dorvinex.devtrack

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.RingtoneManager
import android.os.Build
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.app.NotificationCompat
import androidx.core.graphics.drawable.toBitmap
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.dorvinex.devtrack.alerts.AlertsFragment
import com.dorvinex.devtrack.alerts.EditAlertActivity
import com.dorvinex.devtrack.correlation.CorrelationFragment
import com.dorvinex.devtrack.divergence.DivergenceFragment
import com.dorvinex.devtrack.models.Notification
import com.dorvinex.devtrack.subscriptions.SubsManager
import com.dorvinex.devtrack.utils.toPlainString
import dagger.hilt.android.AndroidEntryPoint
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
@AndroidEntryPoint
class MessagingService : Hilt_MessagingService() {
    companion object {
        const val CHANNEL_ID = "fcm_default_channel"
        const val GROUP_TAG = "group"

        /**
         * These values are both the payload keys tested in onMessageReceived and the tags and
         * group keys of posted notifications.
         */
        enum class Keys(val value: String) {
            ALERT("alert"),
            SUBSCRIPTION("subscription"),
            CUSTOM("custom"),
        }
    }

    @ApplicationContext
    @Inject
    lateinit var context: Context

    @Inject
    lateinit var gson: Gson

    @Inject
    lateinit var subsManager: SubsManager

    /**
     * Built lazily in sendNotification and reused; stays null if the drawable cannot be loaded.
     */
    private var notificationBitmap: Bitmap? = null

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val data = remoteMessage.data

        // Branches are tried in order, so a payload with several keys takes only the first match,
        // and one with none of them posts nothing.
        when {
            data.containsKey(Keys.ALERT.value) -> {
                // The raw JSON is kept as well as parsed, because it is forwarded unchanged as an
                // Intent extra.
                val notificationJson = data.getValue(Keys.ALERT.value)
                val notification = gson.fromJson(notificationJson, Notification::class.java)

                val intent = Intent(this, MainActivity::class.java)
                // CLEAR_TOP makes a running MainActivity come forward with the activities above it
                // removed, instead of stacking a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

                val title: String
                val text: String

                // Only the CORRELATION ordinal selects correlation text; any other alertType,
                // unknown values included, is treated as divergence.
                if (notification.alertType == EditAlertActivity.Companion.AlertType.CORRELATION.ordinal) {
                    title = getString(R.string.title_notification_correlation_alert)
                    text = getString(
                        R.string.text_correlation_alert_notification,
                        notification.symbol,
                        notification.symbol2,
                        notification.periodName,
                        getString(R.string.value_correlation_short),
                        notification.value.toPlainString()
                    )
                    // EXTRA_TAG tells MainActivity which screen to open when the notification is
                    // tapped.
                    intent.putExtra(MainActivity.EXTRA_TAG, CorrelationFragment.TAG)
                } else {
                    title = getString(R.string.title_notification_divergence_alert)
                    text = getString(
                        R.string.text_divergence_alert_notification,
                        notification.symbol,
                        notification.symbol2,
                        getString(R.string.value_divergence_short),
                        notification.value.toPlainString()
                    )
                    intent.putExtra(MainActivity.EXTRA_TAG, DivergenceFragment.TAG)
                }

                intent.putExtra(MainActivity.EXTRA_NOTIFICATION, notificationJson)

                // Tag "alert" with alertId as the id means a later alert with the same alertId
                // replaces the shown one.
                sendNotification(
                    Keys.ALERT.value,
                    notification.alertId,
                    title,
                    text,
                    Keys.ALERT.value,
                    intent
                )
            }

            data.containsKey(Keys.SUBSCRIPTION.value) -> {
                val notificationType = data.getValue(Keys.SUBSCRIPTION.value)
                val intent = Intent(this, MainActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

                val title: String
                val text: String

                // Only the exact string "expiring" selects the warning; any other value is treated
                // as expired and also opens the alerts screen.
                if (notificationType == "expiring") {
                    title = getString(R.string.title_notifications_about_disabled)
                    text = getString(R.string.text_alerts_subscription_expiring)
                } else {
                    title = getString(R.string.title_notifications_disabled)
                    text = getString(R.string.text_alerts_subscription_expired)
                    intent.putExtra(MainActivity.EXTRA_TAG, AlertsFragment.TAG)
                }

                // The fixed id 0 makes each subscription notice replace the previous one, and the
                // ALERT group key puts it in the alerts group.
                sendNotification(
                    Keys.SUBSCRIPTION.value,
                    0,
                    title,
                    text,
                    Keys.ALERT.value,
                    intent
                )
            }

            data.containsKey(Keys.CUSTOM.value) -> {
                // All three keys are required: getValue throws NoSuchElementException when one is
                // missing, and toInt throws NumberFormatException for a non-numeric id.
                val id = data.getValue("id").toInt()
                val title = data.getValue("title")
                val text = data.getValue("text")

                val intent = Intent(this, MainActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

                sendNotification(Keys.CUSTOM.value, id, title, text, Keys.CUSTOM.value, intent)
            }
        }
    }

    @SuppressLint("UnspecifiedImmutableFlag")
    private fun sendNotification(
        tag: String,
        id: Int,
        title: String,
        text: CharSequence,
        groupKey: String,
        intent: Intent
    ) {
        // Using the notification id as request code keeps the PendingIntents of different
        // notifications apart; ONE_SHOT lets each fire only once, and IMMUTABLE exists only from
        // API 23.
        val pendingIntent = PendingIntent.getActivity(
            context, id, intent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
            } else {
                PendingIntent.FLAG_ONE_SHOT
            }
        )

        val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        if (notificationBitmap == null) {
            notificationBitmap =
                AppCompatResources.getDrawable(context, R.drawable.ic_launcher_foreground)
                    ?.toBitmap(
                        context.resources.getDimension(android.R.dimen.notification_large_icon_width)
                            .toInt(),
                        context.resources.getDimension(android.R.dimen.notification_large_icon_height)
                            .toInt()
                    )
        }

        val notificationBuilder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setContentTitle(title)
            .setContentText(text)
            .setSmallIcon(R.drawable.ic_notification)
            .setLargeIcon(notificationBitmap)
            .setGroup(groupKey)
            .setAutoCancel(true)
            .setSound(soundUri)
            .setContentIntent(pendingIntent)
            .build()

        // The summary stands for the whole group, so grouped notifications are shown bundled
        // beneath it.
        val summaryNotification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setStyle(NotificationCompat.InboxStyle())
            .setGroup(groupKey)
            .setGroupSummary(true)
            .setAutoCancel(true)
            .build()

        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists on every call does not reset it; the
            // system keeps the user's existing channel settings.
            val channel = NotificationChannel(
                CHANNEL_ID,
                context.getString(R.string.title_notifications_channel),
                NotificationManager.IMPORTANCE_HIGH
            )
            notificationManager.createNotificationChannel(channel)
        }

        notificationManager.notify(tag, id, notificationBuilder)
        // Tag GROUP_TAG with the group key's hash as id gives one summary per group, replaced by
        // each new notification.
        notificationManager.notify(GROUP_TAG, groupKey.hashCode(), summaryNotification)
    }

    override fun onNewToken(token: String) {
        subsManager.updateToken(token)
    }
}
