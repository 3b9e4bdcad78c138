/*
 * Lists asset groups from the view model and sends the user on to AssetsActivity for the chosen
 * group. The view model's state drives the spinner, the error text and the adapter. A returned
 * asset pick either ends this screen at once or, in multi mode, is stored in the adapter for that
 * group. Done then gathers the selected ids from the view model's current state and ends the
 * screen with them.
 */
package com.dorvinex.devtrack.groups

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.dorvinex.devtrack.R
import com.dorvinex.devtrack.ads.AdsManager
import com.dorvinex.devtrack.assets.AssetsActivity
import com.dorvinex.devtrack.databinding.ActivityGroupsBinding
import com.dorvinex.devtrack.models.Group
import com.dorvinex.devtrack.utils.toast
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Picks assets group by group. A single pick returns "sids" with one asset id; with the "multi"
 * extra the groups carry tri-state check boxes and "sids" is the comma list of all ticked assets.
 * The result is the launching intent, so it carries back the caller's extras.
 */
@AndroidEntryPoint
class GroupsActivity : Hilt_GroupsActivity() {

    /**
     * Moves a Group to and from AssetsActivity as a JSON string extra.
     */
    @Inject
    lateinit var gson: Gson

    @Inject
    lateinit var adsManager: AdsManager

    private val viewModel: GroupsViewModel by ViewModelLazy(
        GroupsViewModel::class,
        GroupsViewModelStoreProducer(this),
        GroupsViewModelFactoryProducer(this)
    )
    private lateinit var binding: ActivityGroupsBinding
    private lateinit var adapter: GroupsAdapter
    private lateinit var assetsActivityLauncher: ActivityResultLauncher<Intent>
    /**
     * Read from the intent on each use; if the extra is absent, the screen does a single pick.
     */
    private val isMulti get() = intent.getBooleanExtra("multi", false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGroupsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setTitle(R.string.title_groups)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        binding.adView.loadAd(adsManager.adRequest)
        adsManager.isAdsEnabled.observe(this) { binding.adView.isVisible = it }

        adapter = GroupsAdapter(isMulti, ::onGroupClick) {}
        binding.recycler.layoutManager = LinearLayoutManager(this)
        binding.recycler.adapter = adapter
        // Pull-to-refresh asks the view model to load again, and the spinner follows the loading
        // state.
        binding.swipeContainer.setOnRefreshListener { viewModel.getData() }

        // Registered in onCreate because a result launcher must be registered before the activity
        // is started.
        assetsActivityLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                val data = result.data
                val sids = data?.getStringExtra("sids")
                // A cancelled pick, or one without sids, changes nothing.
                if (result.resultCode == Activity.RESULT_OK && sids != null) {
                    if (isMulti) {
                        // The group comes back in the result's group extra, and only its id is
                        // used to store the sids for that group.
                        adapter.setValue(gson.fromJson(data.getStringExtra("group"), Group::class.java).id, sids)
                    } else {
                        finishWith(sids)
                    }
                }
            }

        lifecycleScope.launch {
            // Collects only while the activity is started and restarts on each start, so the UI is
            // redrawn from the latest state on return.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect { state ->
                    binding.swipeContainer.isRefreshing = state.isLoading
                    binding.errorTextView.isVisible = state.errorMessage != null
                    state.errorMessage?.let {
                        binding.errorTextView.text = getString(R.string.error_with_retry_prompt, it)
                    }
                    adapter.setValues(state.groups)
                }
            }
        }
    }

    private fun onGroupClick(group: Group) {
        assetsActivityLauncher.launch(Intent(this, AssetsActivity::class.java).apply {
            putExtra("group", gson.toJson(group))
            if (isMulti) {
                putExtra("multi", true)
                // Sends the group's current selection as a comma list, so ids 4 and 9 become
                // "4,9".
                putExtra("sids", group.selectedIds.joinToString(","))
            }
        })
    }

    private fun finishWith(sids: String) {
        // putExtra returns the same intent, so the result is the launching intent with sids added.
        setResult(Activity.RESULT_OK, intent.putExtra("sids", sids))
        finish()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The select menu exists only in multi mode, so single mode shows no menu items.
        if (isMulti) menuInflater.inflate(R.menu.select_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
            R.id.action_select_all -> adapter.selectAll()
            R.id.action_clear_all -> adapter.clearAll()
            R.id.action_done -> {
                // Flattens every group's selection, so [1, 2] and [5] give "1,2,5"; an empty
                // selection shows a toast and keeps the screen open.
                val sids = viewModel.uiState.value.groups.flatMap { it.selectedIds }
                if (sids.isEmpty()) toast(getString(R.string.error_no_selection))
                else finishWith(sids.joinToString(","))
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
