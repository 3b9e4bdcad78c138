/*
 * Passes each sync-problem value from the view model to the fragment's refresh menu item for as
 * long as the flow is being collected.
 */
package com.dorvinex.devtrack.correlations

import kotlinx.coroutines.CoroutineScope

internal class CorrelationsSyncStateCollector(
    private val fragment: CorrelationsFragment
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        fragment.viewModel.syncProblemState.collect { problemState ->
            fragment.prepareRefreshMenuItem(problemState)
        }
    }
}
