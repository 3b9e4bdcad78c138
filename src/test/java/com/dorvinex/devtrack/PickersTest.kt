/*
 * Checks GroupsActivity and AssetsActivity working as pickers. groups builds GroupsActivity with
 * the caller's extras and waits for its three groups. assets clicks a group and builds
 * AssetsActivity from the intent GroupsActivity tried to start. The tests relay results between
 * the two by hand with receiveResult.
 */
package com.dorvinex.devtrack

import android.app.Activity
import android.content.Intent
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.dorvinex.devtrack.alerts.EditAlertActivity
import com.dorvinex.devtrack.assets.AssetsActivity
import com.dorvinex.devtrack.groups.GroupsActivity
import com.dorvinex.devtrack.utils.TriStateCheckBox
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PickersTest {
    @Before
    fun serve() = Harness.serve()

    private fun groups(vararg extras: Pair<String, Any>): Pair<GroupsActivity, RecyclerView> {
        val intent = Intent(RuntimeEnvironment.getApplication(), GroupsActivity::class.java)
        // Only Boolean and Int extras are handled; a value of any other type fails the Int cast.
        extras.forEach { (k, v) -> if (v is Boolean) intent.putExtra(k, v) else intent.putExtra(k, v as Int) }
        val activity = Robolectric.buildActivity(GroupsActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler)
        Harness.idleUntil { list.childCount == 3 }
        return activity to list
    }

    /** Opens the group at [position] in AssetsActivity, as GroupsActivity asks for it. */
    private fun assets(groups: GroupsActivity, list: RecyclerView, position: Int, count: Int): Triple<AssetsActivity, RecyclerView, Intent> {
        list.getChildAt(position).performClick()
        val request = shadowOf(groups).nextStartedActivityForResult.intent
        val activity = Robolectric.buildActivity(AssetsActivity::class.java, request).setup().get()
        val assetList = activity.findViewById<RecyclerView>(R.id.recycler)
        Harness.idleUntil { assetList.childCount == count }
        return Triple(activity, assetList, request)
    }

    /**
     * Asserts that the picker finished with RESULT_OK and returns its result intent.
     */
    private fun Activity.result(): Intent {
        assertTrue(isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(this).resultCode)
        return shadowOf(this).resultIntent
    }

    @Test
    fun singlePickReturnsTheAssetWithTheCallersExtras() {
        // The "first" and EXTRA_VIEW_ID extras must come back unchanged in the final result.
        val (groups, list) = groups("first" to true, EditAlertActivity.EXTRA_VIEW_ID to 42)
        // Group 1 is Metals with two assets. Tapping the first asset returns at once with "sids"
        // set to "5".
        val (assets, assetList, request) = assets(groups, list, 1, 2)
        assertEquals("Metals", assets.title)
        assetList.getChildAt(0).performClick()
        val picked = assets.result()

        shadowOf(groups).receiveResult(request, Activity.RESULT_OK, picked)
        val result = groups.result()
        assertEquals("5", result.getStringExtra("sids"))
        assertTrue(result.getBooleanExtra("first", false))
        assertEquals(42, result.getIntExtra(EditAlertActivity.EXTRA_VIEW_ID, 0))
    }

    @Test
    fun multiPickReturnsTheTickedAssetsOfAllGroups() {
        val (groups, list) = groups("multi" to true)
        val (assets, assetList, request) = assets(groups, list, 0, 4)
        // Clicking the box on the second row leaves three of the group's four ids, "1,3,4".
        assetList.getChildAt(1).findViewById<CheckBox>(R.id.checkBox).performClick()
        shadowOf(assets).clickMenuItem(R.id.action_done)
        val picked = assets.result()
        assertEquals("1,3,4", picked.getStringExtra("sids"))

        shadowOf(groups).receiveResult(request, Activity.RESULT_OK, picked)
        Harness.idle()
        // A group with only some of its assets picked shows the partial state, -1.
        assertEquals(-1, list.getChildAt(0).findViewById<TriStateCheckBox>(R.id.checkBox).state)
        shadowOf(groups).clickMenuItem(R.id.action_done)
        val result = groups.result()
        // The final result joins group 0's picked ids with the ids 5 to 8 from the other groups,
        // in ascending order.
        assertEquals("1,3,4,5,6,7,8", result.getStringExtra("sids"))
        assertTrue(result.hasExtra("multi"))
    }
}
