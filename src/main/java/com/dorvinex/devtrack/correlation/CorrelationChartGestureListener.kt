/*
 * Routes chart gestures back to the correlation fragment. A single tap shows or hides the chart
 * tools depending on whether the device is in landscape, then notifies the fragment's listener if
 * one is set. A scale gesture stores the chart's new horizontal scale in the view model and
 * repositions the tools. Every other gesture callback does nothing.
 */
package com.dorvinex.devtrack.correlation

import android.content.res.Configuration
import android.view.MotionEvent
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener

class CorrelationChartGestureListener(private val fragment: CorrelationFragment, private val chart: LineChart) :
    OnChartGestureListener {

    override fun onChartGestureStart(
        me: MotionEvent?,
        lastPerformedGesture: ChartTouchListener.ChartGesture?
    ) { }

    override fun onChartGestureEnd(
        me: MotionEvent?,
        lastPerformedGesture: ChartTouchListener.ChartGesture?
    ) { }

    override fun onChartLongPressed(me: MotionEvent?) { }

    override fun onChartDoubleTapped(me: MotionEvent?) { }

    override fun onChartSingleTapped(me: MotionEvent?) {
        fragment.toggleChartToolsVisibility(fragment.requireActivity().resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
        fragment.listener?.onCorChartClick()
    }

    override fun onChartFling(
        me1: MotionEvent?,
        me2: MotionEvent?,
        velocityX: Float,
        velocityY: Float
    ) { }

    override fun onChartScale(me: MotionEvent?, scaleX: Float, scaleY: Float) {
        // Posted to the chart's handler so it runs after this callback returns. It saves
        // chart.scaleX, which is the chart's overall scale at that moment, not the per-gesture
        // factor passed in as scaleX.
        chart.handler.post {
            fragment.viewModel.saveScale(chart.scaleX)
            fragment.adjustChartToolsOffset()
        }
    }

    override fun onChartTranslate(me: MotionEvent?, dX: Float, dY: Float) { }
}
