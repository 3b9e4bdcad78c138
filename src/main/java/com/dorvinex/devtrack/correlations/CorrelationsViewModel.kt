/*
 * Loads groups, periods, assets and correlations concurrently into one UI state, then turns the
 * correlations into table rows for a selected asset against a chosen set of comparison assets.
 * getData drives loading and, on success, starts a 60-second countdown whose end raises the
 * sync-problem flag. The selection and view-type setters rebuild or publish state at once from
 * what the UI state already holds, and write the change into a shared Settings object that is
 * saved after each change.
 */
package com.dorvinex.devtrack.correlations

import android.os.CountDownTimer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorvinex.devtrack.DataRepository
import com.dorvinex.devtrack.MainRepository
import com.dorvinex.devtrack.ads.AdsManager
import com.dorvinex.devtrack.models.Asset
import com.dorvinex.devtrack.models.Correlation
import com.dorvinex.devtrack.models.Settings
import com.dorvinex.devtrack.models.TableEntry
import com.dorvinex.devtrack.utils.Result
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class CorrelationsViewModel @Inject constructor(
    internal val dataRepository: DataRepository,
    private val mainRepository: MainRepository,
    private val adsManager: AdsManager
) : ViewModel() {
    /**
     * Starts in the loading state so the screen shows progress before the first getData call
     * completes.
     */
    private val _uiState = MutableStateFlow(CorrelationsUiState(isLoading = true))
    val uiState: StateFlow<CorrelationsUiState> = _uiState.asStateFlow()
    private val _syncProblemState = MutableStateFlow(false)
    val syncProblemState: StateFlow<Boolean> = _syncProblemState.asStateFlow()
    /**
     * Read once at construction; updateViewType afterwards keeps this flow and the saved settings
     * in step.
     */
    private val _viewTypeState = MutableStateFlow(mainRepository.getSettings().viewType)
    val viewTypeState: StateFlow<Int> = _viewTypeState.asStateFlow()
    /**
     * The current load; each getData cancels it so an older, slower load cannot overwrite the
     * state after a newer one starts.
     */
    private var job: Job? = null

    private var timer: CountDownTimer? = null
    /**
     * Last remaining time reported by the countdown, in milliseconds.
     */
    private var millisUntilFinished = 0L
    /**
     * One Settings instance is mutated in place before every save, so each save carries all
     * earlier selection changes too.
     */
    private var settings = mainRepository.getSettings()

    init {
        getData()
    }

    fun updateAssetId(assetId: Int) {
        // Rows are rebuilt from the correlations and assets already in the state, so no reload is
        // needed.
        _uiState.update {
            it.copy(
                assetId = assetId,
                entries = getEntries(
                    assetId,
                    _uiState.value.assetIds,
                    _uiState.value.correlations,
                    _uiState.value.assets
                )
            )
        }

        // The same settings object is updated, saved, and later reused by getData for its
        // selection.
        mainRepository.saveSettings(settings.also { it.assetId = assetId })

        adsManager.showInterstitialAd()
    }

    fun updateAssetIds(assetIds: List<Int>) {
        _uiState.update {
            it.copy(
                assetIds = assetIds,
                entries = getEntries(
                    _uiState.value.assetId,
                    assetIds,
                    _uiState.value.correlations,
                    _uiState.value.assets
                )
            )
        }

        mainRepository.saveSettings(settings.also { it.assetIds = assetIds })

        adsManager.showInterstitialAd()
    }

    fun updateViewType(viewType: Int) {
        _viewTypeState.update {
            viewType
        }

        mainRepository.saveSettings(settings.also { it.viewType = viewType })
    }

    private fun updateSyncState(syncProblem: Boolean) {
        _syncProblemState.update { syncProblem }
    }

    override fun onCleared() {
        timer?.cancel()
    }

    /**
     * Cancelling first keeps only one countdown alive, and the flag is cleared so each fresh load
     * resets the prompt.
     */
    private fun startTimer() {
        timer?.cancel()
        updateSyncState(false)

        val timerDeltaTime = TimeUnit.SECONDS.toMillis(PROMPT_REFRESH_TIMER)

        // Runs for 60000 ms with one-second ticks; only onFinish raises the flag.
        timer = object : CountDownTimer(timerDeltaTime, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                this@CorrelationsViewModel.millisUntilFinished = millisUntilFinished
            }

            override fun onFinish() {
                updateSyncState(true)
            }
        }.start()
    }

    /**
     * Keeps correlations where either side is assetId and makes a row for the other side, only if
     * that asset is in assetIds. For example, with assetId 3 the pair (5, 3) gives a row for 5
     * when 5 is selected. The symbol is blank when the asset is unknown. Rows are sorted by
     * symbol.
     */
    private fun getEntries(
        assetId: Int,
        assetIds: List<Int>,
        correlation: List<Correlation>,
        assets: List<Asset>
    ) = correlation.mapNotNull { entry ->
        if (setOf(entry.assetId, entry.asset2Id).contains(assetId)) {
            val secondAssetId = if (entry.assetId == assetId) entry.asset2Id else entry.assetId

            if (secondAssetId in assetIds) {
                TableEntry(
                    id = secondAssetId,
                    symbol = assets.find { asset -> asset.id == secondAssetId }?.symbol ?: "",
                    values = entry.values
                )
            } else null
        } else null
    }.sortedWith(TableEntrySymbolComparator())

    /**
     * With refresh true, the repository is asked for fresh correlations and an ad is shown after
     * success.
     */
    fun getData(refresh: Boolean = false) {
        _uiState.update { it.copy(isLoading = true) }
        job?.cancel()

        job = viewModelScope.launch {
            val defGroups = async { dataRepository.getGroups() }
            // Periods are produced by a task object given this view model rather than by a
            // repository call.
            val defPeriods = async(block = CorrelationsPeriodsTask(this@CorrelationsViewModel))
            val defAssets = async { dataRepository.getAssets() }
            val defCorrelations = async { dataRepository.getCorrelations(refresh) }

            // All four requests run concurrently; awaiting in sequence only waits for the slowest
            // one.
            val groupResult = defGroups.await()
            val periodResult = defPeriods.await()
            val assetsResult = defAssets.await()
            val correlationsResult = defCorrelations.await()

            if (groupResult is Result.Success && periodResult is Result.Success &&
                assetsResult is Result.Success && correlationsResult is Result.Success
            ) {
                val assets = assetsResult.data!!
                val correlations = correlationsResult.data!!
                // Uses the saved selection rather than the current state, so the settings must
                // already hold the latest choices.
                val table = getEntries(settings.assetId, settings.assetIds, correlations, assets)

                _uiState.update {
                    it.copy(
                        isLoading = false,
                        errorMessage = null,
                        assetId = settings.assetId,
                        assetIds = settings.assetIds,
                        entries = table,
                        groups = groupResult.data!!,
                        periods = periodResult.data!!,
                        assets = assets,
                        correlations = correlations
                    )
                }

                if (refresh) {
                    adsManager.showInterstitialAd()
                }

                // Restarted only after a successful load, so a failed load leaves any running
                // countdown untouched.
                startTimer()
            } else {
                // The first error in the order groups, periods, assets, correlations supplies the
                // message.
                val message = when {
                    groupResult is Result.Error -> groupResult.message
                    periodResult is Result.Error -> periodResult.message
                    assetsResult is Result.Error -> assetsResult.message
                    correlationsResult is Result.Error -> correlationsResult.message
                    else -> ""
                }

                _uiState.update { it.copy(isLoading = false, errorMessage = message) }
            }
        }
    }

    companion object {
        /**
         * Countdown length in seconds, converted to milliseconds in startTimer.
         */
        private const val PROMPT_REFRESH_TIMER = 60L
    }
}
