/*
 * Bundles loading and error flags, edit mode, and the period, asset and alert lists into one
 * value, all defaulting to empty.
 */
package com.dorvinex.devtrack.alerts

import com.dorvinex.devtrack.models.Alert
import com.dorvinex.devtrack.models.Asset
import com.dorvinex.devtrack.models.Period

/**
 * copy() keeps the same alerts list object, so changes made to that list show in every copy.
 */
data class AlertsUiState(
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    val isEditMode: Boolean = false,
    val periods: List<Period> = emptyList(),
    val assets: List<Asset> = emptyList(),
    val alerts: MutableList<Alert> = ArrayList()
)
