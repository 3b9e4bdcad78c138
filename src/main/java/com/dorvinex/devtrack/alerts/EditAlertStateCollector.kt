/*
 * Renders the edit-alert screen from its view model's UI state, collecting in the caller's
 * coroutine until it is cancelled. While loading, it hides the error text and shows the refresh
 * spinner. On an error it shows the message, hides the form, and toasts and logs the message.
 * Otherwise it fills each input from the alert, looking up asset symbols and the period among the
 * loaded lists. It also wires each field's click to the activity and shows the form.
 */
package com.dorvinex.devtrack.alerts

import android.view.View
import com.dorvinex.devtrack.R
import com.dorvinex.devtrack.alerts.EditAlertActivity.Companion.AlertType
import com.dorvinex.devtrack.utils.log
import com.dorvinex.devtrack.utils.toPlainString
import com.dorvinex.devtrack.utils.toast
import kotlinx.coroutines.CoroutineScope

internal class EditAlertStateCollector(private val activity: EditAlertActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // collect suspends here, so invoke does not return while the flow stays active.
        activity.viewModel.uiState.collect { value ->
            with(activity) {
                when {
                    value.isLoading -> {
                        binding.errorTextView.visibility = View.GONE
                        toggleSwipeRefresh(true)
                    }
                    else -> {
                        // The done menu item is prepared once loading ends, whether or not there
                        // is an error.
                        prepareDoneMenuItem()
                        val errorMsg = value.errorMessage
                        if (errorMsg != null) {
                            binding.errorTextView.apply {
                                visibility = View.VISIBLE
                                text = activity.getString(R.string.error_with_retry_prompt, errorMsg)
                            }
                            // Hiding the form keeps stale or half-loaded fields out of view behind
                            // the error.
                            binding.scrollView.visibility = View.GONE
                            toggleSwipeRefresh(false)
                            toast(errorMsg)
                            log(errorMsg)
                        } else with(binding) {
                            val alert = value.alert
                            // A null id marks an alert not yet saved, so the title says new; any
                            // id means an edit.
                            setTitle(getString(when (alert.id) {
                                null -> R.string.title_new_alert
                                else -> R.string.title_edit_alert
                            }))
                            typeInputLayout.run {
                                setListeners { activity.onTypeClick() }
                                // alert.type is used as an index into AlertType's values, so it
                                // must be a valid ordinal; for example, type 0 shows the first
                                // constant's value, and a value outside the enum's range throws.
                                input(AlertType.values()[alert.type].value)
                            }
                            asset1InputLayout.run {
                                setListeners { activity.onAssetClick(R.id.asset1InputLayout) }
                                // The field is left as is when the alert has no first asset or its
                                // id is not among the loaded assets.
                                alert.assetId?.let { assetId ->
                                    value.assets.firstOrNull { it.id == assetId }?.let {
                                        input(it.symbol)
                                    }
                                }
                            }
                            asset2InputLayout.run {
                                setListeners { activity.onAssetClick(R.id.asset2InputLayout) }
                                // Same lookup for the second asset: no id, or an id not found in
                                // the list, leaves the field untouched.
                                alert.asset2Id?.let { assetId ->
                                    value.assets.firstOrNull { it.id == assetId }?.let {
                                        input(it.symbol)
                                    }
                                }
                            }
                            periodInputLayout.run {
                                setListeners { activity.onPeriodClick() }
                                // Only correlation alerts use a period; an unknown id falls back to the first one
                                setPeriod(when {
                                    alert.type != AlertType.CORRELATION.ordinal -> null
                                    // Both fallbacks use first(), so this branch needs at least
                                    // one loaded period or it throws.
                                    alert.periodId == null -> value.periods.first()
                                    else -> value.periods.firstOrNull { it.id == alert.periodId } ?: value.periods.first()
                                })
                            }
                            operatorInputLayout.run {
                                setListeners { activity.onOperatorClick() }
                                input(alert.operator)
                            }
                            valueInputLayout.run {
                                setListeners { activity.onValueClick() }
                                // A null value becomes an empty field rather than the text of
                                // null.
                                input(alert.value?.toPlainString() ?: "")
                            }
                            // The form is shown only after every field is filled, so it never
                            // appears half-populated.
                            binding.scrollView.visibility = View.VISIBLE
                            toggleSwipeRefresh(false, false)
                        }
                    }
                }
            }
        }
    }
}
