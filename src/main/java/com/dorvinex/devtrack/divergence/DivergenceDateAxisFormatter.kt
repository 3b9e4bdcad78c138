/*
 * Labels each x-axis position with the date of the divergence point at that index.
 */
package com.dorvinex.devtrack.divergence

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import java.text.SimpleDateFormat
import java.util.Locale

class DivergenceDateAxisFormatter(private val state: DivergenceUiState) : IAxisValueFormatter {

    /**
     * Timeframe ids above 2 show only the date, and the others add the time of day.
     */
    val datePattern = if (state.timeframe!!.id > 2) {
        "d MMM yyyy"
    } else {
        "d MMM HH:mm"
    }

    /**
     * The float is truncated, so 4.9 reads point 4; a missing list or a missing index gives an
     * empty label.
     */
    override fun getFormattedValue(value: Float, axis: AxisBase?): String {
        return state.divergence
            ?.getOrNull(value.toInt())
            ?.let {
                SimpleDateFormat(datePattern, Locale.getDefault()).format(it.time)
            } ?: ""
    }

}
