/*
 * Loads all assets when created, keeps those of one group, marks the selected ones and publishes
 * the result as an AssetsUiState. The group arrives as a JSON string and the selection as
 * comma-separated ids, both read from SavedStateHandle. Each call to getData first emits a loading
 * state and cancels any earlier load, so only the latest load writes the final state.
 */
package com.dorvinex.devtrack.assets

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.dorvinex.devtrack.DataRepository
import com.dorvinex.devtrack.models.Asset
import com.dorvinex.devtrack.models.Group
import com.dorvinex.devtrack.utils.Result
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class AssetsViewModel
@Inject
constructor(
    private val gson: Gson,
    private val dataRepository: DataRepository,
    private val savedStateHandle: SavedStateHandle
) : ViewModel() {
    // The running load, kept so that a new getData call can cancel it.
    private var job: Job? = null
    private val _uiState = MutableStateFlow(AssetsUiState())
    val uiState: StateFlow<AssetsUiState> = _uiState.asStateFlow()

    init {
        getData()
    }

    fun getData() {
        // Replaces the whole state, so the old title and assets are dropped while loading.
        _uiState.update { AssetsUiState(isLoading = true) }
        job?.cancel()
        job =
            viewModelScope.launch {
                when (val result = dataRepository.getAssets()) {
                    is Result.Success -> {
                        var title = ""
                        var assets = emptyList<Asset>()
                        // Without a group value, assets stays empty and title stays blank even
                        // though loading succeeded.
                        if ((savedStateHandle.get<String>("group") ?: "").length > 0) {
                            val group =
                                gson.fromJson(
                                    savedStateHandle.get<String>("group"), Group::class.java
                                )
                            assets = result.data?.filter { it.groupId == group.id } ?: emptyList()
                            title = group.name
                        }
                        // Check the assets whose ids are in the comma-separated selection
                        savedStateHandle.get<String>("sids")?.let {
                            if (it.isNotEmpty()) {
                                // For example, "3,7" gives [3, 7], which checks assets 3 and 7 and
                                // unchecks the rest; a part that is not a number makes toInt
                                // throw.
                                val list = it.split(",").map(String::toInt)
                                assets.forEach { asset ->
                                    asset.isChecked = list.contains(asset.id)
                                }
                            } else {
                                // An empty value unchecks every asset, while a missing key leaves
                                // isChecked as the repository returned it.
                                assets.forEach { asset -> asset.isChecked = false }
                            }
                        }
                        _uiState.update {
                            AssetsUiState(
                                isLoading = false,
                                title = title,
                                assets = assets
                            )
                        }
                    }

                    is Result.Error ->
                        _uiState.update {
                            // The error state carries only the message, and isLoading falls back
                            // to false.
                            AssetsUiState(errorMessage = result.message)
                        }
                }
            }
    }
}
