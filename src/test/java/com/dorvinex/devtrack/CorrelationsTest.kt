/*
 * Checks the correlations table on the start screen, which is built in a FixedHeaderTableLayout
 * with four parts. The extension helpers read those parts as rows of cell texts. The tests compare
 * the table with asset, period and correlation data fetched from the same server. They also cover
 * the values-or-bubbles view, switching the base asset, and the asset filter picked in
 * GroupsActivity.
 */
package com.dorvinex.devtrack

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.children
import com.dorvinex.devtrack.groups.GroupsActivity
import com.dorvinex.devtrack.models.Asset
import com.dorvinex.devtrack.models.Correlation
import com.dorvinex.devtrack.models.Period
import com.github.zardozz.FixedHeaderTableLayout.FixedHeaderTableLayout
import com.google.gson.reflect.TypeToken
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CorrelationsTest {
    /**
     * Harness starts its server when it is first used, so fetching while the test instance is
     * built does not depend on serve having run.
     */
    private val assets = Harness.fetch("assets", object : TypeToken<List<Asset>>() {})
    private val symbol = assets.associate { it.id to it.symbol }

    @Before
    fun serve() = Harness.serve()

    private fun open(): Pair<MainActivity, FixedHeaderTableLayout> {
        val activity = Harness.launchMain().get()
        val table = activity.findViewById<FixedHeaderTableLayout>(R.id.fixedHeaderTableLayout)
        // A full table has four children, so waiting for that count makes sure every part exists
        // before it is read.
        Harness.idleUntil { table.childCount == 4 }
        return activity to table
    }

    // The table's parts: 0 main, 1 column header, 2 row header, 3 corner.
    private fun FixedHeaderTableLayout.rows(part: Int) = (getChildAt(part) as ViewGroup).children.map { it as ViewGroup }.toList()
    /**
     * A cell is either a TextView or a group whose first child is the TextView; both forms yield
     * their text.
     */
    private fun ViewGroup.texts() = children.map { ((it as? ViewGroup)?.getChildAt(0) ?: it) as TextView }.map { it.text.toString() }.toList()
    /**
     * The corner part holds the base asset's symbol.
     */
    private fun FixedHeaderTableLayout.base() = rows(3)[0].texts()[0]
    private fun FixedHeaderTableLayout.rowSymbols() = rows(2).map { it.texts()[0] }

    private fun reload(table: FixedHeaderTableLayout, done: () -> Boolean) {
        // The table is rebuilt on reload, so the four-part check keeps rows from reading a part
        // that is not there yet.
        Harness.idleUntil { table.childCount == 4 && done() }
    }

    @Test
    fun tableShowsTheChosenAssetsAgainstTheBaseOverThePeriods() {
        val (_, table) = open()
        val periods = Harness.fetch("periods", object : TypeToken<List<Period>>() {})
        val correlations = Harness.fetch("correlations", object : TypeToken<List<Correlation>>() {})
        // The base starts as asset 1 (EURUSD), and the rows are every other asset sorted by
        // symbol.
        val others = assets.filter { it.id != 1 }.sortedBy { it.symbol }

        assertEquals("EURUSD", table.base())
        assertEquals(periods.map { it.name }, table.rows(1)[0].texts())
        assertEquals(others.map { it.symbol }, table.rowSymbols())
        table.rows(0).forEachIndexed { i, row ->
            val pair = correlations.single { setOf(it.assetId, it.asset2Id) == setOf(1, others[i].id) }
            assertEquals(pair.values.map { it.toString() }, row.texts())
        }
    }

    /**
     * After the toggle, the first cell hides its text and shows its image. A fresh launch shows
     * the image again, so the choice was saved.
     */
    @Test
    fun valuesOrBubblesIsToggledAndRemembered() {
        val (activity, table) = open()
        shadowOf(activity).clickMenuItem(R.id.action_view_type)
        Harness.idle()
        val cell = table.rows(0)[0].getChildAt(0) as ViewGroup
        assertEquals(View.INVISIBLE, (cell.getChildAt(0) as TextView).visibility)
        assertEquals(View.VISIBLE, (cell.getChildAt(1) as ImageView).visibility)

        val (_, next) = open()
        val nextCell = next.rows(0)[0].getChildAt(0) as ViewGroup
        assertEquals(View.VISIBLE, (nextCell.getChildAt(1) as ImageView).visibility)
    }

    @Test
    fun tappingARowMakesThatAssetTheBase() {
        val (_, table) = open()
        // USDJPY is asset 3, as the id filter on the next check shows.
        table.rows(2).single { it.texts()[0] == "USDJPY" }.performClick()
        reload(table) { table.base() == "USDJPY" }
        // Pairs list the base on either side: EURUSD comes from the (EURUSD, USDJPY) entry.
        assertEquals(assets.filter { it.id != 3 }.map { it.symbol }.sorted(), table.rowSymbols())
    }

    /**
     * The filter request must start GroupsActivity with multi set. The result "3,7,2" gives three
     * rows sorted by symbol, while the settings keep the picked order 3, 7, 2.
     */
    @Test
    fun theFilterPickedInGroupsActivityChangesTheRows() {
        val (activity, table) = open()
        shadowOf(activity).clickMenuItem(R.id.action_filter)
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(GroupsActivity::class.java.name, request.component!!.className)
        assertTrue(request.getBooleanExtra("multi", false))

        shadowOf(activity).receiveResult(request, Activity.RESULT_OK,
            Intent(request).putExtra("sids", "3,7,2"))
        reload(table) { table.rowSymbols().size == 3 }
        assertEquals(listOf(symbol[7], symbol[2], symbol[3]).map { it!! }.sorted(), table.rowSymbols())
        assertEquals(listOf(3, 7, 2), activity.mainRepository.getSettings().assetIds)
    }
}
