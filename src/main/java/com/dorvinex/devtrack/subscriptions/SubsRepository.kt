/*
 * Persists the subscription as Gson JSON under the "subscription" SharedPreferences key and
 * forwards submissions to the webservice, wrapping responses in Result.
 */
package com.dorvinex.devtrack.subscriptions

import android.content.SharedPreferences
import androidx.core.content.edit
import com.google.gson.Gson
import com.dorvinex.devtrack.Webservice
import com.dorvinex.devtrack.utils.Result
import com.dorvinex.devtrack.utils.request
import javax.inject.Inject

/** Subscription repository for local and remote data */
class SubsRepository @Inject constructor(private val gson: Gson,
                                         private val webservice: Webservice,
                                         private val sharedPrefs: SharedPreferences) {

    /**
     * Re-read and parsed on every access; a null or empty stored string yields a new Subscription
     * with all fields null.
     */
    val subscription: Subscription
        get() = sharedPrefs.getString("subscription", "").let { subStr ->
            if (subStr?.isEmpty() != false) {
                val newSub = Subscription()
                newSub
            } else
            gson.fromJson(subStr, Subscription::class.java)
        }

    fun saveSubscription(sub: Subscription) {
        sharedPrefs.edit { putString("subscription", gson.toJson(sub)) }
    }

    /**
     * request turns the webservice call into a Result.
     */
    suspend fun submitSubscription(sub: Subscription): Result<Subscription> =
        request(webservice.submitSubscription(sub))
}
