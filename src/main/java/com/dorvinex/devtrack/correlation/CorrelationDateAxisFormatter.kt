/*
 * Labels x-axis values by truncating each one to an int and formatting the date of the correlation
 * item at that index. An out-of-range index or a null list gives an empty label.
 */
package com.dorvinex.devtrack.correlation

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import java.text.SimpleDateFormat
import java.util.Locale

class CorrelationDateAxisFormatter(private val state: CorrelationUiState) : IAxisValueFormatter {
    /**
     * Needs a non-null period. Ids above 3 get day, month and year; ids of 3 or below get day,
     * month, hour and minute.
     */
    val datePattern: String = if (state.period!!.id > 3) "d MMM yyyy" else "d MMM HH:mm"
    override fun getFormattedValue(value: Float, axis: AxisBase?): String {
        val date = state.correlation?.getOrNull(value.toInt())
        val dateString = date?.let {
            SimpleDateFormat(datePattern, Locale.getDefault()).format(it.time)
        }
        return dateString ?: ""
    }
}
