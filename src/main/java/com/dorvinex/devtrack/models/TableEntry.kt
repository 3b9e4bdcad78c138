/*
 * Immutable row pairing an id and symbol with a list of double values.
 */
package com.dorvinex.devtrack.models

data class TableEntry(
    val id: Int,
    val symbol: String,
    val values: List<Double>
)
