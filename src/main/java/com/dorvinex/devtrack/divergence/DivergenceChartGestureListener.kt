/*
 * Reacts to touch gestures on the divergence line chart by calling back into its fragment. A
 * single tap shows or hides the chart tools and notifies the fragment's listener. A pinch stores
 * the chart's new horizontal scale in the view model and re-places the tools. The other gesture
 * callbacks do nothing.
 */
package com.dorvinex.devtrack.divergence

import android.content.res.Configuration
import android.view.MotionEvent
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener

class DivergenceChartGestureListener(
    private val fragment: DivergenceFragment,
    private val chart: LineChart,
) : OnChartGestureListener {

    /**
     * The flag is true only in landscape orientation, and a null fragment listener is skipped.
     */
    override fun onChartSingleTapped(me: MotionEvent?) {
        fragment.toggleChartToolsVisibility(
            fragment.requireActivity().resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        )
        fragment.listener?.onDivChartClick()
    }

    override fun onChartScale(me: MotionEvent?, scaleX: Float, scaleY: Float) {
        // Posted to the chart's handler queue, so it runs after this touch callback returns and
        // reads the chart's scale at that point, not the scale factors passed in.
        chart.handler.post {
            with(fragment.viewModel) {
                saveScale(chart.scaleX)
                fragment.adjustChartToolsOffset()
            }
        }
    }

    override fun onChartGestureStart(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?) {}

    override fun onChartGestureEnd(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?) {}

    override fun onChartLongPressed(me: MotionEvent?) {}

    override fun onChartDoubleTapped(me: MotionEvent?) {}

    override fun onChartFling(me1: MotionEvent?, me2: MotionEvent?, velocityX: Float, velocityY: Float) {}

    override fun onChartTranslate(me: MotionEvent?, dX: Float, dY: Float) {}
}
