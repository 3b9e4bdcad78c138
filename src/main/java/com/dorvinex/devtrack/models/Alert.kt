/*
 * Holds one alert's settings, with Gson mapping the snake_case keys to the asset and period ids; a
 * new alert defaults to the CORRELATION type ordinal and the first operator.
 */
package com.dorvinex.devtrack.models

import com.google.gson.annotations.SerializedName
import com.dorvinex.devtrack.alerts.EditAlertActivity

data class Alert (
    var id: Int? = null,
    var type: Int = EditAlertActivity.Companion.AlertType.CORRELATION.ordinal,
    var enabled: Boolean = true,
    @SerializedName("asset_id") var assetId: Int? = null,
    @SerializedName("asset2_id") var asset2Id: Int? = null,
    @SerializedName("period_id") var periodId: Int? = null,
    var operator: String = EditAlertActivity.operators.first(),
    var value: Double? = null
){
    /**
     * Marked transient, so Gson neither writes nor reads this flag.
     */
    @Transient var modified: Boolean = false
}
