/*
 * An Android screen for creating or editing an alert that compares two assets. onCreate binds the
 * layout, wires the ad banner, and registers a launcher that gets an asset choice back from
 * GroupsActivity. It also runs EditAlertStateCollector while the screen is at least STARTED. Each
 * field is chosen through a dialog or another screen, and the choice is written straight into the
 * alert object held in the view model's current state. input() then mirrors that choice as text in
 * the matching input layout. The home action may ask before discarding changes, and the done
 * action validates the alert and returns it as JSON in the result intent.
 */
package com.dorvinex.devtrack.alerts

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.dorvinex.devtrack.R
import com.dorvinex.devtrack.ads.AdsManager
import com.dorvinex.devtrack.databinding.ActivityEditAlertBinding
import com.dorvinex.devtrack.groups.GroupsActivity
import com.dorvinex.devtrack.models.Period
import com.dorvinex.devtrack.utils.afterTextChanged
import com.dorvinex.devtrack.utils.toPlainString
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import javax.inject.Inject

@AndroidEntryPoint
class EditAlertActivity : Hilt_EditAlertActivity(), ValueDialog.ValueDialogListener {

    internal lateinit var binding: ActivityEditAlertBinding

    @Inject
    lateinit var adsManager: AdsManager

    @Inject
    lateinit var gson: Gson

    internal val viewModel: EditAlertViewModel by viewModels()
    /**
     * Registered in onCreate, because activity result launchers must be registered before the
     * activity reaches STARTED.
     */
    private lateinit var groupActivityLauncher: ActivityResultLauncher<Intent>
    /**
     * Stays null until onCreateOptionsMenu runs, so the prepare functions use safe calls and do
     * nothing before then.
     */
    private var menu: Menu? = null

    companion object {
        const val EXTRA_VIEW_ID = "view_id"
        const val EXTRA_ALERT = "alert"
        /**
         * The dialog index selects from this list, and the chosen string itself is stored as the
         * alert's operator.
         */
        val operators = listOf(">=", ">", "<=", "<")

        /**
         * The alert stores a type as this enum's ordinal, so constant order matters: CORRELATION
         * is 0 and DIVERGENCE is 1.
         */
        enum class AlertType(val value: String) {
            CORRELATION("Correlation"), DIVERGENCE("Divergence")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEditAlertBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_close_24)
        }

        adsManager.run {
            binding.adView.loadAd(adRequest)
            // Each change of the ads flag updates both the remove-ads menu item and the banner's
            // visibility.
            isAdsEnabled.observe(this@EditAlertActivity) {
                prepareAdsMenuItem()
                toggleAdsElements()
            }
        }

        groupActivityLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    result.data?.apply {
                        // The chosen asset id comes back as a string extra and is parsed to Int,
                        // and a missing extra gives 0.
                        val assetId = getStringExtra("sids")?.toInt() ?: 0
                        // This echoes the id that onAssetClick sent out, and any id other than the
                        // first asset's layout updates the second asset.
                        val viewId = getIntExtra(EXTRA_VIEW_ID, R.id.asset1InputLayout)
                        val state = viewModel.uiState.value
                        // If no asset in the state matches the returned id, the first asset in the
                        // list is used instead.
                        val asset =
                            state.assets.find { it.id == assetId } ?: state.assets.first()

                        if (viewId == R.id.asset1InputLayout) {
                            state.alert.assetId = asset.id
                        } else {
                            state.alert.asset2Id = asset.id
                        }
                        input(findViewById(viewId), asset.symbol)
                    }
                }
            }

        lifecycleScope.launch {
            // The collector is restarted each time the activity reaches STARTED and is cancelled
            // when it falls below that state.
            repeatOnLifecycle(
                Lifecycle.State.STARTED,
                EditAlertStateCollector(this@EditAlertActivity)
            )
        }

    }

    /**
     * For example, active=true shows the spinner and removes the listener, active=false with
     * enabled=true lets a pull call getData, and active=false with enabled=false disables the
     * container.
     */
    internal fun toggleSwipeRefresh(active: Boolean, enabled: Boolean = true) {
        binding.swipeContainer.run {
            isRefreshing = active
            isEnabled = active || enabled

            if (!active && enabled) {
                setOnRefreshListener { viewModel.getData() }
            } else {
                setOnRefreshListener(null)
            }
        }
    }

    /**
     * The layout's tag records whether it is clearable. The edit text's tag marks whether a
     * removable value is present, and the end icon checks that mark to decide between clearing and
     * opening the picker.
     */
    private fun setListeners(
        layout: TextInputLayout,
        clearable: Boolean = false,
        action: () -> Unit
    ) {
        layout.setOnClickListener { action() }
        layout.tag = clearable
        // This is a hard cast, so the layout must hold a TextInputEditText.
        val view = layout.editText as TextInputEditText
        if (clearable) {
            layout.setEndIconOnClickListener {
                if (view.tag != null) {
                    view.text?.clear()
                    view.tag = null
                    // Once the value is cleared, the icon goes back to the expand arrow until
                    // input() sets a value again.
                    layout.endIconDrawable = AppCompatResources.getDrawable(
                        view.context,
                        R.drawable.ic_expand_more_24
                    )
                } else {
                    action()
                }
            }
        }
        view.run {
            afterTextChanged(InputErrorClearer(layout))
            setOnClickListener { action() }
        }
    }

    /**
     * This shorthand always registers a non-clearable field.
     */
    internal fun TextInputLayout.setListeners(action: () -> Unit) = setListeners(this, false, action)

    internal fun TextInputLayout.input(text: String?) = input(this, text)

    /**
     * This only ever sets an error and never clears one; with set=false, the check runs silently.
     */
    private fun setError(layout: TextInputLayout, set: Boolean, resId: Int) {
        if (set) layout.error = layout.context.getString(resId)
    }

    private fun input(layout: TextInputLayout, text: String?, tag: Any? = null) {
        val view = layout.editText as TextInputEditText
        view.setText(text)
        // The tag defaults to null, so only callers that pass a tag, such as onTypeClick passing
        // the type index, mark the field for the clear handler.
        view.tag = tag
        // The close icon is shown only on layouts that setListeners marked as clearable.
        if (layout.tag == true) {
            layout.endIconDrawable =
                AppCompatResources.getDrawable(
                    layout.context,
                    R.drawable.ic_close_24
                )
        }
    }

    internal fun onTypeClick() {
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.title_type)
            .setItems(AlertType.values().map { it.value }.toTypedArray()) { _, i ->
                val value = AlertType.values()[i].value
                binding.run {
                    val state = viewModel.uiState.value
                    // Picking the current type again changes nothing; only a real change resets
                    // the value, because a value belongs to a particular type.
                    if (state.alert.type != i) {
                        state.alert.type = i
                        state.alert.value = null

                        // For example, switching to Correlation with periodId null selects
                        // periods.first() and shows it, while switching to Divergence passes null
                        // and hides the period field.
                        val period = if (i == AlertType.CORRELATION.ordinal) {
                            state.alert.periodId?.let { periodId ->
                                state.periods.find { it.id == periodId }
                            } ?: state.periods.first()
                        } else null

                        setPeriod(period)
                        valueEditText.text?.clear()
                        valueEditText.tag = null
                        input(typeInputLayout, value, i)
                    }
                }
            }
            .create().show()
    }

    /**
     * A null period only hides the field and leaves periodId untouched; the done action clears it
     * for Divergence alerts.
     */
    internal fun setPeriod(period: Period?) {
        binding.periodInputLayout.apply {
            if (period != null) {
                input(this, period.name)
                viewModel.uiState.value.alert.periodId = period.id
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }
    }

    internal fun onAssetClick(viewId: Int) {
        groupActivityLauncher.launch(
            Intent(
                this@EditAlertActivity,
                GroupsActivity::class.java
            ).apply {
                // The view id travels to GroupsActivity and back so the result handler knows which
                // asset field to fill.
                putExtra(EXTRA_VIEW_ID, viewId)
            })
    }

    internal fun onPeriodClick() {
        val state = viewModel.uiState.value
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.title_period)
            .setItems(state.periods.map { it.name }.toTypedArray()) { _, i ->
                state.periods[i].apply {
                    viewModel.uiState.value.alert.periodId = id
                    binding.periodInputLayout.run {
                        input(this, name)
                    }
                }
            }
            .create().show()
    }

    internal fun onOperatorClick() {
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.title_operator)
            .setItems(operators.toTypedArray()) { _, i ->
                operators[i].apply {
                    viewModel.uiState.value.alert.operator = this
                    binding.operatorInputLayout.run {
                        input(this, this@apply)
                    }
                }
            }
            .create().show()
    }

    internal fun onValueClick() {
        viewModel.uiState.value.alert.run {
            // The current value and type are passed to the dialog, and the number the user
            // confirms comes back through onValueDialogPositiveClick.
            ValueDialog.newInstance(value, this.type).show(supportFragmentManager, "ValueDialog")
        }
    }

    override fun onValueDialogPositiveClick(value: Double) {
        viewModel.uiState.value.alert.value = value
        binding.valueInputLayout.run {
            input(this, value.toPlainString())
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        this.menu = menu
        menuInflater.inflate(R.menu.edit_alert_menu, menu)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        prepareAdsMenuItem()
        prepareDoneMenuItem()
        return super.onPrepareOptionsMenu(menu)
    }

    private fun prepareAdsMenuItem() {
        menu?.findItem(R.id.action_remove_ads)?.isVisible = adsManager.adsEnabled
    }

    private fun toggleAdsElements() {
        binding.adView.visibility =
            if (adsManager.adsEnabled) View.VISIBLE else View.GONE
    }

    internal fun prepareDoneMenuItem() {
        // The done action stays hidden while the state carries an error message.
        menu?.findItem(R.id.action_done)?.isVisible =
            viewModel.uiState.value.errorMessage == null
    }

    /**
     * Every check runs without stopping early, so all errors are marked at once. For example,
     * assetId=3 and asset2Id=3 with a null value flags both the second asset and the value.
     */
    private fun validateFields(setError: Boolean = false): Boolean {
        var isValid = true
        binding.run {
            val alert = viewModel.uiState.value.alert
            if (alert.assetId == null) {
                setError(asset1InputLayout, setError, R.string.error_required)
                isValid = false
            }
            if (alert.asset2Id == null) {
                setError(asset2InputLayout, setError, R.string.error_required)
                isValid = false
            } else if (alert.assetId == alert.asset2Id) {
                setError(asset2InputLayout, setError, R.string.error_equals_alert1)
                isValid = false
            }
            if (alert.value == null) {
                setError(valueInputLayout, setError, R.string.error_required)
                isValid = false
            }
        }
        return isValid
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                val state = viewModel.uiState.value

                // An existing alert with no changes, or a new alert that fails validation, closes
                // straight away; anything else asks before discarding.
                if ((state.alert.id != null && !viewModel.isAlertModified())
                    || (state.alert.id == null && !validateFields())
                ) {
                    finish()
                } else {
                    MaterialAlertDialogBuilder(this)
                        .setMessage(R.string.prompt_discard_changes)
                        .setPositiveButton(R.string.action_yes) { dialog, _ ->
                            dialog.dismiss()
                            finish()
                        }
                        .setNegativeButton(R.string.action_cancel, null)
                        .create().show()
                }
            }

            R.id.action_done -> {
                val state = viewModel.uiState.value
                // An existing alert with no changes just closes without returning a result.
                if (state.alert.id == null || viewModel.isAlertModified()) {
                    if (validateFields(true)) {
                        // Divergence alerts carry no period, so any stale periodId is cleared
                        // before the alert is returned.
                        if (state.alert.type == AlertType.DIVERGENCE.ordinal) state.alert.periodId =
                            null
                        reply()
                    }
                } else {
                    finish()
                }
            }

            R.id.action_remove_ads -> adsManager.showRewardDialog()
        }

        // The superclass handler runs after every item, including the ones handled above.
        return super.onOptionsItemSelected(item)
    }

    private fun reply() {
        // The alert is serialised into the activity's own launch intent, which is then returned as
        // the result.
        intent.putExtra(
            EXTRA_ALERT,
            gson.toJson(viewModel.uiState.value.alert)
        )
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
