/*
 * A chart screen comparing two assets over a chosen period. A toolbar menu lets the user refresh,
 * pick either asset through GroupsActivity, choose a period, or toggle a crosshair mode. Screen
 * state comes from CorrelationViewModel.uiState, which CorrelationStateCollectors gathers while
 * the view is STARTED. User actions call back into the view model. The menu is stored in
 * onPrepareOptionsMenu, and the on-chart tool buttons fire its items, so both paths go through
 * onOptionsItemSelected.
 */
package com.dorvinex.devtrack.correlation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dorvinex.devtrack.R
import com.dorvinex.devtrack.databinding.FragmentCorrelationBinding
import com.dorvinex.devtrack.groups.GroupsActivity
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import kotlin.math.ceil

@AndroidEntryPoint
class CorrelationFragment : Hilt_CorrelationFragment() {
    interface CorrelationFragmentListener {
        fun onCorChartClick()
    }
    companion object {
        const val TAG = "CorrelationFragment"
    }

    private var _binding: FragmentCorrelationBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    internal val binding get() = _binding!!

    internal val viewModel: CorrelationViewModel by CorrelationFragmentOwnerProducer(this).let { ownerProducer ->
        createViewModelLazy(
            CorrelationViewModel::class,
            CorrelationViewModelStoreProducer(ownerProducer),
            CorrelationViewModelFactoryProducer(ownerProducer, this)
        )
    }
    private lateinit var groupActivityLauncher: ActivityResultLauncher<Intent>

    /**
     * Null until onPrepareOptionsMenu runs, so the tool buttons and prepareMenu do nothing before
     * then.
     */
    internal var menu: Menu? = null
    var listener: CorrelationFragmentListener? = null
    /**
     * Reads binding, so it must only be assigned while the view exists; onDestroyView resets it
     * before clearing binding.
     */
    private var isHighlightEnabled = false
        set(value) {
            field = value
            binding.chart.apply {
                // In crosshair mode, X zoom and pan are swapped for tap and drag highlighting.
                isScaleXEnabled = !value
                isDragXEnabled = !value
                isHighlightPerDragEnabled = value
                isHighlightPerTapEnabled = value

                // Leaving crosshair mode clears any highlight and notifies the chart's selection
                // listener.
                if (!value) highlightValue(null, true)
                else data?.run {
                    val center = viewPortHandler.contentCenter
                    // Entering crosshair mode highlights the entry nearest the centre of the
                    // content area, in data set 0, if the chart has data.
                    getHighlightByTouchPoint(center.x, center.y)?.run {
                        highlightValue(this.x, this.y, 0)
                    }
                }
            }

            setCrosshairActionItemActive()
        }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Host activities that don't implement the listener fail fast at attach time.
        if (context is CorrelationFragmentListener) listener = context
        else throw RuntimeException("$context must implement CorrelationFragmentListener")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, the fragment's menu callbacks are not called.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentCorrelationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        groupActivityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult())
        { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val intent = result.data
                // The returned "sids" extra is parsed as an Int, so a non-numeric value throws.
                // Both assets must already be non-null because of the !! calls.
                intent?.getStringExtra("sids")?.toInt()?.run {
                    val uiState = viewModel.uiState.value
                    isHighlightEnabled = false
                    // "first" says which slot was edited. Picking the other slot's asset swaps the
                    // pair: with assets 5 and 7, choosing 7 as first gives (7, 5), while choosing
                    // 9 gives (9, 7).
                    if (intent.getBooleanExtra("first", false)) viewModel.updateAssetIds(
                        this, if (this == uiState.asset2!!.id) uiState.asset!!.id else uiState.asset2.id)
                    else viewModel.updateAssetIds(
                        if (this == uiState.asset!!.id) uiState.asset2!!.id else uiState.asset.id, this)
                }
            }
        }

        // Chart tools are shown only in landscape.
        toggleChartToolsVisibility(requireActivity().resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)

        with(binding) {
            // Each tool button runs the matching menu action, so its behaviour stays in
            // onOptionsItemSelected.
            refreshImageView.setOnClickListener { menu?.performIdentifierAction(R.id.action_refresh, 0) }
            crossImageView.setOnClickListener { menu?.performIdentifierAction(R.id.action_crosshair, 0) }
            periodImageView.setOnClickListener { menu?.performIdentifierAction(R.id.action_period, 0) }
        }

        // repeatOnLifecycle restarts the collectors each time the view reaches STARTED and cancels
        // them when it drops below.
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(
                Lifecycle.State.STARTED,
                CorrelationStateCollectors(this@CorrelationFragment)
            )
        }
    }

    /**
     * Called only when the activity handles orientation changes itself; otherwise recreation goes
     * through onViewCreated.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        toggleChartToolsVisibility(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
    }

    fun toggleChartToolsVisibility(show: Boolean) {
        binding.toolsLinearLayout.visibility = if (show) View.VISIBLE else View.GONE
    }

    internal fun adjustChartToolsOffset() {
        with(binding) {
            // Make the chart tools 'stick' to the edge of <code>chart</code> content.
            val toolsView = toolsLinearLayout
            val toolsLP = RelativeLayout.LayoutParams(toolsView.layoutParams)
            // The gap between the chart's right edge and its content, rounded up. With width 1080
            // and contentRect.right 1000.4, the margin is 80.
            toolsLP.marginEnd = ceil((chart.width - chart.contentRect.right).toDouble()).toInt()
            toolsView.layoutParams = toolsLP
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        inflater.inflate(R.menu.correlation_menu, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Kept for the tool buttons and for prepareMenu calls made outside menu preparation.
        this.menu = menu
        prepareMenu()
        super.onPrepareOptionsMenu(menu)
    }

    internal fun prepareMenu() {
        if (menu != null) {
            // While an error message is set, only refresh stays visible.
            val hasNoError = viewModel.uiState.value.errorMessage == null
            menu!!.findItem(R.id.action_asset)?.isVisible = hasNoError
            menu!!.findItem(R.id.action_asset2)?.isVisible = hasNoError
            menu!!.findItem(R.id.action_period)?.isVisible = hasNoError
            menu!!.findItem(R.id.action_crosshair)?.isVisible = hasNoError

            setCrosshairActionItemActive()
        }
    }

    private fun setCrosshairActionItemActive() {
        // Highlight colour while crosshair mode is on, white otherwise, applied to both the menu
        // icon and the on-chart button.
        val iconTintColor =
            if (isHighlightEnabled) ContextCompat.getColor(requireContext(), R.color.chart_highlight)
            else Color.WHITE

        menu?.findItem(R.id.action_crosshair)?.icon?.setTint(iconTintColor)
        binding.crossImageView.imageTintList = ColorStateList.valueOf(iconTintColor)
    }

    internal fun toggleSwipeRefresh(active: Boolean, enabled: Boolean = true) {
        with(binding.swipeContainer) {
            isRefreshing = active
            // Cases: active gives refreshing and enabled with no listener; inactive and enabled
            // gives an idle control that reloads on swipe; inactive and disabled turns swiping
            // off. A swipe therefore can't start a second load while one is running.
            isEnabled = active || enabled
            if (!active && enabled) {
                setOnRefreshListener { viewModel.getData() }
            }
            else setOnRefreshListener(null)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_refresh -> {
                // Highlight is cleared before data changes so it won't point at stale entries.
                isHighlightEnabled = false
                viewModel.getData(true)
            }
            R.id.action_asset -> launchGroupActivity(true)
            R.id.action_asset2 -> launchGroupActivity(false)
            R.id.action_period -> {
                val uiState = viewModel.uiState.value
                MaterialAlertDialogBuilder(requireContext()).apply {
                    // Names keep the order of periods, so the picked position indexes both.
                    val periodNameArray = uiState.periods.map { it.name }.toTypedArray()

                    setTitle(R.string.title_period)
                    // The periods list comes from the snapshot taken when the dialog opened.
                    setItems(periodNameArray) { _, position ->
                        val periodId = uiState.periods[position].id
                        // Compare against the period that is current when the item is picked
                        val isDifferent = viewModel.uiState.value.period?.id != periodId
                        if (isDifferent) {
                            isHighlightEnabled = false
                            viewModel.updatePeriodId(periodId)
                        }
                    }
                }.create().show()
            }
            // The setter applies all chart and tint changes.
            R.id.action_crosshair -> isHighlightEnabled = !isHighlightEnabled
        }
        return super.onOptionsItemSelected(item)
    }

    private fun launchGroupActivity(isFirstAsset: Boolean) {
        val intent = Intent(requireContext(), GroupsActivity::class.java).apply {
            // The "first" flag is read back from the result intent to choose the slot.
            putExtra("first", isFirstAsset)
        }
        groupActivityLauncher.launch(intent)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Done before binding is cleared, because the setter needs the chart view.
        if (isHighlightEnabled) isHighlightEnabled = false
        _binding = null
    }

    override fun onDetach() {
        super.onDetach()

        // Drops the reference to the host activity once detached.
        listener = null
    }
}
