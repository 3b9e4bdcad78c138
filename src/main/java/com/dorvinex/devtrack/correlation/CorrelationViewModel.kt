/*
 * Loads the asset list, the period list and a correlation series for the chosen pair of assets and
 * period, and publishes them together as one UI state flow. getData does the work: it fetches
 * periods and assets in parallel, reads the saved settings, may take the asset pair and period
 * from a notification held in the saved state, then fetches the correlation and turns it into
 * chart points. The update methods write to settings and then reload. Each successful load
 * restarts a 60-second countdown, and when it runs out a separate flag reports a sync problem.
 */
package com.dorvinex.devtrack.correlation

import android.os.CountDownTimer
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.github.mikephil.charting.data.Entry
import com.google.gson.Gson
import com.dorvinex.devtrack.DataRepository
import com.dorvinex.devtrack.MainRepository
import com.dorvinex.devtrack.ads.AdsManager
import com.dorvinex.devtrack.models.ChartEntry
import com.dorvinex.devtrack.models.Notification
import com.dorvinex.devtrack.models.Settings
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
class CorrelationViewModel @Inject constructor(
    internal val dataRepository: DataRepository,
    private val mainRepository: MainRepository,
    private val adsManager: AdsManager,
    private val gson: Gson,
    private val savedStateHandle: SavedStateHandle
) : ViewModel() {

    private val _uiState = MutableStateFlow(CorrelationUiState())
    val uiState: StateFlow<CorrelationUiState> = _uiState.asStateFlow()

    private val _syncProblemState = MutableStateFlow(false)
    val syncProblemState: StateFlow<Boolean> = _syncProblemState.asStateFlow()

    /**
     * Remaining milliseconds reported by the countdown's latest tick.
     */
    private var millisUntilFinished: Long = 0

    private var timer: CountDownTimer? = null

    private var job: Job? = null

    /**
     * Assigned only inside getData's coroutine once both lists load, so the save methods below
     * need one successful load before they are called, or this property is uninitialized.
     */
    private lateinit var settings: Settings

    companion object {
        /**
         * In seconds; startTimer turns it into 60000 ms.
         */
        private const val PROMPT_REFRESH_TIMER = 60L
    }

    init {
        getData()
    }

    /**
     * Reloads with refresh set, so the repository is asked to refresh, the notification override
     * is skipped, and an interstitial ad follows success.
     */
    fun updateAssetIds(assetId: Int, asset2Id: Int) {
        saveAssetIds(assetId, asset2Id)
        getData(true)
    }

    private fun saveAssetIds(assetId: Int, asset2Id: Int) {
        settings.corAssetId = assetId
        settings.corAsset2Id = asset2Id
        mainRepository.saveSettings(settings)
    }

    fun updatePeriodId(id: Int) {
        savePeriodId(id)
        getData(true)
    }

    private fun savePeriodId(id: Int) {
        settings.corPeriodId = id
        mainRepository.saveSettings(settings)
    }

    fun saveScale(scale: Float) {
        settings.corScale = scale
        mainRepository.saveSettings(settings)
        // Sets the field on the current state object in place; no new state is emitted, so
        // collectors see it on the next update.
        _uiState.value.scale = scale
    }

    fun clearRefresh() {
        _uiState.value.refresh = false
    }

    /**
     * isLoading is set at once, before the coroutine starts; cancelling the previous job means
     * only the latest request publishes a result.
     */
    fun getData(refresh: Boolean = false) = _uiState.update { it.copy(isLoading = true) }.also {
        job?.cancel()
        job = viewModelScope.launch {
            val periodsDeferred = async(block = CorrelationPeriodsTask(this@CorrelationViewModel))
            val assetsDeferred = async { dataRepository.getAssets() }

            val periods = periodsDeferred.await()
            val assets = assetsDeferred.await()

            var somethingWentWrong: String? = null
            if (periods is Result.Success && assets is Result.Success) {
                val periodsList = periods.data!!
                val assetsList = assets.data!!

                settings = mainRepository.getSettings()
                var forceRefresh = refresh
                // The notification is read but not removed from the saved state, so any later
                // non-refresh load applies it again.
                if (!refresh) { // take the assets and period from an opened notification
                    savedStateHandle.get<String>("notification")?.let {
                        val notification = gson.fromJson(it, Notification::class.java)
                        val assetId = assetsList.firstOrNull { asset -> asset.symbol == notification.symbol }?.id ?: assetsList.first().id
                        // With no match, the second asset falls back to index 1, so this path
                        // needs at least two assets.
                        val asset2Id = assetsList.firstOrNull { asset -> asset.symbol == notification.symbol2 }?.id ?: assetsList[1].id
                        saveAssetIds(assetId, asset2Id)
                        savePeriodId(periodsList.firstOrNull { period -> period.name == notification.periodName }?.id ?: periodsList.first().id)
                        forceRefresh = true
                    }
                }

                // Uses the settings ids, which the notification branch may just have overwritten;
                // forceRefresh is then true.
                val corDeferred = async { dataRepository.getCorrelation(mapOf("asset_id" to settings.corAssetId, "asset2_id" to settings.corAsset2Id, "period_id" to settings.corPeriodId), forceRefresh) }

                val cor = corDeferred.await()

                if (cor is Result.Success) {
                    val corList = cor.data!!
                    // The list index becomes the x value. For example, values 0.2, -0.1 and 0.5
                    // become points (0, 0.2), (1, -0.1) and (2, 0.5).
                    val entries = corList.mapIndexed { index: Int, correlation: ChartEntry -> Entry(index.toFloat(), correlation.value.toFloat()) }

                    _uiState.update { currentUiState ->
                        currentUiState.copy(
                            isLoading = false,
                            errorMessage = null,
                            scale = settings.corScale,
                            refresh = refresh,
                            asset = assetsList.firstOrNull { asset -> asset.id == settings.corAssetId },
                            asset2 = assetsList.firstOrNull { asset -> asset.id == settings.corAsset2Id },
                            period = periodsList.firstOrNull { period -> period.id == settings.corPeriodId },
                            periods = periodsList,
                            correlation = corList,
                            entries = entries
                        )
                    }
                    if (refresh) adsManager.showInterstitialAd()

                    startTimer()
                } else {
                    // A non-null value marks failure, so a non-error, non-success result still
                    // reaches the error update with an empty message.
                    somethingWentWrong = if (cor is Result.Error) cor.message else ""
                }
            } else {
                somethingWentWrong = if (periods is Result.Error) periods.message else if (assets is Result.Error) assets.message else ""
            }
            // Any failure clears loading and leaves the earlier data as it was.
            if (somethingWentWrong != null) _uiState.update { it.copy(isLoading = false, errorMessage = somethingWentWrong) }
        }
    }

    private fun updateSyncState(syncProblem: Boolean) {
        _syncProblemState.update { syncProblem }
    }

    override fun onCleared() {
        // Stops the countdown so onFinish cannot fire after the view model is gone.
        timer?.cancel()
    }

    private fun startTimer() {
        // Cancels any running countdown and clears the sync flag before starting a new one.
        timer?.cancel()
        updateSyncState(false)

        // Ticks every 1000 ms; onFinish raises the sync problem flag after 60 seconds without a
        // new successful load.
        timer = object : CountDownTimer(TimeUnit.SECONDS.toMillis(PROMPT_REFRESH_TIMER), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                this@CorrelationViewModel.millisUntilFinished = millisUntilFinished
            }

            override fun onFinish() {
                updateSyncState(true)
            }
        }.start()
    }
}
