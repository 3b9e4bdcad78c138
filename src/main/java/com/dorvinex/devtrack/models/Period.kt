/*
 * An immutable pair of an Int id and a name, compared by both.
 */
package com.dorvinex.devtrack.models

data class Period(
    val id: Int,
    val name: String
)
