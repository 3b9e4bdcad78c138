/*
 * Holds a list of Double values for one asset pair and period, with Gson mapping the snake_case
 * keys.
 */
package com.dorvinex.devtrack.models

import com.google.gson.annotations.SerializedName

data class Correlation (
    @SerializedName("asset_id") val assetId: Int,
    @SerializedName("asset2_id") val asset2Id: Int,
    @SerializedName("period_id") val periodId: Int,
    val values: List<Double>
)
