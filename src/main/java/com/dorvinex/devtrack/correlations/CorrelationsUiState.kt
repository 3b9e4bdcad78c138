/*
 * Snapshot of the correlations screen: a loading flag, an optional error message, the selected
 * asset id and id list (defaulting to a new Settings instance's values) and the loaded lists.
 */
package com.dorvinex.devtrack.correlations

import com.dorvinex.devtrack.models.Asset
import com.dorvinex.devtrack.models.Correlation
import com.dorvinex.devtrack.models.Group
import com.dorvinex.devtrack.models.Period
import com.dorvinex.devtrack.models.Settings
import com.dorvinex.devtrack.models.TableEntry

/** UI state of the correlations screen. */
data class CorrelationsUiState(
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    val assetId: Int = Settings().assetId,
    val assetIds: List<Int> = Settings().assetIds,
    val entries: List<TableEntry> = emptyList(),
    val groups: List<Group> = emptyList(),
    val periods: List<Period> = emptyList(),
    val assets: List<Asset> = emptyList(),
    val correlations: List<Correlation> = emptyList(),
) {
    /**
     * Null when no entry in assets has assetId, such as before assets load; if ids repeat, the
     * first match wins.
     */
    val symbol: String? get() = assets.find { it.id == assetId }?.symbol
}
