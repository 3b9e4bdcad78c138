/*
 * Binds the correlation fragment's views to its view model by starting two child coroutines in the
 * scope passed to invoke. The first reacts to UI state: while loading it shows the spinner, and
 * otherwise it shows either an error or the chart. The chart's setup, listeners and data are
 * applied only when the chart has no data yet or the state carries the refresh flag. The second
 * swaps the refresh icon in both the options menu and the on-screen button whenever the
 * sync-problem flow emits. invoke returns as soon as both coroutines are launched.
 */
package com.dorvinex.devtrack.correlation

import android.graphics.Paint
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.dorvinex.devtrack.R
import com.dorvinex.devtrack.utils.log
import com.dorvinex.devtrack.utils.toPlainString
import com.dorvinex.devtrack.utils.toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Collects the UI state and the sync problem state of the correlation screen.
internal class CorrelationStateCollectors(
    private val fragment: CorrelationFragment
) : suspend (CoroutineScope) -> Unit {
    /**
     * Each collection runs in its own launch because collect suspends until its flow completes, so
     * collecting the two in sequence would hold the second back until the first ends.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        with(fragment) {
            scope.launch {
                viewModel.uiState.collect { state ->
                    binding.apply {
                        // While loading, only the spinner and the error text change; the chart and
                        // its companion views keep whatever visibility they had.
                        if (state.isLoading) {
                            toggleSwipeRefresh(true)
                            errorTextView.visibility = View.GONE
                        } else {
                            // The menu is prepared again on every emission that is not loading,
                            // including emissions that carry an error.
                            prepareMenu()
                            // The chart and the four views beside it are shown together when there
                            // is no error message and hidden together when there is one.
                            chart.isVisible = state.errorMessage == null
                            crossImageView.isVisible = state.errorMessage == null
                            periodImageView.isVisible = state.errorMessage == null
                            crossTextView.isVisible = state.errorMessage == null
                            periodTextView.isVisible = state.errorMessage == null

                            // On error, the message is shown in the error view with a retry
                            // prompt, as a toast and in the log, and the spinner stops. The
                            // chart's existing data is kept, only hidden.
                            if (state.errorMessage != null) {
                                errorTextView.apply {
                                    visibility = View.VISIBLE
                                    text = getString(R.string.error_with_retry_prompt, state.errorMessage)
                                }

                                toggleSwipeRefresh(false)
                                toast(requireContext(), state.errorMessage)
                                log(state.errorMessage.orEmpty())
                            } else if (chart.data == null || state.refresh) {
                                chart.apply {
                                    // Touch is limited to horizontal dragging and horizontal zoom.
                                    // Highlight on tap or drag, vertical scaling, vertical
                                    // dragging and pinch zoom are all switched off.
                                    extraBottomOffset = 4f
                                    isHighlightPerDragEnabled = false
                                    isHighlightPerTapEnabled = false
                                    isScaleYEnabled = false
                                    isDragYEnabled = false
                                    setPinchZoom(false)
                                    dragDecelerationFrictionCoef = 0.5f

                                    xAxis.apply {
                                        // A new formatter is built from this state on each
                                        // rebuild, so axis labels index into this snapshot's
                                        // correlation list until the next rebuild.
                                        valueFormatter = CorrelationDateAxisFormatter(state)
                                        position = XAxis.XAxisPosition.BOTTOM
                                        textSize = 12f
                                        setSpaceBetweenLabelsMin(50f)
                                        isGranularityEnabled = true
                                        isDrawHighlightLabelsEnabled = true
                                        highlightFillColor =
                                            ContextCompat.getColor(requireContext(), R.color.chart_highlight)
                                    }

                                    // Only the right axis is drawn, and the data set below is
                                    // bound to it.
                                    axisLeft.isEnabled = false

                                    axisRight.apply {
                                        textSize = 12f
                                        setDrawZeroLine(false)
                                        // Lets the right axis range follow the entries currently
                                        // in view as the user scrolls or zooms.
                                        isAutoScaleMinMaxEnabled = true
                                        isDrawHighlightLabelsEnabled = true
                                        highlightFillColor =
                                            ContextCompat.getColor(requireContext(), R.color.chart_highlight)
                                    }

                                    legend.isEnabled = false
                                    description.apply {
                                        setPosition(10f, 50f)
                                        // Requires asset, asset2, period and correlation all to be
                                        // non-null. The text ends with the latest correlation
                                        // value, or an empty string when the list is empty.
                                        text = getString(
                                            R.string.value_chart_description,
                                            state.asset!!.symbol,
                                            state.asset2!!.symbol,
                                            state.period!!.name,
                                            state.correlation!!.lastOrNull()?.value?.toPlainString() ?: ""
                                        )

                                        // The plain description is kept in the chart's tag. It is
                                        // restored when a selection is cleared and used as the
                                        // prefix of the highlighted text.
                                        tag = description.text
                                        textAlign = Paint.Align.LEFT
                                        textSize = 14f
                                    }

                                    // Listeners:
                                    onChartGestureListener = CorrelationChartGestureListener(fragment, this)
                                    setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                                        override fun onValueSelected(e: Entry?, h: Highlight?) {
                                            // On a selection, the saved description is combined
                                            // with the correlation value at the entry's x index.
                                            // An index with no item gives an empty value.
                                            e?.apply {
                                                description.text = getString(
                                                    R.string.value_chart_description_highlight,
                                                    tag,
                                                    state.correlation?.getOrNull(e.x.toInt())?.value?.toPlainString()
                                                        ?: ""
                                                )
                                            }
                                        }

                                        override fun onNothingSelected() {
                                            // Clearing the selection puts back the description
                                            // saved in the tag.
                                            description.text = tag.toString()
                                        }
                                    })

                                    // Set data:
                                    data = if (state.entries.isNotEmpty()) {
                                        LineData(
                                            LineDataSet(state.entries, "").apply {
                                                // Binds the line to the right axis, the only one
                                                // enabled above.
                                                axisDependency = YAxis.AxisDependency.RIGHT
                                                setDrawValues(false)
                                                lineWidth = 2f
                                                highLightColor =
                                                    ContextCompat.getColor(requireContext(), R.color.chart_highlight)
                                            }
                                        )
                                    } else {
                                        // No entries means null chart data. Because chart.data ==
                                        // null is the rebuild condition, the next error-free
                                        // emission rebuilds the chart again.
                                        null
                                    }

                                    // When the chart's x scale differs from the saved one, it
                                    // zooms to the saved scale at x equal to xChartMax and y equal
                                    // to half the y span. Only when the scales already match is a
                                    // refresh cleared and the view moved to the last x value. A
                                    // refresh that also needs a zoom therefore leaves the flag
                                    // set.
                                    if (scaleX != state.scale) {
                                        zoom(
                                            state.scale,
                                            1f,
                                            xChartMax,
                                            (yChartMax - yChartMin) / 2,
                                            YAxis.AxisDependency.RIGHT
                                        )
                                    } else if (state.refresh) {
                                        viewModel.clearRefresh()
                                        moveViewToX(xChartMax)
                                    }

                                    // Runs after data and zoom have been applied, the same step
                                    // the gesture listener takes after each scale change.
                                    adjustChartToolsOffset()
                                }

                                // The spinner is stopped here only after a rebuild; error-free
                                // emissions that skip the rebuild leave it as it was.
                                toggleSwipeRefresh(false, false)
                            }
                        }
                    }
                }
            }

            scope.launch {
                viewModel.syncProblemState.collect {
                    // True selects the sync-problem icon and false selects the plain refresh icon.
                    val icon =
                        AppCompatResources.getDrawable(requireContext(), if (it) R.drawable.ic_sync_problem_24 else R.drawable.ic_refresh_24)

                    // A null menu or a missing item only skips the menu update; the on-screen
                    // button still gets the icon.
                    menu?.findItem(R.id.action_refresh)?.icon = icon
                    binding.refreshImageView.setImageDrawable(icon)
                }
            }
        }
    }
}
