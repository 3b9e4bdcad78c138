/*
 * Loads a divergence series for two chosen assets and a timeframe, and publishes it as UI state
 * along with a separate sync-problem flag. getData fetches timeframes and assets concurrently,
 * then reads the settings and, on a first load from a notification, applies that notification's
 * asset pair. It then fetches the divergence and turns it into chart entries. The settings field
 * is only assigned inside a successful getData, so the update and save methods need one completed
 * load first. Each successful load restarts a 60-second countdown, and when it finishes
 * syncProblemState becomes true.
 */
package com.dorvinex.devtrack.divergence

import android.os.CountDownTimer
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.github.mikephil.charting.data.Entry
import com.google.gson.Gson
import com.dorvinex.devtrack.DataRepository
import com.dorvinex.devtrack.MainRepository
import com.dorvinex.devtrack.ads.AdsManager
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
class DivergenceViewModel @Inject constructor(
    internal val dataRepository: DataRepository,
    private val mainRepository: MainRepository,
    private val adsManager: AdsManager,
    private val gson: Gson,
    private val savedStateHandle: SavedStateHandle,
) : ViewModel() {

    /**
     * getData replaces this state with new copies, while saveScale and clearRefresh write fields
     * of the current value object directly.
     */
    private val _uiState = MutableStateFlow(DivergenceUiState())
    val uiState: StateFlow<DivergenceUiState> = _uiState.asStateFlow()

    private val _syncProblemState = MutableStateFlow(false)
    val syncProblemState: StateFlow<Boolean> = _syncProblemState.asStateFlow()

    /**
     * Holds the load currently running, so a new getData call can cancel it and only the latest
     * request writes state.
     */
    private var job: Job? = null
    private var timer: CountDownTimer? = null
    /**
     * Remaining milliseconds as reported by the most recent timer tick.
     */
    private var millisUntilFinished: Long = 0
    private lateinit var settings: Settings

    companion object {
        /**
         * Seconds without a successful load before the sync problem flag is raised, which is
         * 60_000 ms for the timer.
         */
        private const val PROMPT_REFRESH_TIMER = 60L
    }

    /**
     * The first load passes refresh = false, so a notification stored in the saved state can still
     * select the asset pair.
     */
    init {
        getData()
    }

    /**
     * Persists the pair and reloads with refresh = true, which forces the repository to reload and
     * shows an interstitial ad on success.
     */
    fun updateAssetIds(assetId: Int, asset2Id: Int) {
        saveAssetIds(assetId = assetId, asset2Id = asset2Id)
        getData(true)
    }

    private fun saveAssetIds(assetId: Int, asset2Id: Int) {
        settings.divAssetId = assetId
        settings.divAsset2Id = asset2Id
        mainRepository.saveSettings(settings)
    }

    fun updateTimeframeId(id: Int) {
        settings.divTimeframeId = id
        mainRepository.saveSettings(settings)
        getData(true)
    }

    fun saveScale(scale: Float) {
        settings.divScale = scale
        mainRepository.saveSettings(settings)
        with(_uiState) {
            value.scale = scale
        }
    }

    fun clearRefresh() {
        _uiState.value.refresh = false
    }

    /**
     * The refresh argument forces the divergence reload, is copied into uiState.refresh, and
     * triggers an interstitial ad after a successful load.
     */
    fun getData(refresh: Boolean = false) {
        _uiState.update {
            it.copy(isLoading = true)
        }
        job?.cancel()
        job = viewModelScope.launch {
            // Timeframes and assets are requested concurrently, and both results are awaited
            // before any further step.
            val getTimeframesAsync =
                async(block = DivergenceTimeframesTask(this@DivergenceViewModel))
            val getAssetsAsync = async { dataRepository.getAssets() }

            val timeframesResult = getTimeframesAsync.await()
            val assetsResult = getAssetsAsync.await()

            // Holds null on success, otherwise the error message, or an empty string when a result
            // is neither Success nor Error.
            val error =
                if (timeframesResult is Result.Success && assetsResult is Result.Success) {
                    val timeframes = timeframesResult.data
                    val assets = assetsResult.data

                    settings = mainRepository.getSettings()

                    var forceRefresh = refresh
                    // The notification pair is applied only on non-refresh loads, so a user's
                    // later selection is not overwritten by it.
                    if (!forceRefresh) {
                        // Opened from a notification: select its asset pair and force a reload
                        savedStateHandle.get<String>("notification")?.let {
                            val notification = gson.fromJson(
                                it,
                                Notification::class.java,
                            )
                            // When no asset matches the notification's symbol, the first asset is
                            // used.
                            val asset1Id =
                                (assets.find { asset -> asset.symbol == notification.symbol }
                                    ?: assets.first()).id
                            // The fallback here is the second asset, so this path needs at least
                            // two assets in the list.
                            val asset2Id =
                                (assets.find { asset -> asset.symbol == notification.symbol2 }
                                    ?: assets[1]).id
                            // The pair is persisted before the divergence request, so the values
                            // map below uses these ids.
                            saveAssetIds(assetId = asset1Id, asset2Id = asset2Id)
                            forceRefresh = true
                        }
                    }

                    val divAsync = async {
                        val values = mapOf(
                            "asset_id" to settings.divAssetId,
                            "asset2_id" to settings.divAsset2Id,
                            "timeframe_id" to settings.divTimeframeId,
                        )
                        dataRepository.getDivergence(
                            values,
                            forceRefresh,
                        )
                    }

                    val divergenceResult = divAsync.await()

                    if (divergenceResult is Result.Success) {

                        // The x value is the list position and the y value is the divergence
                        // value; three items give x = 0, 1, 2.
                        val entries =
                            divergenceResult.data.mapIndexed { index, divergence ->
                                Entry(
                                    index.toFloat(),
                                    divergence.value.toFloat(),
                                )
                            }

                        _uiState.update {
                            // Builds a fresh state. asset, asset2 and timeframe are null when a
                            // saved id is missing from the fetched lists.
                            DivergenceUiState(
                                isLoading = false,
                                errorMessage = null,
                                scale = settings.divScale,
                                refresh = refresh,
                                asset = assets.find { it.id == settings.divAssetId },
                                asset2 = assets.find { it.id == settings.divAsset2Id },
                                timeframe = timeframes.find { it.id == settings.divTimeframeId },
                                timeframes = timeframes,
                                divergence = divergenceResult.data,
                                entries = entries,
                            )
                        }
                        if (refresh) {
                            adsManager.showInterstitialAd()
                        }
                        // Each successful load restarts the countdown and clears the sync flag.
                        startTimer()
                        null
                    } else {
                        if (divergenceResult is Result.Error) {
                            divergenceResult.message
                        } else {
                            ""
                        }
                    }
                } else {
                    if (timeframesResult is Result.Error) {
                        timeframesResult.message
                    } else if (assetsResult is Result.Error) {
                        assetsResult.message
                    } else {
                        ""
                    }
                }
            // An error leaves the earlier divergence data in place and only stops loading and sets
            // the message.
            error?.let { message ->
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        errorMessage = message,
                    )
                }
            }
        }
    }

    private fun updateSyncState(sync: Boolean) {
        _syncProblemState.update { sync }
    }

    /**
     * Cancels the countdown so onFinish cannot run after the view model is cleared.
     */
    override fun onCleared() {
        timer?.cancel()
    }

    /**
     * Cancels any running countdown before creating a new one, so only one timer at a time can
     * raise the flag.
     */
    private fun startTimer() {
        timer?.cancel()
        updateSyncState(false)
        timer = object : CountDownTimer(
            TimeUnit.SECONDS.toMillis(PROMPT_REFRESH_TIMER),
            1000,
        ) {
            override fun onTick(millisRemaining: Long) {
                millisUntilFinished = millisRemaining
            }

            // Runs when 60 seconds pass without startTimer being called again.
            override fun onFinish() {
                updateSyncState(true)
            }
        }.start()
    }
}
