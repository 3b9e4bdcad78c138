/*
 * Applies each emitted view type to the table and then refreshes the view-type menu item. When the
 * state is not loading, the spinner is turned on for the duration of switchTableView and off
 * afterward. During loading it is left as the loading state set it.
 */
package com.dorvinex.devtrack.correlations

import kotlinx.coroutines.flow.FlowCollector

internal class CorrelationsViewTypeCollector(
    private val fragment: CorrelationsFragment
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        with(fragment) {
            // State is read once, so both loading checks agree even if the state changes during
            // the switch.
            val uiState = viewModel.uiState.value
            if (!uiState.isLoading) {
                setSwipeRefreshActive(true)
            }
            switchTableView(value)
            if (!uiState.isLoading) {
                setSwipeRefreshActive(false)
            }
            prepareViewTypeMenuItem()
        }
    }
}
