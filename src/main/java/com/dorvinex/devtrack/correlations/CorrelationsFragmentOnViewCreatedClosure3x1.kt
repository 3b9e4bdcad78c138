package com.dorvinex.devtrack.correlations

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Starts the fragment's collectors in the given scope. */
internal class CorrelationsFragmentOnViewCreatedClosure3x1(
        private val fragment: CorrelationsFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        scope.launch(block = CorrelationsFragmentOnViewCreatedClosure3x1x1(fragment))

        scope.launch(block = CorrelationsFragmentOnViewCreatedClosure3x1x2(fragment))

        scope.launch { fragment.viewModel.viewTypeState.collect(CorrelationsFragmentOnViewCreatedClosure3x1x3x1(fragment)) }
    }
}
