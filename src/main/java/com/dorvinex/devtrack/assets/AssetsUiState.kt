/*
 * Snapshot of the asset screen: loading flag, error text, title and assets.
 */
package com.dorvinex.devtrack.assets

import com.dorvinex.devtrack.models.Asset

data class AssetsUiState(
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    val title: String = "",
    val assets: List<Asset> = emptyList(),
)
