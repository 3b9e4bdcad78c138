/*
 * Holds a group's id and name; the check state and both id lists are transient, so Gson skips
 * them.
 */
package com.dorvinex.devtrack.models

data class Group (
        val id: Int,
        val name: String
) {
    @Transient
    var checkState: Int = 0
    @Transient
    var childrenIds: List<Int> = emptyList()
    @Transient
    var selectedIds: List<Int> = emptyList()
}
