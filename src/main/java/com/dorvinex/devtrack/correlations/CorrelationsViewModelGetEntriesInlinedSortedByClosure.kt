package com.dorvinex.devtrack.correlations

import com.dorvinex.devtrack.models.TableEntry

class CorrelationsViewModelGetEntriesInlinedSortedByClosure<T> : Comparator<TableEntry> {
    override fun compare(first: TableEntry, second: TableEntry): Int {
        return compareValues(first.symbol, second.symbol)
    }
}
