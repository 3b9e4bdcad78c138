/*
 * Checks the correlation and divergence chart screens. Each screen first draws the pair saved in
 * settings, and picking a period, timeframe or asset reloads the chart. open selects a tab and
 * waits for chart data. series fetches the expected points straight from the server with the app's
 * Gson. assertDrawn compares the plotted y values and the chart description. Picks are made either
 * through a list dialog from the menu or through an activity result carrying "sids".
 */
package com.dorvinex.devtrack

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import com.dorvinex.devtrack.Harness.screen
import com.dorvinex.devtrack.models.ChartEntry
import com.dorvinex.devtrack.utils.toPlainString
import com.github.mikephil.charting.charts.LineChart
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.reflect.TypeToken
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ChartsTest {
    @Before
    fun serve() = Harness.serve()

    /**
     * Waits for chart.data because the series loads asynchronously after the tab switch.
     */
    private fun open(navId: Int): Pair<MainActivity, LineChart> {
        val activity = Harness.launchMain().get()
        activity.findViewById<BottomNavigationView>(R.id.bottomNavView).selectedItemId = navId
        Harness.idle()
        val chart = activity.screen.requireView().findViewById<LineChart>(R.id.chart)
        Harness.idleUntil { chart.data != null }
        return activity to chart
    }

    private fun series(path: String) = Harness.fetch(path, object : TypeToken<List<ChartEntry>>() {})

    /** The chart holds [expected] and its description names the pair, the window and the last value. */
    private fun assertDrawn(chart: LineChart, expected: List<ChartEntry>, vararg names: String) {
        // The expected values are converted to Float because chart entries store y as a float.
        val entries = chart.data.dataSet.entries
        assertEquals(expected.map { it.value.toFloat() }, entries.map { it.y })
        (names.toList() + expected.last().value.toPlainString()).forEach {
            assertTrue("${chart.description.text} names $it", chart.description.text.contains(it))
        }
    }

    /**
     * Clicks the list item at a zero-based position. Position 2 gives period id 3 and position 3
     * gives timeframe id 4, as the URLs in the tests show.
     */
    private fun pickFromMenu(activity: MainActivity, itemId: Int, position: Int) {
        shadowOf(activity).clickMenuItem(itemId)
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, position, position.toLong())
    }

    /**
     * The "sids" extra carries the single asset id as a string, in the same form the group picker
     * returns.
     */
    private fun pickAsset(activity: MainActivity, itemId: Int, assetId: Int) {
        shadowOf(activity).clickMenuItem(itemId)
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent(request).putExtra("sids", "$assetId"))
    }

    @Test
    fun correlationChartDrawsTheSavedPairAndReloadsOnAPick() {
        val (activity, chart) = open(R.id.nav_correlation)
        // The saved defaults are assets 1 and 2 with period 1, named EURUSD, GBPUSD and 1 Day.
        assertDrawn(chart, series("correlations?asset_id=1&asset2_id=2&period_id=1"), "EURUSD", "GBPUSD", "1 Day")

        pickFromMenu(activity, R.id.action_period, 2)
        Harness.idleUntil { chart.description.text.contains("1 Week") }
        assertDrawn(chart, series("correlations?asset_id=1&asset2_id=2&period_id=3"), "EURUSD", "GBPUSD", "1 Week")

        // Replacing the first asset keeps the second asset and the period, and the settings are
        // stored as (5, 2, 3).
        pickAsset(activity, R.id.action_asset, 5)
        Harness.idleUntil { chart.description.text.contains("XAUUSD") }
        assertDrawn(chart, series("correlations?asset_id=5&asset2_id=2&period_id=3"), "XAUUSD / GBPUSD")
        val settings = activity.mainRepository.getSettings()
        assertEquals(listOf(5, 2, 3), listOf(settings.corAssetId, settings.corAsset2Id, settings.corPeriodId))
    }

    @Test
    fun divergenceChartDrawsTheSavedPairAndReloadsOnAPick() {
        val (activity, chart) = open(R.id.nav_divergence)
        assertDrawn(chart, series("divergence?asset_id=1&asset2_id=2&timeframe_id=1"), "EURUSD", "GBPUSD", "12 Hours")

        pickFromMenu(activity, R.id.action_timeframe, 3)
        Harness.idleUntil { chart.description.text.contains("2 Weeks") }
        assertDrawn(chart, series("divergence?asset_id=1&asset2_id=2&timeframe_id=4"), "2 Weeks")

        // Picking the first asset as the second one swaps the pair.
        pickAsset(activity, R.id.action_asset2, 1)
        // Waiting on startsWith("GBPUSD") tells the reload apart, because the old description
        // begins with EURUSD.
        Harness.idleUntil { chart.description.text.startsWith("GBPUSD") }
        assertDrawn(chart, series("divergence?asset_id=2&asset2_id=1&timeframe_id=4"), "GBPUSD / EURUSD")
    }
}
