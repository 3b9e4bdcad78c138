/*
 * Checks EditAlertActivity's validation and its result. The editor is built directly, and the test
 * waits until its assets are loaded. Done is then pressed three times: with nothing set, with
 * equal assets, and with a complete alert. Each time the test reads the input layouts' errors, and
 * at the end it reads the JSON result.
 */
package com.dorvinex.devtrack

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import com.dorvinex.devtrack.alerts.EditAlertActivity
import com.dorvinex.devtrack.models.Alert
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class EditAlertTest {
    @Before
    fun serve() = Harness.serve()

    private lateinit var editor: EditAlertActivity

    /**
     * Clicking the input layout starts the asset picker, and answering with "sids" fills in that
     * field.
     */
    private fun pickAsset(layoutId: Int, assetId: Int) {
        editor.binding.root.findViewById<android.view.View>(layoutId).performClick()
        val request = shadowOf(editor).nextStartedActivityForResult.intent
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, Intent(request).putExtra("sids", "$assetId"))
    }

    /**
     * Returns null when the layout shows no error.
     */
    private fun error(layoutId: Int) = editor.binding.root
        .findViewById<com.google.android.material.textfield.TextInputLayout>(layoutId).error?.toString()

    @Test
    fun incompleteAlertsAreRefusedAndACompleteOneComesBackAsJson() {
        editor = Robolectric.buildActivity(EditAlertActivity::class.java).setup().get()
        Harness.idleUntil { editor.viewModel.uiState.value.assets.isNotEmpty() }

        // Done on an empty form puts error_required on both assets and on the value.
        shadowOf(editor).clickMenuItem(R.id.action_done)
        assertEquals(editor.getString(R.string.error_required), error(R.id.asset1InputLayout))
        assertEquals(editor.getString(R.string.error_required), error(R.id.asset2InputLayout))
        assertEquals(editor.getString(R.string.error_required), error(R.id.valueInputLayout))

        pickAsset(R.id.asset1InputLayout, 3)
        // Choosing the same asset on both sides puts error_equals_alert1 on the second asset, and
        // the editor stays open.
        pickAsset(R.id.asset2InputLayout, 3)
        shadowOf(editor).clickMenuItem(R.id.action_done)
        assertEquals(editor.getString(R.string.error_equals_alert1), error(R.id.asset2InputLayout))
        assertFalse(editor.isFinishing)

        pickAsset(R.id.asset2InputLayout, 7)
        // The value is typed into a dialog's own valueEditText. Its positive button copies "0.75"
        // into the form and clears the required error.
        editor.binding.valueEditText.performClick()
        Harness.idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<TextInputEditText>(R.id.valueEditText)!!.setText("0.75")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Harness.idle()
        assertEquals("0.75", editor.binding.valueEditText.text.toString())
        assertNull(error(R.id.valueInputLayout))

        shadowOf(editor).clickMenuItem(R.id.action_done)
        assertEquals(Activity.RESULT_OK, shadowOf(editor).resultCode)
        val alert = Gson().fromJson(shadowOf(editor).resultIntent.getStringExtra(EditAlertActivity.EXTRA_ALERT), Alert::class.java)
        // periodId is 1 even though no period was picked, so the editor starts an alert with
        // period 1.
        assertEquals(Alert(assetId = 3, asset2Id = 7, periodId = 1, value = 0.75), alert)
    }
}
