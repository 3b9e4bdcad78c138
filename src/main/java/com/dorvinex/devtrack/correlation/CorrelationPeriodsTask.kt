package com.dorvinex.devtrack.correlation

import com.dorvinex.devtrack.models.Period
import com.dorvinex.devtrack.utils.Result
import kotlinx.coroutines.CoroutineScope

// Loads the periods from the repository for the correlation view model.
internal class CorrelationPeriodsTask(
    private val viewModel: CorrelationViewModel
) : suspend (CoroutineScope) -> Result<List<Period>> {

    /**
     * Passes the repository result through as is. The scope argument is not used.
     */
    override suspend fun invoke(scope: CoroutineScope): Result<List<Period>> {
       return viewModel.dataRepository.getPeriods()
    }
}
