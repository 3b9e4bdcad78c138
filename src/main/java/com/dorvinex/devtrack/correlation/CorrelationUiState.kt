/*
 * Bundles loading and error flags, two optional assets, a chosen period with its options,
 * correlation entries and chart entries into one state value.
 */
package com.dorvinex.devtrack.correlation

import com.github.mikephil.charting.data.Entry
import com.dorvinex.devtrack.models.Asset
import com.dorvinex.devtrack.models.ChartEntry
import com.dorvinex.devtrack.models.Period

/**
 * Every property has a default; scale, refresh and period are var, so they can change in place,
 * while the rest change only through copy().
 */
data class CorrelationUiState(

    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    var scale:Float=1f,
    var refresh:Boolean=false,
    val asset: Asset? = null,
    val asset2: Asset? = null,
    var period: Period? = null,
    val periods: List<Period> = emptyList(),
    val correlation: List<ChartEntry>? = null,
    val entries: List<Entry> = emptyList()
)
