/*
 * Starts three separate coroutines in the given scope, collecting UI state, sync-problem state and
 * view type, so none waits on another. invoke returns once all three are launched.
 */
package com.dorvinex.devtrack.correlations

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Starts the fragment's collectors in the given scope. */
internal class CorrelationsStateCollectors(
        private val fragment: CorrelationsFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        scope.launch(block = CorrelationsUiStateCollector(fragment))

        scope.launch(block = CorrelationsSyncStateCollector(fragment))

        scope.launch { fragment.viewModel.viewTypeState.collect(CorrelationsViewTypeCollector(fragment)) }
    }
}
