/*
 * Binds the alerts screen to its view model by launching two collectors in the given scope. invoke
 * returns right after launching them. The first collector renders each UI state: a refresh spinner
 * while loading, and an error text and toast with an emptied list on failure. Otherwise it shows
 * the list, with edit mode driving the up button, back handling, the status switch, swipe refresh
 * and swipe-to-delete. The second collector copies the enabled flag onto the status switch. Both
 * run until the scope is cancelled.
 */
package com.dorvinex.devtrack.alerts

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ItemTouchHelper
import com.dorvinex.devtrack.R
import com.dorvinex.devtrack.utils.log
import com.dorvinex.devtrack.utils.toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AlertsStateCollectors(
    private val fragment: AlertsFragment,
    private val itemTouchHelper: ItemTouchHelper,
    private val onBackPressedCallback: OnBackPressedCallback
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Each flow gets its own coroutine; collecting one directly would suspend here and the
        // other would never be collected.
        scope.launch {
            fragment.viewModel.uiState.collect { state ->
                fragment.binding.apply {
                    if (state.isLoading) {
                        errorTextView.isVisible = false
                        noAlertsTextView.isVisible = false
                        fragment.toggleSwipeRefresh(true)
                    } else {
                        // The menu is rebuilt once loading ends, on both the error and the data
                        // paths.
                        fragment.prepareMenu()
                        state.errorMessage?.let {
                            // Empty lists clear any alerts from a previous state, so none show
                            // under the error text.
                            fragment.adapter.setValues(false, arrayListOf(), listOf(), listOf())
                            statusSwitch.isVisible = false
                            noAlertsTextView.isVisible = false
                            errorTextView.isVisible = true
                            errorTextView.text =
                                fragment.getString(R.string.error_with_retry_prompt, it)
                            fragment.toggleSwipeRefresh(false)
                            fragment.requireContext().toast(it)
                            it.log()
                        } ?: run {
                            statusSwitch.isVisible = true
                            // The empty hint is only shown outside edit mode
                            noAlertsTextView.isVisible = !state.isEditMode && state.alerts.isEmpty()
                            fragment.adapter.setValues(
                                state.isEditMode, state.alerts, state.assets, state.periods
                            )
                            // Inside this block `this` is the edit-mode flag, and each setting
                            // below follows it.
                            with(state.isEditMode) {
                                (fragment.activity as? AppCompatActivity)?.supportActionBar?.let {
                                    it.setDisplayHomeAsUpEnabled(this)
                                    it.setHomeAsUpIndicator(R.drawable.ic_close_24)
                                    // The back callback is active only in edit mode, so back
                                    // presses go to it there and behave normally otherwise.
                                    onBackPressedCallback.isEnabled = this
                                }
                                statusSwitch.isEnabled = this
                                fragment.toggleSwipeRefresh(false, this)
                                // Swipe-to-delete is attached to the list only in edit mode;
                                // passing null detaches it.
                                itemTouchHelper.attachToRecyclerView(if (this) recycler else null)
                            }
                        }
                    }
                }
            }
        }
        scope.launch {
            // Runs alongside the UI-state collector, so the switch tracks the enabled flag
            // whatever the loading state.
            fragment.viewModel.enabledState.collect {
                fragment.binding.statusSwitch.isChecked = it
            }
        }
    }
}
