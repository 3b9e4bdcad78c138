/*
 * Drives the alerts tab of MainActivity under Robolectric, with the app pointed at the in-process
 * API server before each test. Every test starts from open, which selects the tab and waits until
 * the fragment's view model has finished loading and holds assets. Alerts are added by answering
 * the editor's request with a JSON alert, edit mode is left with the done menu item, and the tests
 * then check the submitted subscription, the status switch or the view model's enabled flag.
 */
package com.dorvinex.devtrack

import android.app.Activity
import android.content.Intent
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.dorvinex.devtrack.Harness.screen
import com.dorvinex.devtrack.alerts.AlertsFragment
import com.dorvinex.devtrack.alerts.AlertSwipeToDeleteCallback
import com.dorvinex.devtrack.alerts.EditAlertActivity
import com.dorvinex.devtrack.billing.Purchase
import com.dorvinex.devtrack.models.Alert
import com.dorvinex.devtrack.utils.Result
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AlertsTest {
    @Before
    fun serve() = Harness.serve()

    /**
     * Takes the controller as a parameter so a caller can keep it and destroy the activity later.
     * It waits on the view model's state rather than on the views, because loading finishes on
     * other threads and one idle pass is not enough.
     */
    private fun open(controller: ActivityController<MainActivity> = Harness.launchMain()): Pair<MainActivity, AlertsFragment> {
        val activity = controller.get()
        activity.findViewById<BottomNavigationView>(R.id.bottomNavView).selectedItemId = R.id.nav_alerts
        Harness.idle()
        val fragment = activity.screen as AlertsFragment
        Harness.idleUntil { fragment.viewModel.uiState.value.let { !it.isLoading && it.assets.isNotEmpty() } }
        return activity to fragment
    }

    /**
     * Stands in for EditAlertActivity. The menu item must start that activity for a result, and
     * the test answers the request with the alert serialised by Gson under EXTRA_ALERT, the same
     * form EditAlertTest reads back from the editor.
     */
    private fun addThroughTheEditor(activity: MainActivity, alert: Alert) {
        shadowOf(activity).clickMenuItem(R.id.action_add_alert)
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(EditAlertActivity::class.java.name, request.component!!.className)
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK,
            Intent(request).putExtra(EditAlertActivity.EXTRA_ALERT, Gson().toJson(alert)))
        Harness.idle()
    }

    @Test
    fun editedAlertsAreSubmittedAndComeBackWithTheSubscriptionId() {
        val (activity, fragment) = open()
        shadowOf(activity).clickMenuItem(R.id.action_edit)
        Harness.idle()
        assertTrue(fragment.editMode)

        // Both alerts are added while edit mode is on, so they stay local until done is pressed.
        addThroughTheEditor(activity, Alert(assetId = 1, asset2Id = 2, periodId = 1, value = 0.8))
        addThroughTheEditor(activity, Alert(type = 1, assetId = 5, asset2Id = 6, value = 2.5))
        val recycler = fragment.binding.recycler
        Harness.idleUntil { recycler.childCount == 2 }
        // Swiping the row at position 0 deletes the correlation alert, so only the divergence
        // alert (type 1) is left to submit.
        AlertSwipeToDeleteCallback(fragment, activity)
            .onSwiped(recycler.findViewHolderForAdapterPosition(0)!!, ItemTouchHelper.LEFT)

        shadowOf(activity).clickMenuItem(R.id.action_done)
        Harness.idleUntil { !fragment.editMode }
        val subscription = activity.subsManager.subscription
        assertNotNull(subscription.id)
        // The kept alert is expected with id 0, and the deleted one is gone from both the
        // submitted subscription and the adapter.
        assertEquals(listOf(Alert(id = 0, type = 1, assetId = 5, asset2Id = 6, value = 2.5)), subscription.alerts)
        assertEquals(1, fragment.adapter.itemCount)
    }

    /**
     * Billing answers unpaid here, so clicking the switch must leave it off and show a toast that
     * mentions billing.
     */
    @Test
    fun theSwitchStaysOffWithoutTheAlertsPurchaseAndSaysWhy() {
        val (_, fragment) = open()
        val switch = fragment.binding.statusSwitch
        switch.performClick()
        Harness.idle()
        assertFalse(switch.isChecked)
        assertTrue(ShadowToast.getTextOfLatestToast().contains("billing"))
    }

    /**
     * Keeps the controller so the activity can be destroyed before a new alerts purchase is
     * pushed. The purchase expires one hour (3,600,000 ms) from now and is marked new. The view
     * model taken before the teardown must stay disabled, which shows it stopped following the
     * purchase.
     */
    @Test
    fun aClosedAlertsScreenNoLongerFollowsTheAlertsPurchase() {
        val controller = Harness.launchMain()
        val (activity, fragment) = open(controller)
        val viewModel = fragment.viewModel
        controller.pause().stop().destroy()
        activity.subsManager.billingManager._alertsSubPurchase.value =
            Result.Success(Purchase(activity.packageName, "alerts", "token", System.currentTimeMillis() + 3_600_000).apply { new = true })
        Harness.idle()
        assertFalse(viewModel.enabledState.value)
    }
}
