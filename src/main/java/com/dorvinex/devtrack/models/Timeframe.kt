/*
 * Immutable timeframe keyed by id, carrying a display name and a units string.
 */
package com.dorvinex.devtrack.models

data class Timeframe (
    val id: Int,
    val name: String,
    val units: String)
