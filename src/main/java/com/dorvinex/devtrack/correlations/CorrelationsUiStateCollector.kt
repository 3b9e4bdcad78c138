/*
 * Handles each UI state. While loading, it only starts the spinner and hides the error text.
 * Otherwise it refreshes the data menu items and then either removes the table and reports the
 * error, or builds the table through createTable.
 */
package com.dorvinex.devtrack.correlations

import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.dorvinex.devtrack.R
import com.dorvinex.devtrack.utils.log
import com.dorvinex.devtrack.utils.toast
import kotlinx.coroutines.CoroutineScope

internal class CorrelationsUiStateCollector(
    private val fragment: CorrelationsFragment
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        with(fragment) {
            viewModel.uiState.collect { uiState ->
                if (uiState.isLoading) {
                    setSwipeRefreshActive(true)
                    binding.errorTextView.isGone = true
                    // Returning from the lambda ends work on this emission only; collection
                    // carries on with the next state.
                    return@collect
                }
                prepareDataMenuItems()
                uiState.errorMessage?.let {
                    // Removing every view from the table ensures that stale data does not stay on
                    // screen beside the error.
                    binding.fixedHeaderTableLayout.removeAllViews()
                    binding.errorTextView.apply {
                        isVisible = true
                        text = getString(R.string.error_with_retry_prompt, it)
                    }
                    requireContext().toast(it)
                    it.log()
                    setSwipeRefreshActive(false)
                    return@collect
                }
                createTable()
            }
        }
    }
}
