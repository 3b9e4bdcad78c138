/*
 * Holds an asset read through Gson, where group_id maps to groupId and description may be null.
 */
package com.dorvinex.devtrack.models

import com.google.gson.annotations.SerializedName

data class Asset (
    val id: Int,
    val symbol: String,
    @SerializedName("group_id") val groupId: Int,
    val description: String?
) {
    @Transient
    var isChecked = false
}
