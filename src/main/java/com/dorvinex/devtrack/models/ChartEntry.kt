/*
 * Pairs a Double value with its Date; only the time can be reassigned.
 */
package com.dorvinex.devtrack.models

import java.util.Date

data class ChartEntry(var time: Date, val value: Double)
