/*
 * Screen that lists assets and returns the user's pick as an activity result. It shows an ad
 * banner only while ads are enabled. While the screen is started, it binds the view model's state
 * to the list, title, error text and refresh spinner. The adapter runs in single or multi mode
 * depending on the intent. A tap finishes at once in single mode; in multi mode the select-all,
 * clear-all and done menu actions work on the ticked assets.
 */
package com.dorvinex.devtrack.assets

import android.app.Activity
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorvinex.devtrack.R
import com.dorvinex.devtrack.ads.AdsManager
import com.dorvinex.devtrack.databinding.ActivityAssetsBinding
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Lists the assets of the "group" extra. A tap returns "sids" with that asset's id; with "multi"
 * the assets are ticked and Done returns the ticked ids as a comma list.
 */
@AndroidEntryPoint
class AssetsActivity : Hilt_AssetsActivity() {

    @Inject
    lateinit var adsManager: AdsManager

    private val viewModel: AssetsViewModel by viewModels()
    private lateinit var binding: ActivityAssetsBinding
    private lateinit var adapter: AssetsAdapter
    /**
     * A getter, so the intent is read on every use rather than captured once.
     */
    private val isMulti get() = intent.getBooleanExtra("multi", false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAssetsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        binding.adView.loadAd(adsManager.adRequest)
        // The banner's visibility follows the ads flag for as long as the activity is alive.
        adsManager.isAdsEnabled.observe(this) { binding.adView.isVisible = it }

        // In multi mode a tap does not finish the screen, so results come only from Done.
        adapter = AssetsAdapter(isMulti) { if (!isMulti) finishWith(it.id.toString()) }
        binding.recycler.layoutManager = LinearLayoutManager(this)
        binding.recycler.adapter = adapter
        // Pull-to-refresh reloads the data; the spinner then follows the state's loading flag.
        binding.swipeContainer.setOnRefreshListener { viewModel.getData() }

        lifecycleScope.launch {
            // Collection stops when the activity drops below STARTED and restarts on return, so
            // background states are skipped and the latest one is rendered again.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect { state ->
                    binding.swipeContainer.isRefreshing = state.isLoading
                    // Shown only while there is a message; the text is set only then, so a later
                    // state without an error just hides the old text.
                    binding.errorTextView.isVisible = state.errorMessage != null
                    state.errorMessage?.let {
                        binding.errorTextView.text = getString(R.string.error_with_retry_prompt, it)
                    }
                    title = state.title
                    adapter.setValues(state.assets)
                }
            }
        }
    }

    private fun finishWith(sids: String) {
        // The result reuses the launching intent with the ids added, so the caller also gets back
        // the extras it sent.
        setResult(Activity.RESULT_OK, intent.putExtra("sids", sids))
        finish()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Only multi mode gets the selection menu; returning true still shows the options menu in
        // single mode, just empty.
        if (isMulti) menuInflater.inflate(R.menu.select_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
            R.id.action_select_all -> adapter.selectAll()
            R.id.action_clear_all -> adapter.clearAll()
            // Ticked assets are read from the current state, so for example ticked ids 3 and 7
            // yield "3,7".
            R.id.action_done -> finishWith(
                viewModel.uiState.value.assets.filter { it.isChecked }.joinToString(",") { it.id.toString() }
            )
        }
        return super.onOptionsItemSelected(item)
    }
}
