/*
 * Immutable snapshot of the alert-editing screen: loading flag, optional error text, selectable
 * periods and assets, and the alert being edited.
 */
package com.dorvinex.devtrack.alerts

import com.dorvinex.devtrack.models.Alert
import com.dorvinex.devtrack.models.Asset
import com.dorvinex.devtrack.models.Period

/**
 * Every property has a default, so a no-argument instance means idle, error-free and empty.
 */
data class EditAlertUiState(
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    val periods: List<Period> = emptyList(),
    val assets: List<Asset> = emptyList(),
    val alert: Alert = Alert(),
)
