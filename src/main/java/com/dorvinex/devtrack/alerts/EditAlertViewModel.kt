/*
 * Holds the state of the edit-alert screen: the alert being edited, plus the periods and assets it
 * can refer to. The alert is parsed from saved state, or created fresh when that is absent.
 * Creation starts a load that fetches both lists at once and either stores them or records an
 * error message, and calling getData again retries. isAlertModified compares the JSON of the
 * starting alert with the current one.
 */
package com.dorvinex.devtrack.alerts

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.dorvinex.devtrack.DataRepository
import com.dorvinex.devtrack.models.Alert
import com.dorvinex.devtrack.utils.Result
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class EditAlertViewModel @Inject constructor(
    private val gson: Gson,
    private val dataRepository: DataRepository,
    savedStateHandle: SavedStateHandle
) : ViewModel() {
    // The alert being edited comes as JSON in the "alert" extra; without it a new alert is made.
    private val alertJson: String? = savedStateHandle.get<String>(EditAlertActivity.EXTRA_ALERT)
    /**
     * The alert is set once at creation; loads only change the lists, loading flag and error, so
     * it survives retries.
     */
    private val _uiState = MutableStateFlow(
        EditAlertUiState(alert = alertJson?.let { gson.fromJson(it, Alert::class.java) } ?: Alert())
    )
    val uiState: StateFlow<EditAlertUiState> = _uiState.asStateFlow()
    /**
     * Job of the running load; getData cancels it first, so an older load cannot overwrite a newer
     * result.
     */
    private var job: Job? = null

    init {
        getData()
    }

    fun getData() {
        // Clearing the old error puts the screen back into plain loading on a retry.
        _uiState.update { it.copy(isLoading = true, errorMessage = null) }
        job?.cancel()
        job = viewModelScope.launch {
            // Both requests start before either is awaited, so they run concurrently.
            val periodsTask = async { dataRepository.getPeriods() }
            val assetsTask = async { dataRepository.getAssets() }
            val periods = periodsTask.await()
            val assets = assetsTask.await()
            _uiState.update {
                if (periods is Result.Success && assets is Result.Success) {
                    it.copy(isLoading = false, periods = periods.data, assets = assets.data)
                } else {
                    // When both fail, the periods error is the one reported.
                    val message = if (periods is Result.Error) periods.message
                    else if (assets is Result.Error) assets.message
                    else ""
                    it.copy(isLoading = false, errorMessage = message)
                }
            }
        }
    }

    /** Whether the alert differs from the one the screen was opened with. */
    fun isAlertModified() = (alertJson ?: gson.toJson(Alert())) != gson.toJson(_uiState.value.alert)
}
