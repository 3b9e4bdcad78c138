/*
 * Holds a notification's alert id and type, both symbols, a nullable period name and a value; when
 * built in Kotlin without a type, alertType is the CORRELATION ordinal.
 */
package com.dorvinex.devtrack.models

import com.google.gson.annotations.SerializedName
import com.dorvinex.devtrack.alerts.EditAlertActivity

data class Notification(
    @SerializedName("alert_id") val alertId: Int,
    @SerializedName("alert_type") val alertType: Int = EditAlertActivity.Companion.AlertType.CORRELATION.ordinal,
    val symbol: String,
    val symbol2: String,
    @SerializedName("period_name") val periodName: String?,
    val value: Double
)
