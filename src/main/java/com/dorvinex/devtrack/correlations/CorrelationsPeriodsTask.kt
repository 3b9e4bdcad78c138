/*
 * Fetches the period list from the view model's data repository and returns that call's Result as
 * is, with no handling or mapping of its own.
 */
package com.dorvinex.devtrack.correlations

import com.dorvinex.devtrack.models.Period
import com.dorvinex.devtrack.utils.Result

import kotlinx.coroutines.CoroutineScope

internal class CorrelationsPeriodsTask(
    private val model: CorrelationsViewModel
) : suspend (CoroutineScope) -> Result<List<Period>> {
    override suspend fun invoke(scope: CoroutineScope): Result<List<Period>> {
        return model.dataRepository.getPeriods()
    }
}
