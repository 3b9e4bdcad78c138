/*
 * Loads the timeframes from the view model's repository and returns its Result unchanged; the
 * scope argument is not used.
 */
package com.dorvinex.devtrack.divergence

import com.dorvinex.devtrack.models.Timeframe
import com.dorvinex.devtrack.utils.Result
import kotlinx.coroutines.CoroutineScope

internal class DivergenceTimeframesTask(
    private val model: DivergenceViewModel
) : suspend (CoroutineScope) -> Result<List<Timeframe>> {
    override suspend fun invoke(scope: CoroutineScope): Result<List<Timeframe>> =
        model.dataRepository.getTimeframes()
}
