/*
 * Shows a correlation table inside a fixed-header table layout that the user can pinch to zoom,
 * double-tap to reset, swipe to refresh and switch between numeric values and bubbles. Once the
 * view exists, a collector block that receives this fragment runs while the view lifecycle is
 * STARTED. The internal members are reachable from other classes in the module. createTable builds
 * four sub-tables on a background dispatcher, attaches them on the main thread and then stops the
 * refresh spinner. The menu is cached in onPrepareOptionsMenu, so every prepare method does
 * nothing until the menu has been prepared once.
 */
package com.dorvinex.devtrack.correlations

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.github.zardozz.FixedHeaderTableLayout.FixedHeaderSubTableLayout
import com.github.zardozz.FixedHeaderTableLayout.FixedHeaderTableRow
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dorvinex.devtrack.R
import com.dorvinex.devtrack.databinding.FragmentCorrelationsBinding
import com.dorvinex.devtrack.groups.GroupsActivity
import dagger.hilt.android.AndroidEntryPoint
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@AndroidEntryPoint
class CorrelationsFragment : Hilt_CorrelationsFragment() {

    /**
     * Set only between onCreateView and onDestroyView. Reading binding outside that window throws
     * a NullPointerException.
     */
    private var _binding: FragmentCorrelationsBinding? = null
    internal val binding get() = _binding!!
    /**
     * Cached by onPrepareOptionsMenu. While it is null, all menu-updating methods silently skip
     * their work.
     */
    private var menu: Menu? = null

    internal val viewModel: CorrelationsViewModel by viewModels()
    /**
     * Assigned in onViewCreated, so calling launchGroupActivity before the view is created throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var groupActivityLauncher: ActivityResultLauncher<Intent>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call the fragment receives neither onCreateOptionsMenu nor
        // onOptionsItemSelected.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        _binding = FragmentCorrelationsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val scaleGestureDetector = ScaleGestureDetector(
            requireContext(), object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
                // getScaleFactor is the ratio since the previous scale event, so the reset item's
                // visibility follows only the latest step. A step of 1.05 shows it, and a step of
                // exactly 1.0 hides it.
                override fun onScale(detector: ScaleGestureDetector?): Boolean {
                    detector?.let {
                        val scaleFactor = it.scaleFactor
                        prepareResetScaleMenuItem(scaleFactor)
                    }
                    return super.onScale(detector)
                }
            }
        )
        val gestureDetector = GestureDetector(
            requireContext(), object : GestureDetector.SimpleOnGestureListener() {
                override fun onDoubleTap(e: MotionEvent?): Boolean {
                    resetScale()
                    return super.onDoubleTap(e)
                }
            }
        )

        // Both detectors see every event. Only the double-tap detector's result decides whether
        // the touch counts as consumed.
        binding.fixedHeaderTableLayout.setOnTouchListener { v, event ->
            v.performClick()
            scaleGestureDetector.onTouchEvent(event)
            gestureDetector.onTouchEvent(event)
        }

        // The result carries "sids". When the returned intent has a "multi" extra, the value is a
        // comma list, so "3,7" becomes [3, 7]; otherwise it is one id such as "5". Text that is
        // not numeric throws NumberFormatException.
        groupActivityLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    result.data?.getStringExtra("sids")?.let { sids ->
                        if (result.data?.hasExtra("multi") == true) {
                            viewModel.updateAssetIds(sids.split(",").map { it.toInt() })
                        } else {
                            viewModel.updateAssetId(sids.toInt())
                        }
                        // Scrolls back to the top so the newly selected assets are seen from the
                        // first row.
                        binding.fixedHeaderTableLayout.resetVerticalScroll()
                    }
                }
            }

        lifecycleScope.launch {
            // The collector block is cancelled when the view drops below STARTED and started again
            // when it returns.
            viewLifecycleOwner.repeatOnLifecycle(
                Lifecycle.State.STARTED,
                CorrelationsStateCollectors(this@CorrelationsFragment)
            )
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.correlations_menu, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        this.menu = menu
        prepareViewTypeMenuItem()
        prepareDataMenuItems()
        super.onPrepareOptionsMenu(menu)
    }

    /**
     * Shows the mode the user would switch to. In VALUES mode the item offers bubbles, and in any
     * other mode it offers values.
     */
    internal fun prepareViewTypeMenuItem() {
        menu?.findItem(R.id.action_view_type)?.let { item ->
            val currentViewType = viewModel.viewTypeState.value
            item.icon = AppCompatResources.getDrawable(
                requireContext(),
                if (currentViewType == ViewType.VALUES.ordinal) R.drawable.ic_bubble_chart_24 else R.drawable.ic_123_24
            )
            item.title = getString(
                if (currentViewType == ViewType.VALUES.ordinal) R.string.action_view_bubbles else R.string.action_view_values
            )
        }
    }

    private fun prepareResetScaleMenuItem(scaleFactor: Float) {
        menu?.findItem(R.id.action_reset_scale)?.let {
            it.isVisible = scaleFactor != 1.0f
        }
    }

    internal fun prepareRefreshMenuItem(syncProblem: Boolean) {
        menu?.findItem(R.id.action_refresh)?.let {
            it.icon = AppCompatResources.getDrawable(
                requireContext(),
                if (syncProblem) R.drawable.ic_sync_problem_24 else R.drawable.ic_refresh_24
            )
        }
    }

    /**
     * Data counts as present only when the UI state has no error message. Without it, the view
     * type and filter actions are hidden.
     */
    internal fun prepareDataMenuItems() {
        val hasData = viewModel.uiState.value.errorMessage == null
        menu?.findItem(R.id.action_view_type)?.let {
            it.isVisible = hasData
        }
        menu?.findItem(R.id.action_filter)?.let {
            it.isVisible = hasData
        }
    }

    private fun resetScale() {
        binding.fixedHeaderTableLayout.resetScale()
        prepareResetScaleMenuItem(1f)
    }

    /**
     * While a refresh is running, the swipe listener is removed so a second swipe cannot start
     * another forced fetch. Once it finishes, swiping calls getData(true) again.
     */
    internal fun setSwipeRefreshActive(active: Boolean) {
        binding.swipeContainer.apply {
            isRefreshing = active
            when (active) {
                true -> setOnRefreshListener(null)
                else -> setOnRefreshListener {
                    viewModel.getData(true)
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_reset_scale -> {
                resetScale()
            }
            R.id.action_refresh -> {
                viewModel.getData(true)
            }
            R.id.action_filter -> {
                launchGroupActivity(true)
            }
            R.id.action_view_type -> {
                // Flips the stored ordinal: VALUES goes to BUBBLES, and any other value goes to
                // VALUES.
                val newViewType =
                    if (viewModel.viewTypeState.value == ViewType.VALUES.ordinal) ViewType.BUBBLES else ViewType.VALUES
                viewModel.updateViewType(newViewType.ordinal)
            }
            R.id.action_info -> {
                MaterialAlertDialogBuilder(requireContext())
                        .setTitle(R.string.title_info)
                        .setMessage(getString(R.string.text_info))
                        .create()
                        .show()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    internal fun launchGroupActivity(multi: Boolean = false) {
        Intent(requireContext(), GroupsActivity::class.java).also {
            // The extra is added only for multi-selection, so a missing "multi" means a single
            // pick.
            if (multi) it.putExtra("multi", multi)
            groupActivityLauncher.launch(it)
        }
    }

    internal suspend fun createTable() {
        // The builder fills these references on another thread, and they are read after
        // withContext returns.
        val mainTable = AtomicReference<FixedHeaderSubTableLayout?>()
        val columnHeaderTable = AtomicReference<FixedHeaderSubTableLayout?>()
        val rowHeaderTable = AtomicReference<FixedHeaderSubTableLayout?>()
        val cornerTable = AtomicReference<FixedHeaderSubTableLayout?>()
        // Clears the old table before building so a rebuild never stacks a second set of
        // sub-tables.
        binding.fixedHeaderTableLayout.removeAllViews()
        val zeroValueColorResId = AtomicReference<Int?>()
        requireActivity().obtainStyledAttributes(intArrayOf(android.R.attr.textColorSecondary)).apply {
            // Takes the theme's secondary text colour resource. If the attribute does not resolve
            // to a resource id, it falls back to R.color.correlation_positive.
            zeroValueColorResId.set(getResourceId(0, R.color.correlation_positive))
            recycle()
        }
        // Table content is built off the main thread, then attached here
        withContext(
            Dispatchers.Default,
            CorrelationsTableBuilder(mainTable, this, columnHeaderTable, rowHeaderTable, cornerTable, 20, zeroValueColorResId)
        )
        // Runs back on the caller's context after the background build has completed, so all four
        // references are set by then.
        binding.fixedHeaderTableLayout.addViews(mainTable.get(), columnHeaderTable.get(), rowHeaderTable.get(), cornerTable.get())
        setSwipeRefreshActive(false)
    }

    /**
     * Walks only the layout's first child, and only if it is a sub-table. Each FrameLayout cell
     * keeps its TextViews visible in VALUES mode and its ImageViews in BUBBLES mode; other views
     * stay hidden. INVISIBLE rather than GONE keeps cell sizes stable between modes.
     */
    internal fun switchTableView(viewType: Int) {
        val headerTableLayout = binding.fixedHeaderTableLayout.getChildAt(0) as? FixedHeaderSubTableLayout
        headerTableLayout?.children?.forEach { row ->
            (row as? FixedHeaderTableRow)?.children?.forEach { cell ->
                (cell as? FrameLayout)?.children?.forEach { item ->
                    item.visibility = when (item) {
                        is TextView -> if (viewType == ViewType.VALUES.ordinal) View.VISIBLE else View.INVISIBLE
                        is ImageView -> if (viewType == ViewType.BUBBLES.ordinal) View.VISIBLE else View.INVISIBLE
                        else -> View.INVISIBLE
                    }
                }
            }
        }
    }

    /**
     * Needed because the extension and the two-argument function both compile to a JVM method
     * taking an int and a row, which would clash.
     */
    @JvmName("setThisTableRowBackground")
    internal fun Int.setTableRowBackground(tableRow: FixedHeaderTableRow) = setTableRowBackground(this, tableRow)

    /**
     * Even rows get the dark background and odd rows the light one. The row index plus one is
     * returned so callers can chain a counter, for example row 0 becomes dark and returns 1.
     */
    internal fun setTableRowBackground(row: Int, tableRow: FixedHeaderTableRow) =
            row.also {
                tableRow.background =
                        AppCompatResources.getDrawable(
                            requireContext(), when ((row.rem(2) == 0)) {
                                true -> R.drawable.table_row_dark_background
                                false -> R.drawable.table_row_light_background
                            }
                        )
            } + 1

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so the fragment does not hold the destroyed view hierarchy.
        _binding = null
    }

    companion object {
        const val TAG = "CorrelationsFragment"

        /**
         * Stored by ordinal in the view model, so reordering these constants changes the meaning
         * of saved values.
         */
        enum class ViewType {VALUES, BUBBLES}

        internal enum class BubbleSize(val value: Int) {
            BIG(70), MEDIUM(60), SMALL(45), TINY(30)
        }
    }
}
