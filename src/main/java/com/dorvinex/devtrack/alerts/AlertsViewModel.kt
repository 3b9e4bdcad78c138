/*
 * Keeps the alerts screen state by loading periods and assets in parallel and then merging them
 * with the subscription submit result into uiState and enabledState. A forever observer on the
 * alerts purchase LiveData also switches enabledState; it is added in init and removed in
 * onCleared. Each getData call cancels the previous load. With refresh it clears the submit result
 * and requests a new one; otherwise it reuses a cached result or waits for the first one to
 * arrive.
 */
package com.dorvinex.devtrack.alerts

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorvinex.devtrack.DataRepository
import com.dorvinex.devtrack.billing.BillingManager
import com.dorvinex.devtrack.billing.Purchase
import com.dorvinex.devtrack.models.Asset
import com.dorvinex.devtrack.models.Period
import com.dorvinex.devtrack.subscriptions.SubsManager
import com.dorvinex.devtrack.subscriptions.Subscription
import com.dorvinex.devtrack.utils.Result
import com.dorvinex.devtrack.utils.observeOnce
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
class AlertsViewModel @Inject constructor(
    private val dataRepository: DataRepository,
    private val subsManager: SubsManager,
    private val billingManager: BillingManager
) : ViewModel() {
    /**
     * Holds the running load so that a new getData call can cancel the old one before it writes
     * stale state.
     */
    private var job: Job? = null
    private val _uiState = MutableStateFlow(AlertsUiState())
    val uiState: StateFlow<AlertsUiState> = _uiState.asStateFlow()
    private val _enabledState = MutableStateFlow(false)
    val enabledState: StateFlow<Boolean> = _enabledState.asStateFlow()

    /**
     * A Success whose purchase is flagged new turns alerts on, and a Success with null data turns
     * them off. A purchase not flagged new, or any other result, leaves enabledState unchanged.
     */
    private val purchaseObserver = Observer<Result<Purchase?>> {
        when (it) {
            is Result.Success -> it.data?.let { p ->
                if (p.new) {
                    setEnabled(true)
                }
            } ?: run { setEnabled(false) }
            else -> {}

        }
    }

    init {
        // observeForever has no lifecycle owner, so this registration lasts until onCleared
        // removes it.
        billingManager.alertsSubPurchase.observeForever(purchaseObserver)
        getData()
    }

    override fun onCleared() {
        billingManager.alertsSubPurchase.removeObserver(purchaseObserver)
    }

    fun setEnabled(value: Boolean) {
        _enabledState.update { value }
    }

    fun setEditMode(value: Boolean) {
        (billingManager.alertsSubPurchase.value as? Result.Success)?.data?.new = false
        _uiState.update { it.copy(isEditMode = value) }
    }

    fun getData(refresh: Boolean = false) {
        _uiState.update { it.copy(isLoading = true) }
        job?.cancel()
        job = viewModelScope.launch {
            // Both requests start before either is awaited, so the wait is about as long as the
            // slower request, not the two added together.
            val periodsDef = async { dataRepository.getPeriods() }
            val assetsDef = async { dataRepository.getAssets() }
            val periodsResult = periodsDef.await()
            val assetsResult = assetsDef.await()

            if (periodsResult is Result.Success && assetsResult is Result.Success) {
                val periods = periodsResult.data
                val assets = assetsResult.data
                if (refresh) {
                    subsManager.also {
                        it.clearSubmitResult()
                        observeOnce(it.submitResult) { result -> handleSubmitResult(result, periods, assets) }
                        // Without a successful cached purchase, the purchase is queried instead of
                        // calling submit. The observer registered just above receives whichever
                        // submit result comes next.
                        when (billingManager.alertsSubPurchase.value !is Result.Success) {
                            true -> billingManager.queryAlertsSubPurchase()
                            else -> it.submit()
                        }
                    }
                } else {
                    subsManager.submitResult.also {
                        when (it.value == null) {
                            // A null value means no submit result exists yet, so the code waits
                            // for the first one; otherwise it handles the cached result at once.
                            true -> observeOnce(it) { result -> handleSubmitResult(result, periods, assets) }
                            else -> {
                                handleSubmitResult(it.value!!, periods, assets)
                            }
                        }
                    }
                }
            } else {
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        errorMessage = when(periodsResult){
                            is Result.Error -> periodsResult.message
                            else -> when(assetsResult){
                                is Result.Error -> assetsResult.message
                                else -> ""
                            }
                        }
                    )
                }
            }
        }
    }

    private fun handleSubmitResult(result: Result<Subscription>, periods: List<Period>, assets: List<Asset>) {
        when (result) {
            is Result.Success -> {
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        errorMessage = null,
                        periods = periods,
                        assets = assets,
                        alerts = result.data?.alerts?.map { alert -> alert.copy() }?.toMutableList() ?: mutableListOf()
                    )
                }
                _enabledState.update {
                    // A null subscription counts as disabled.
                    result.data?.enabled ?: false
                }
            }

            is Result.Error -> _uiState.update { it.copy(isLoading = false, errorMessage = result.message) }
            else -> {}
        }
    }

}
