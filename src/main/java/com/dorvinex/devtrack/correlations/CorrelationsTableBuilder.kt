/*
 * Builds the four sub-tables of a fixed-header table from the view model's UI state and publishes
 * each one through its AtomicReference. The main table has one row per entry and one cell per
 * value. Each cell stacks a coloured number over a sized bubble, so that switching view type only
 * has to change visibility. The column header lists period names. The row header lists entry
 * symbols and passes an entry's id to the view model on tap. The corner shows the current symbol.
 * Row backgrounds come from setTableRowBackground, whose return value becomes the index for the
 * next row.
 */
package com.dorvinex.devtrack.correlations

import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.github.zardozz.FixedHeaderTableLayout.FixedHeaderSubTableLayout
import com.github.zardozz.FixedHeaderTableLayout.FixedHeaderTableRow
import com.dorvinex.devtrack.R
import com.dorvinex.devtrack.correlations.CorrelationsFragment.Companion.BubbleSize
import com.dorvinex.devtrack.correlations.CorrelationsFragment.Companion.ViewType
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.atomic.AtomicReference

// Builds the main, column header, row header and corner tables from the current UI state.
internal class CorrelationsTableBuilder(
    private val mainTable: AtomicReference<FixedHeaderSubTableLayout?>,
    private val fragment: CorrelationsFragment,
    private val columnHeaderTable: AtomicReference<FixedHeaderSubTableLayout?>,
    private val rowHeaderTable: AtomicReference<FixedHeaderSubTableLayout?>,
    private val cornerTable: AtomicReference<FixedHeaderSubTableLayout?>,
    private val padding: Int,
    private val zeroValueColorResId: AtomicReference<Int?>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        with(fragment) {
            val mainLayout = FixedHeaderSubTableLayout(requireContext())
            var rowIndex = 0
            // Each section reads uiState.value separately, so every section reflects the state at
            // the moment it is built.
            for (entry in viewModel.uiState.value.entries) {
                val tableRow = FixedHeaderTableRow(requireContext())
                rowIndex = rowIndex.setTableRowBackground(tableRow)

                for (value in entry.values) {
                    val frameLayout = FrameLayout(requireContext())
                    tableRow.gravity = Gravity.CENTER

                    TextView(requireContext()).apply {
                        gravity = Gravity.CENTER
                        setPadding(padding, padding, padding, padding)
                        textSize = 18f
                        // A null value leaves the text empty and its colour unset, but the
                        // view-type check below still applies.
                        value?.let {
                            text = it.toString()
                            // Positive and negative values get fixed colours. An exact zero uses
                            // the resource held in zeroValueColorResId, which must already be set
                            // or the !! throws.
                            setTextColor(ContextCompat.getColor(requireContext(), when {
                                it > 0.0 -> R.color.correlation_positive
                                it < 0.0 -> R.color.correlation_negative
                                else -> zeroValueColorResId.get()!!
                            }))
                        }
                        // Both views are added to every cell, and the one that doesn't match the
                        // current view type is made INVISIBLE rather than GONE, so it still takes
                        // up its space.
                        if (viewModel.viewTypeState.value != ViewType.VALUES.ordinal) {
                            visibility = View.INVISIBLE
                        }
                    }.also {
                        frameLayout.addView(it)
                    }

                    ImageView(requireContext()).apply {
                        // A null value leaves the image empty and the layout params at their
                        // defaults.
                        value?.let {
                            setImageResource(R.drawable.bubble)
                            // Branches are tested top-down, so the first match wins. For example,
                            // 0.75 fails the 0.9 test, matches the 0.7 test and gets the medium
                            // bubble in the strong positive colour. -0.5 gets the small bubble in
                            // the moderate negative colour. Any value strictly between -0.2 and
                            // 0.2 gets the tiny bubble in the very weak colour.
                            val (bubbleSize, bubbleColorResId) = when {
                                it >= 0.9 -> BubbleSize.BIG.value to R.color.correlation_positive
                                it >= 0.7 -> BubbleSize.MEDIUM.value to R.color.correlation_positive_strong
                                it >= 0.4 -> BubbleSize.SMALL.value to R.color.correlation_positive_moderate
                                it >= 0.2 -> BubbleSize.TINY.value to R.color.correlation_positive_weak
                                it <= -0.9 -> BubbleSize.BIG.value to R.color.correlation_negative
                                it <= -0.7 -> BubbleSize.MEDIUM.value to R.color.correlation_negative_strong
                                it <= -0.4 -> BubbleSize.SMALL.value to R.color.correlation_negative_moderate
                                it <= -0.2 -> BubbleSize.TINY.value to R.color.correlation_negative_weak
                                else -> BubbleSize.TINY.value to R.color.correlation_very_weak
                            }
                            setColorFilter(ContextCompat.getColor(requireContext(), bubbleColorResId))
                            // The bubble is a square of the chosen size, centred in its cell.
                            layoutParams = FrameLayout.LayoutParams(
                                bubbleSize,
                                bubbleSize
                            ).apply {
                                gravity = Gravity.CENTER
                            }
                        }
                        if (viewModel.viewTypeState.value != ViewType.BUBBLES.ordinal) {
                            visibility = View.INVISIBLE
                        }
                    }.also {
                        frameLayout.addView(it)
                    }

                    tableRow.addView(frameLayout)
                }
                mainLayout.addView(tableRow)
            }
            // The reference is set only after every row has been added, so a reader never gets a
            // partly built table.
            mainTable.set(mainLayout)

            val columnHeaderLayout = FixedHeaderSubTableLayout(requireContext())
            val columnHeaderRow = FixedHeaderTableRow(requireContext())
            // The column header and the corner row both use index 1, so they get the same
            // background.
            1.setTableRowBackground(columnHeaderRow)

            // One header cell is made per period, in list order. The columns line up with the main
            // table only when each entry has as many values as there are periods.
            for (value in viewModel.uiState.value.periods) {
                TextView(requireContext()).apply {
                    gravity = Gravity.CENTER
                    setPadding(padding, padding, padding, padding)
                    text = value.name
                    textSize = 18f
                    setTypeface(typeface, Typeface.BOLD)
                }.also {
                    columnHeaderRow.addView(it)
                }
            }
            columnHeaderLayout.addView(columnHeaderRow)
            columnHeaderTable.set(columnHeaderLayout)

            val rowHeaderLayout = FixedHeaderSubTableLayout(requireContext())
            var headerRowIndex = 0
            // This loop walks the same entries in the same order, with its own index starting at
            // 0, so each row header gets the same background as its main row.
            for (entry in viewModel.uiState.value.entries) {
                val rowHeaderRow = FixedHeaderTableRow(requireContext()).apply {
                    tag = entry.id
                }
                headerRowIndex = headerRowIndex.setTableRowBackground(rowHeaderRow)

                rowHeaderRow.setOnClickListener {
                    // The id is read back from the tag and cast to Int, so entry.id must be an Int
                    // or the click throws.
                    viewModel.updateAssetId(rowHeaderRow.tag as Int)
                }

                TextView(requireContext()).apply {
                    gravity = Gravity.CENTER_VERTICAL
                    setPadding(padding, padding, padding, padding)
                    text = entry.symbol
                    textSize = 14f
                }.also {
                    rowHeaderRow.addView(it)
                }
                rowHeaderLayout.addView(rowHeaderRow)
            }
            rowHeaderTable.set(rowHeaderLayout)

            val cornerLayout = FixedHeaderSubTableLayout(requireContext())
            val cornerRow = FixedHeaderTableRow(requireContext())
            1.setTableRowBackground(cornerRow)

            // A tap on the corner calls launchGroupActivity with false.
            cornerRow.setOnClickListener {
                launchGroupActivity(false)
            }

            TextView(requireContext()).apply {
                gravity = Gravity.CENTER_VERTICAL
                setPadding(padding, padding, padding, padding)
                val symbol = viewModel.uiState.value.symbol
                // A null symbol shows as empty text.
                text = symbol ?: ""
                textSize = 18f
                setTypeface(typeface, Typeface.BOLD)
            }.also {
                cornerRow.addView(it)
            }
            cornerLayout.addView(cornerRow)
            cornerTable.set(cornerLayout)
        }
    }
}
