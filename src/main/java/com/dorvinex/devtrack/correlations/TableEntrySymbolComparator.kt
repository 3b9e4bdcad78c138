/*
 * Orders table entries by symbol using compareValues, which puts null before any non-null value.
 */
package com.dorvinex.devtrack.correlations

import com.dorvinex.devtrack.models.TableEntry

class TableEntrySymbolComparator : Comparator<TableEntry> {
    override fun compare(first: TableEntry, second: TableEntry): Int {
        return compareValues(first.symbol, second.symbol)
    }
}
