/*
 * Hosts a chart that compares two assets over a chosen timeframe, with a crosshair mode, a swipe
 * or menu refresh, and a dialog for picking the period. Every user action goes through
 * onOptionsItemSelected: the landscape-only tool buttons just forward to the menu items captured
 * in onPrepareOptionsMenu. Asset choices come back from GroupsActivity through a result launcher
 * and go to the view model. While the view is at least STARTED, DivergenceStateCollectors receives
 * the view-model state and calls back into the internal helpers. binding and menu are only valid
 * from onCreateView to onDestroyView, and from the first onPrepareOptionsMenu on.
 */
package com.dorvinex.devtrack.divergence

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
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dorvinex.devtrack.R
import com.dorvinex.devtrack.databinding.FragmentDivergenceBinding
import com.dorvinex.devtrack.groups.GroupsActivity
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import kotlin.math.ceil

@AndroidEntryPoint
class DivergenceFragment : Hilt_DivergenceFragment() {

    private var _binding: FragmentDivergenceBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so view helpers must only run
     * while the view exists.
     */
    internal val binding
        get() = _binding!!
    internal val viewModel: DivergenceViewModel by viewModels()
    internal var listener: DivergenceFragmentListener? = null

    /**
     * Null until onPrepareOptionsMenu runs, so until then the tool-button clicks and the menu-icon
     * tint do nothing.
     */
    internal var menu: Menu? = null
    private var isHighlightEnabled = false
    private lateinit var groupActivityLauncher: ActivityResultLauncher<Intent>

    /**
     * Crosshair mode trades horizontal zoom and drag for highlighting by tap or drag, so the two
     * gesture sets are never active together.
     */
    private fun setHighlightEnabled(value: Boolean) {
        isHighlightEnabled = value

        binding.chart.run {
            isScaleXEnabled = !value
            isDragXEnabled = !value
            isHighlightPerDragEnabled = value
            isHighlightPerTapEnabled = value

            if (!value) {
                // Clears any highlight; true also notifies the chart's selection listener.
                highlightValue(null, true)
            }

            if (data != null && value) {
                with(viewPortHandler.contentCenter) {
                    // On entering crosshair mode, highlights the entry nearest the centre of the
                    // plot area in data set 0, so a value is shown at once.
                    getHighlightByTouchPoint(x, y)?.let { highlightValue(it.x, it.y, 0) }
                }
            }
        }

        setCrosshairActionItemActive()
    }

    /**
     * Fails fast if the host does not implement the listener interface.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is DivergenceFragmentListener) {
            listener = context
        } else {
            throw RuntimeException(
                "$context must implement ${DivergenceFragmentListener::class.java.simpleName}"
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentDivergenceBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        groupActivityLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // A missing intent or "sids" extra leaves the assets unchanged.
                result.data?.let { data ->
                    data.getStringExtra("sids")
                        ?.toInt()?.let { id ->
                            with(viewModel) {
                                // Both slots must already hold assets here, or the !! calls throw.
                                val currentState = uiState.value

                                // Drops the highlight before the assets change so it never points
                                // at stale data.
                                setHighlightEnabled(false)

                                // Picking the asset already shown in the other slot swaps both slots
                                if (data.getBooleanExtra("first", false)) {
                                    // First slot chosen. With assets 3 and 7 shown, picking 7
                                    // gives (7, 3), so the slots swap; picking 5 gives (5, 7).
                                    updateAssetIds(
                                        id,
                                        if (id == currentState.asset2!!.id) {
                                            currentState.asset!!
                                        } else {
                                            currentState.asset2!!
                                        }.id
                                    )
                                } else {
                                    // Second slot chosen. With assets 3 and 7 shown, picking 3
                                    // gives (7, 3); picking 5 gives (3, 5).
                                    updateAssetIds(
                                        if (id == currentState.asset!!.id) {
                                            currentState.asset2!!
                                        } else {
                                            currentState.asset!!
                                        }.id,
                                        id
                                    )
                                }
                            }
                        }
                }
            }
        }

        // The tool strip is shown only in landscape, and onConfigurationChanged reapplies this on
        // rotation.
        toggleChartToolsVisibility(
            requireActivity().resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        )

        // Forwards to the menu item so each action has one code path.
        binding.refreshImageView.setOnClickListener {
            menu?.performIdentifierAction(R.id.action_refresh, 0)
        }

        binding.crossImageView.setOnClickListener {
            menu?.performIdentifierAction(R.id.action_crosshair, 0)
        }

        binding.periodImageView.setOnClickListener {
            menu?.performIdentifierAction(R.id.action_timeframe, 0)
        }

        // Collection starts each time the view reaches STARTED and is cancelled when it drops
        // below it.
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(
                Lifecycle.State.STARTED,
                DivergenceStateCollectors(this@DivergenceFragment)
            )
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        toggleChartToolsVisibility(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
    }

    fun toggleChartToolsVisibility(show: Boolean) {
        binding.toolsLinearLayout.visibility = if (show) View.VISIBLE else View.GONE
    }

    internal fun adjustChartToolsOffset() {
        RelativeLayout.LayoutParams(binding.toolsLinearLayout.layoutParams)
            .apply {
                // The end margin equals the gap between the chart's right edge and its plot area,
                // rounded up. For example, a width of 1080 with content right at 980.4 gives
                // ceil(99.6) = 100.
                marginEnd = ceil(binding.chart.width - binding.chart.contentRect.right)
                    .toInt()

                // Reassigning the layout params is what makes the new margin take effect.
                binding.toolsLinearLayout.layoutParams = this
            }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.divergence_menu, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        this.menu = menu
        prepareMenu()

        super.onPrepareOptionsMenu(menu)
    }

    internal fun prepareMenu() {
        menu?.let {
            val state = viewModel.uiState.value

            var visibility = true
            // Hides the asset, timeframe and crosshair items whenever an error message is set;
            // refresh stays visible.
            state.errorMessage?.let { visibility = state.errorMessage == null }

            it.findItem(R.id.action_asset)?.isVisible = visibility
            it.findItem(R.id.action_asset2)?.isVisible = visibility
            it.findItem(R.id.action_timeframe)?.isVisible = visibility
            it.findItem(R.id.action_crosshair)?.isVisible = visibility

            // Reapplies the crosshair tint to the freshly prepared menu item.
            setCrosshairActionItemActive()
        }
    }

    /**
     * Uses the highlight colour while crosshair mode is on and white otherwise, on both the menu
     * icon and the tool button.
     */
    private fun setCrosshairActionItemActive() {
        val buttonColor = if (isHighlightEnabled) {
            ContextCompat.getColor(requireContext(), R.color.chart_highlight)
        } else {
            Color.WHITE
        }

        menu?.findItem(R.id.action_crosshair)?.icon?.setTint(buttonColor)

        binding.crossImageView.imageTintList = ColorStateList.valueOf(buttonColor)
    }

    /**
     * active=true shows the spinner and removes the listener so a second swipe cannot start
     * another load. active=false with enabled=false disables swiping. active=false with
     * enabled=true re-arms swipe to call getData().
     */
    internal fun toggleSwipeRefresh(active: Boolean, enabled: Boolean = true) {
        binding.swipeContainer.run {
            isRefreshing = active
            isEnabled = active || enabled

            if (active || !enabled) {
                setOnRefreshListener(null)
            } else {
                setOnRefreshListener { viewModel.getData() }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_asset -> {
                launchGroupActivity(true)
            }
            R.id.action_asset2 -> {
                launchGroupActivity(false)
            }
            R.id.action_crosshair -> {
                setHighlightEnabled(!isHighlightEnabled)
            }
            R.id.action_refresh -> {
                setHighlightEnabled(false)
                // The menu refresh passes true, while the swipe listener calls getData() with no
                // argument.
                viewModel.getData(true)
            }
            R.id.action_timeframe -> {
                val currentState = viewModel.uiState.value

                // Item positions match currentState.timeframes, which the click handler indexes.
                val frames = currentState.timeframes.map { it.name }.toTypedArray()
                MaterialAlertDialogBuilder(requireContext())
                    .setTitle(R.string.title_period)
                    .setItems(frames) { _, i ->
                        val id = currentState.timeframes[i].id

                        // Compares with the state at click time, so picking the current period
                        // does nothing.
                        if (id != viewModel.uiState.value.timeframe?.id) {
                            setHighlightEnabled(false)
                            viewModel.updateTimeframeId(id)
                        }
                    }.create()
                    .show()
            }
            else -> {}
        }

        return super.onOptionsItemSelected(item)
    }

    private fun launchGroupActivity(isFirst: Boolean) {
        // "first" tells the result handler which slot to fill; it reads the flag back from the
        // returned intent.
        val intent = Intent(requireContext(), GroupsActivity::class.java)
            .putExtra("first", isFirst)
        groupActivityLauncher.launch(intent)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs while _binding is still set, because setHighlightEnabled touches the chart and the
        // tool button.
        if (isHighlightEnabled) {
            setHighlightEnabled(false)
        }
        _binding = null
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * The host activity must implement this, or onAttach throws.
     */
    interface DivergenceFragmentListener {
        fun onDivChartClick()
    }

    companion object {
        const val TAG = "DivergenceFragment"
    }
}
