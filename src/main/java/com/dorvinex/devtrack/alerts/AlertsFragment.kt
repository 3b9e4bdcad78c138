/*
 * Shows the subscription's alerts in an editable list and lets the user switch alerts on only when
 * an alerts purchase is held. New or changed alerts come back from EditAlertActivity as JSON and
 * are kept in the adapter, flagged as modified by comparing them with the subscription's saved
 * alerts. Done submits a copy of the subscription built from the adapter's values, the switch and
 * the current time. Leaving with unsaved differences asks before dropping edit mode. State
 * collection is handed to AlertsStateCollectors and restarts each time the view reaches STARTED.
 */
package com.dorvinex.devtrack.alerts

import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.Gson
import com.dorvinex.devtrack.R
import com.dorvinex.devtrack.billing.BillingManager
import com.dorvinex.devtrack.databinding.FragmentAlertsBinding
import com.dorvinex.devtrack.models.Alert
import com.dorvinex.devtrack.subscriptions.SubsManager
import com.dorvinex.devtrack.utils.Result
import com.dorvinex.devtrack.utils.observeOnce
import com.dorvinex.devtrack.utils.toast
import dagger.hilt.android.AndroidEntryPoint
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

@AndroidEntryPoint
class AlertsFragment : Hilt_AlertsFragment(), CoroutineScope {
    /**
     * Set in onCreateView and cleared in onDestroyView, so binding throws if read outside that
     * window.
     */
    private var _binding: FragmentAlertsBinding? = null
    internal val binding get() = _binding!!

    internal val viewModel: AlertsViewModel by viewModels()
    private var menu: Menu? = null
    internal lateinit var adapter: AlertsAdapter

    @Inject lateinit var gson: Gson
    @Inject lateinit var billingManager: BillingManager
    @Inject lateinit var subsManager: SubsManager

    private var listener: AlertsFragmentListener? = null

    private lateinit var editAlertActivityLauncher: ActivityResultLauncher<Intent>
    /**
     * Main-thread scope whose SupervisorJob keeps one failing child from cancelling the others;
     * onDestroy cancels it.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob()

    val editMode: Boolean
        get() = viewModel.uiState.value.isEditMode

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to a host that does not implement AlertsFragmentListener fails at once with a
        // RuntimeException.
        listener = when (context) {
            is AlertsFragmentListener -> context
            else -> throw RuntimeException("$context must implement AlertsFragmentListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this the options menu callbacks below are not called.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentAlertsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter = AlertsAdapter(::onItemClicked, ::onCheckBoxClicked)

        binding.recycler.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@AlertsFragment.adapter
            addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
        }
        // The helper is not attached to the recycler here; it is passed to AlertsStateCollectors
        // with the back-press callback.
        val touchCallback = AlertSwipeToDeleteCallback(this@AlertsFragment, requireContext())
        val touchHelper = ItemTouchHelper(touchCallback)

        binding.statusSwitch.setOnCheckedChangeListener { v, checked ->
            if (checked) {
                // A purchase counts only when alertsSubPurchase holds Result.Success with non-null
                // data; any other state is treated as no purchase.
                val purchase = (billingManager.alertsSubPurchase.value as? Result.Success)?.data
                if (purchase == null) {
                    // Reverting the switch fires this listener again with checked false, so
                    // setEnabled(false) runs before the ALERTS product query is launched in this
                    // fragment's scope.
                    v.isChecked = false
                    billingManager.job = launch { billingManager.querySkuDetails(BillingManager.Product.ALERTS, true) }
                } else viewModel.setEnabled(true)
            } else viewModel.setEnabled(false)
        }

        editAlertActivityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == RESULT_OK) {
                val alertStr = it.data?.getStringExtra("alert")
                if (alertStr != null) {
                    val alert = gson.fromJson(alertStr, Alert::class.java)
                    // A null id means a new alert, which takes the next position as its id: with 3
                    // rows it gets id 3.
                    if (alert.id == null) {
                        alert.id = adapter.itemCount
                        val alerts = subsManager.subscription.alerts
                        // The size check short-circuits, so alerts[itemCount] is read only when it
                        // exists; the new alert stays unmodified only if the saved alert at that
                        // index is equal to it.
                        if (alerts == null || alerts.size < adapter.itemCount + 1 || alerts[adapter.itemCount] != alert) alert.modified = true
                        adapter.append(alert)
                    } else {
                        // An existing alert always counts as modified, and its id is used as the
                        // adapter position to replace.
                        alert.modified = true
                        adapter.updateAt(alert.id!!, alert)
                    }
                }
            }
        }

        val backpressCallback = requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            onBackPressed()
        }

        // repeatOnLifecycle cancels the collectors when the view drops below STARTED and restarts
        // them when it returns.
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(
                Lifecycle.State.STARTED,
                AlertsStateCollectors(this@AlertsFragment, touchHelper, backpressCallback)
            )
        }

    }

    private fun onItemClicked(item: Alert) = launchEditAlertActivity(item)
    private fun onCheckBoxClicked(item: Alert) {
        val subscription = subsManager.subscription
        // Needs a non-null id; an index with no saved alert gives null from getOrNull, so the item
        // is marked modified.
        item.modified = subscription.alerts?.getOrNull(item.id!!) != item
    }

    private fun launchEditAlertActivity(alert: Alert? = null) {
        val intent = Intent(requireContext(), EditAlertActivity::class.java)
        alert?.let { intent.putExtra("alert", gson.toJson(it)) }
        editAlertActivityLauncher.launch(intent)
    }

    /**
     * Because isEnabled is active || enabled, the enabled flag only matters when active is false.
     */
    internal fun toggleSwipeRefresh(active: Boolean, enabled: Boolean = true) {
        binding.swipeContainer.apply {
            isRefreshing = active
            isEnabled = active || enabled
            // Removing the listener while refreshing keeps a second pull from starting another
            // reload.
            if (active) setOnRefreshListener(null)
            else {
                setOnRefreshListener {
                    // After a failed submit, pulling reloads straight away; otherwise the user
                    // must confirm discarding local edits first.
                    if (subsManager.submitResult.value !is Result.Error) {
                        MaterialAlertDialogBuilder(requireContext())
                            .setMessage(R.string.prompt_discard_reset)
                            .setPositiveButton(R.string.action_yes) { dialog, _ ->
                                dialog.dismiss()
                                viewModel.getData(true)
                            }
                            .setNegativeButton(R.string.action_cancel) { _, _ -> toggleSwipeRefresh(false) }
                            .create().show()
                    } else {
                        viewModel.getData(true)
                    }
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.alerts_menu, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Kept so prepareMenu can be called again when the UI state changes.
        this.menu = menu
        prepareMenu()
        super.onPrepareOptionsMenu(menu)
    }

    internal fun prepareMenu() {
        menu?.let { menu ->
            val uiState = viewModel.uiState.value
            // Any error message hides all three actions.
            val containsError = uiState.errorMessage != null
            val isEditMode = uiState.isEditMode
            menu.findItem(R.id.action_edit)?.let { it.isVisible = !containsError &&!isEditMode }
            menu.findItem(R.id.action_add_alert)?.let { it.isVisible = !containsError && isEditMode }
            menu.findItem(R.id.action_done)?.let { it.isVisible = !containsError && isEditMode }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            R.id.action_add_alert -> launchEditAlertActivity()
            R.id.action_done -> {
                // Shows the spinner and clears the refresh listener while the submit runs.
                toggleSwipeRefresh(true, false)
                subsManager.run {
                    // The observer is set up before submit, so a result posted during submit still
                    // reaches it.
                    observeOnce(submitResult) { result ->
                        toggleSwipeRefresh(false)
                        when (result) {
                            is Result.Success -> onFinishEdit()
                            is Result.Error -> toast(requireContext(), result.message)
                            else -> {}
                        }
                    }
                    // copy keeps every other subscription field and replaces only time, enabled
                    // and alerts.
                    submit(subscription.copy(
                        time = Date(System.currentTimeMillis()),
                        enabled = binding.statusSwitch.isChecked,
                        alerts = adapter.values
                    ))
                }

            }
            R.id.action_edit -> viewModel.setEditMode(true)
        }

        // Handled items other than home still return the superclass result.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Returns true when nothing needs confirming, and false when the discard dialog is shown. With
     * an id, the listener finishes the edit after a discard, and edit mode is left unchanged when
     * there are no changes.
     */
    fun onBackPressed(id: Int? = null): Boolean {
        val subscription = subsManager.subscription
        val alerts = subscription.alerts
        // Changed when the row count differs from the saved alerts, any row is modified, or the
        // switch differs from the saved flag, where a null flag counts as off: null with the
        // switch off is unchanged, null with it on is a change.
        val dataUpdated = (alerts==null && adapter.itemCount != 0) ||
                (alerts!= null && alerts.size != adapter.itemCount) ||
                (adapter.values.any { it.modified }) ||
                (!((subscription.enabled == null && !binding.statusSwitch.isChecked) || subscription.enabled == binding.statusSwitch.isChecked))
        if (dataUpdated) {
            MaterialAlertDialogBuilder(requireContext())
                .setMessage(R.string.prompt_discard_changes)
                .setPositiveButton(R.string.action_yes) { dialog, _ ->
                    dialog.dismiss()
                    onFinishEdit()
                    // Without an id, reloading the data drops the local edits.
                    if (id != null) listener?.onFinishEdit(id) else viewModel.getData()
                }
                .setNegativeButton(R.string.action_cancel, null)
                .create().show()
            return false
        } else if (id == null) onFinishEdit()
        return true
    }

    private fun onFinishEdit() = viewModel.setEditMode(false)

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onDestroy() {
        // Cancels any billing query still running in this fragment's scope.
        coroutineContext[Job]!!.cancel()
        super.onDestroy()
    }

    override fun onDetach() {
        super.onDetach()
        // Releases the host so the fragment holds no reference after detaching.
        listener = null
    }

    /**
     * The host is told the id passed to onBackPressed once the user discards changes.
     */
    interface AlertsFragmentListener { fun onFinishEdit(id: Int) }

    companion object { const val TAG = "AlertsFragment" }
}
