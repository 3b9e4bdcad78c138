/*
 * Keeps the locally stored alerts subscription in step with the purchase that the billing manager
 * reports, and sends it to the server. The init block observes the purchase forever. A changed
 * expiry updates the expiry time and purchase token, and a missing purchase clears the expiry;
 * either may lead to submit. submit fetches an FCM token when none is stored, then post sends the
 * subscription on a Default coroutine, saves the server's copy and publishes the outcome in
 * submitResult. The expiry timer asks billing to query again when the purchase lapses, and the
 * retry timer resubmits after a failure.
 */
package com.dorvinex.devtrack.subscriptions

import android.os.CountDownTimer
import androidx.lifecycle.LiveData
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.hadilq.liveevent.LiveEvent
import com.dorvinex.devtrack.billing.BillingManager
import com.dorvinex.devtrack.utils.Result
import com.dorvinex.devtrack.utils.log
import java.util.Date
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers.Default
import kotlinx.coroutines.Dispatchers.Main
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Singleton
class SubsManager @Inject constructor(private val subsRepository: SubsRepository,
                                      internal val billingManager: BillingManager) : CoroutineScope {

    companion object {
        /**
         * Seconds; startRetryTimer converts 60 to 60000 ms.
         */
        private const val RETRY_TIMER = 60L
    }

    /**
     * Read from prefs once at construction; post replaces it with the server's response.
     */
    var subscription: Subscription = subsRepository.subscription

    private var expiryTimer: CountDownTimer? = null
    private var retryTimer: CountDownTimer? = null

    override val coroutineContext: CoroutineContext = Default + SupervisorJob()

    private val _submitResult = LiveEvent<Result<Subscription>>()
    val submitResult: LiveData<Result<Subscription>> = _submitResult
    /**
     * Setting null makes the later "!is Result.Success" checks pass, so the next purchase update
     * or retry resubmits.
     */
    fun clearSubmitResult() { _submitResult.value = null }


    init {
        billingManager.alertsSubPurchase.observeForever { result ->
            when (result) {
                is Result.Success -> {
                    // Set when the stored expiry changed in a way the server should learn about.
                    var onLocalUpdate = false
                    val subs = subscription
                    result.data?.let { purchase ->
                        if (subs.expiryTime == null || subs.expiryTime!!.time != purchase.expiryTimeMillis) {
                            subs.expiryTime = Date(purchase.expiryTimeMillis)
                            subs.purchaseToken = purchase.purchaseToken
                            onLocalUpdate = !purchase.new
                        }
                        // Rearmed on every emission with a purchase, e.g. an expiry 30 s ahead
                        // gives a 30000 ms timer.
                        startExpiryTimer(purchase.expiryTimeMillis - System.currentTimeMillis())
                    } ?: run {
                        if (subs.expiryTime != null) {
                            subs.expiryTime = null
                            onLocalUpdate = true
                        }
                    }
                    // Also covers the first emission after startup, when no submit has succeeded
                    // yet.
                    if (onLocalUpdate || submitResult.value !is Result.Success) submit()
                }
                is Result.Error -> _submitResult.postValue(result)
                else -> {}
            }
        }
    }

    /**
     * A sub passed in is used instead of the stored one, and only then is a token failure posted
     * as an error.
     */
    fun submit(sub: Subscription? = null) {
        val subs = sub ?: subscription

        if (subs.token == null) {
            FirebaseMessaging.getInstance().token
                .addOnCompleteListener { task: Task<String?> ->
                if (!task.isSuccessful) {
                    log("Failed to get FCM registration token")
                    sub?.let { _submitResult.postValue(Result.Error("Failed to get FCM registration token"))}
                    startRetryTimer()
                } else {
                    subs.token = task.result
                    post(subs)
                }
            }
        } else post(subs)
    }


    private fun post(sub: Subscription) {
        launch {
            val result = subsRepository.submitSubscription(sub)
            if (result is Result.Success) {
                // The server's copy becomes the current subscription and is persisted.
                result.data?.let { s -> subscription = s; subsRepository.saveSubscription(subscription) }
            } else if (result is Result.Error) {
                // CountDownTimer is created on Main so its handler uses the main looper rather
                // than a Default worker thread.
                withContext(Main) { startRetryTimer() }
                log(result.message)
            }
            // Posted for both outcomes, after the success has been saved.
            _submitResult.postValue(result)
        }
    }

    /**
     * The token is always saved, but only sent once the server has assigned an id.
     */
    fun updateToken(token: String) {
        subscription.run {
            this.token = token
            subsRepository.saveSubscription(this)
            if (id != null) submit()
        }
    }

    private fun startExpiryTimer(remainingTime: Long) {
        // Cancelling first keeps a single pending expiry check.
        expiryTimer?.cancel()
        expiryTimer = object : CountDownTimer(remainingTime, 1000) {
            override fun onTick(millisUntilFinished: Long) {}

            override fun onFinish() { billingManager.queryAlertsSubPurchase() }
        }.apply { start() }
    }

    private fun startRetryTimer() {
        retryTimer?.cancel()
        retryTimer = object : CountDownTimer(TimeUnit.SECONDS.toMillis(RETRY_TIMER), 1000) {
            override fun onTick(millisUntilFinished: Long) {}

            override fun onFinish() {
                // Retries only while billing still reports a purchase and no submit has succeeded
                // since.
                if (billingManager.alertsSubPurchase.value is Result.Success &&
                    submitResult.value !is Result.Success) submit()
            }
        }.apply { start() }
    }
}
