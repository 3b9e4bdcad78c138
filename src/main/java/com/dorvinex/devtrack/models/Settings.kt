/*
 * Holds mutable selections with defaults, split into cor- and div-prefixed groups, plus the
 * current navigation destination id.
 */
package com.dorvinex.devtrack.models

import com.dorvinex.devtrack.R
import com.dorvinex.devtrack.correlations.CorrelationsFragment

/**
 * All properties are var with defaults, so Settings() gives a full set; assetIds starts as ids 1
 * through 28, viewType as the VALUES ordinal.
 */
data class Settings(
    var assetId: Int = 1,
    var assetIds: List<Int> = (1..28).toList(),
    var viewType: Int = CorrelationsFragment.Companion.ViewType.VALUES.ordinal,
    var corAssetId: Int = 1,
    var corAsset2Id: Int = 2,
    var corPeriodId: Int = 1,
    var corScale: Float = 10f,
    var divAssetId: Int = 1,
    var divAsset2Id: Int = 2,
    var divTimeframeId: Int = 1,
    var divScale: Float = 10f,
    var navId: Int = R.id.nav_correlations
)
