/*
 * Holds the subscription state that is stored locally and sent to the server, with nullable fields
 * defaulting to null.
 */
package com.dorvinex.devtrack.subscriptions

import com.google.gson.annotations.SerializedName
import com.dorvinex.devtrack.models.Alert
import java.util.Date

data class Subscription (
    var id: Int? = null,
    var time: Date? = null,
    var enabled: Boolean? = null,
    @SerializedName(value = "expiry_time") var expiryTime: Date? = null,
    var alerts: List<Alert>? = null,
    var token: String? = null,
    @SerializedName(value = "purchase_token") var purchaseToken: String? = null)
