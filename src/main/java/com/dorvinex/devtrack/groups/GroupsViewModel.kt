/*
 * Loads groups and assets concurrently, then marks each group with the ids of the assets it holds,
 * the part of those ids named in the stored settings, and a check value. The result is published
 * through one StateFlow. getData runs once from init and can be called again. Each call resets the
 * state to loading and cancels any earlier load, so only the latest load writes the result. On
 * failure, the state carries the groups error message if there is one, otherwise the assets
 * message.
 */
package com.dorvinex.devtrack.groups

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorvinex.devtrack.DataRepository
import com.dorvinex.devtrack.MainRepository
import com.dorvinex.devtrack.models.Settings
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
class GroupsViewModel @Inject constructor(
    private val dataRepository: DataRepository,
    private val mainRepository: MainRepository
) : ViewModel() {
    private val _uiState = MutableStateFlow(GroupsUiState())
    val uiState: StateFlow<GroupsUiState> = _uiState.asStateFlow()
    private var job: Job? = null
    /**
     * Assigned only after both fetches succeed, before any group is compared against it.
     */
    private lateinit var settings: Settings

    init {
        getData()
    }

    fun getData() {
        _uiState.update { GroupsUiState(isLoading = true) }
        job?.cancel()
        job = viewModelScope.launch {
            // Both requests start before either is awaited, so the two fetches overlap.
            val groupsTask = async { dataRepository.getGroups() }
            val assetsTask = async { dataRepository.getAssets() }
            val groupsRes = groupsTask.await()
            val assetsRes = assetsTask.await()
            if (groupsRes is Result.Success && assetsRes is Result.Success) {
                val groups = groupsRes.data!!
                val assets = assetsRes.data!!
                settings = mainRepository.getSettings()
                groups.forEach { group ->
                    group.childrenIds = assets.mapNotNull {
                        if (it.groupId == group.id) it.id else null
                    }
                    // intersect keeps only this group's own children, in childrenIds order and
                    // without duplicates.
                    group.selectedIds = group.childrenIds.intersect(settings.assetIds.toSet()).toList()
                    // 0 = none selected, 1 = all selected, -1 = partly selected
                    group.checkState = when (group.selectedIds.size) {
                        0 -> 0
                        // For a group with 3 children, 3 selected gives 1 and 2 selected gives -1.
                        // A group with no children matches the 0 branch first, so it gets 0, not
                        // 1.
                        group.childrenIds.size -> 1
                        else -> -1
                    }
                }
                _uiState.update { GroupsUiState(isLoading = false, errorMessage = null, groups = groups) }
            } else {
                val message = if (groupsRes is Result.Error) groupsRes.message
                else if (assetsRes is Result.Error) assetsRes.message
                else ""
                _uiState.update { GroupsUiState(isLoading = false, errorMessage = message) }
            }
        }
    }
}
