/*
 * Holds one snapshot of a screen comparing two assets: loading and error flags, the chosen assets
 * and timeframe, and the divergence series and chart entries to draw.
 */
package com.dorvinex.devtrack.divergence

import com.github.mikephil.charting.data.Entry
import com.dorvinex.devtrack.models.Asset
import com.dorvinex.devtrack.models.ChartEntry
import com.dorvinex.devtrack.models.Timeframe

/**
 * Every field has a default, so a no-argument instance is an empty state that is not loading and
 * has no error.
 */
data class DivergenceUiState(

    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    var scale: Float = 1f,
    var refresh: Boolean = false,
    var asset: Asset? = null,
    var asset2: Asset? = null,
    var timeframe: Timeframe? = null,
    val timeframes: List<Timeframe> = emptyList(),
    val divergence: List<ChartEntry>? = null,
    val entries: List<Entry> = emptyList()

)
