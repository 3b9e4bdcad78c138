/*
 * Holds the groups screen's loading flag, optional error and group list.
 */
package com.dorvinex.devtrack.groups

import com.dorvinex.devtrack.models.Group

data class GroupsUiState(
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    val groups: List<Group> = listOf()
)
