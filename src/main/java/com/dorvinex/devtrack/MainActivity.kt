/*
 * Hosts the bottom-navigation shell of the app. Tab taps go through a custom listener that can be
 * vetoed by the alerts screen while it is editing, forwards a pending notification extra,
 * navigates, saves the tab in settings and sets bar visibility. At start it records the version
 * code, opens the tab named by a notification tag or the saved tab, loads the banner ad, tracks
 * whether ads are enabled and shows the disclaimer until it is accepted. Chart fragments report
 * taps here so landscape fullscreen can be re-entered.
 */
package com.dorvinex.devtrack

import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dorvinex.devtrack.ads.AdsManager
import com.dorvinex.devtrack.alerts.AlertsFragment
import com.dorvinex.devtrack.correlation.CorrelationFragment
import com.dorvinex.devtrack.correlations.CorrelationsFragment
import com.dorvinex.devtrack.databinding.ActivityMainBinding
import com.dorvinex.devtrack.divergence.DivergenceFragment
import com.dorvinex.devtrack.subscriptions.SubsManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity(),
    AlertsFragment.AlertsFragmentListener,
    CorrelationFragment.CorrelationFragmentListener,
    DivergenceFragment.DivergenceFragmentListener {

    @Inject
    lateinit var mainRepository: MainRepository
    @Inject
    lateinit var adsManager: AdsManager
    @Inject
    lateinit var subsManager: SubsManager

    /**
     * These are assigned in onCreate, so any callback that runs earlier would throw.
     */
    private lateinit var appBarConfiguration: AppBarConfiguration
    private lateinit var binding: ActivityMainBinding
    private lateinit var navController: NavController
    /**
     * Cached by onCreateOptionsMenu; while it is null, prepareAdsMenuItem does nothing.
     */
    private var menu: Menu? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        navController = findNavController(R.id.nav_host_fragment)
        // The four tabs are top-level, so none of them shows an Up arrow. The fallback returns
        // false, which lets onSupportNavigateUp defer to super when there is nothing to pop.
        appBarConfiguration = AppBarConfiguration.Builder(
            R.id.nav_correlations, R.id.nav_correlation, R.id.nav_divergence, R.id.nav_alerts
        ).setOpenableLayout(null).setFallbackOnNavigateUpListener { false }.build()
        setupActionBarWithNavController(navController, appBarConfiguration)

        binding.bottomNavView.apply {
            setupWithNavController(navController)
            // Replaces the listener installed by setupWithNavController, so navigation happens
            // here by hand. The returned isOk decides whether the tapped item becomes selected.
            setOnItemSelectedListener {
                val fragment = getCurrentFragment()
                val isOk: Boolean =
                    if (fragment is AlertsFragment && fragment.editMode) {
                        fragment.onBackPressed(it.itemId)
                    } else {
                        true
                    }

                if (isOk) {
                    val bundle = when (it.itemId) {
                        R.id.nav_divergence, R.id.nav_correlation -> {
                            // The notification extra is passed only to the divergence or
                            // correlation tab. It is removed even when absent, so it is delivered
                            // at most once.
                            intent.getStringExtra(EXTRA_NOTIFICATION)?.let {
                                bundleOf(EXTRA_NOTIFICATION to it)
                            }.also {
                                intent.removeExtra(EXTRA_NOTIFICATION)
                            }
                        }
                        else -> {
                            null
                        }
                    }
                    navController.navigate(it.itemId, bundle)
                }
                // Runs whether or not navigation happened, using the tapped item id.
                saveNavId(it.itemId)
                configureActionBarsVisibility(
                    it.itemId, resources.configuration.orientation,
                )
                isOk
            }
        }

        checkVersion()

        // Select bottom nav element by previous selection or navigation to notification.
        val tag = intent.getStringExtra(EXTRA_TAG)
        // Removed so a later onCreate with the same intent falls back to the saved tab.
        intent.removeExtra(EXTRA_TAG)
        val notificationTagToId = when (tag) {
            AlertsFragment.TAG -> R.id.nav_alerts
            DivergenceFragment.TAG -> R.id.nav_divergence
            CorrelationFragment.TAG -> R.id.nav_correlation
            CorrelationsFragment.TAG -> R.id.nav_correlations
            else -> null
        }

        // Goes through the selection listener above, so the first tab gets the same notification
        // handling, saving and bar setup as a tap. Example: tag equal to AlertsFragment.TAG opens
        // nav_alerts; no tag opens settings.navId.
        binding.bottomNavView.menu.performIdentifierAction(
            notificationTagToId ?: mainRepository.getSettings().navId, 0
        )

        binding.adView.loadAd(adsManager.adRequest)

        // Refreshes the remove-ads menu item and banner visibility whenever the ads flag emits.
        adsManager.isAdsEnabled.observe(this) {
            prepareAdsMenuItem()
            toggleAdsElements()
        }

        // Shown on every launch until putDisclaimer records acceptance.
        if (!mainRepository.checkDisclaimer()) {
            showDisclaimer()
        }
    }

    /**
     * Reapplies the fullscreen and bar rules for the current tab in the new orientation.
     */
    override fun onConfigurationChanged(newConfig: Configuration)
    {
        super.onConfigurationChanged(newConfig)

        configureActionBarsVisibility(
            binding.bottomNavView.selectedItemId, newConfig.orientation
        )
    }

    /**
     * first() throws if the nav host has no child fragments. Null comes back only when the host
     * fragment is not found.
     */
    private fun getCurrentFragment(): Fragment? {
        return supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
            ?.childFragmentManager?.fragments?.first()
    }

    /**
     * Read-modify-write of the whole settings object, so only navId changes.
     */
    private fun saveNavId(navId: Int) {
        mainRepository.getSettings().let { settings ->
            settings.navId = navId
            mainRepository.saveSettings(settings)
        }
    }

    /**
     * Correlation and divergence go fullscreen only in landscape, hiding system bars, the action
     * bar and the bottom nav. Any other tab or orientation restores the bars and drops the
     * visibility listener, so an earlier chart listener cannot fire there.
     */
    private fun configureActionBarsVisibility(navId: Int, orientation: Int) {
        when {
            navId == R.id.nav_correlation || navId == R.id.nav_divergence -> {
                when (orientation) {
                    Configuration.ORIENTATION_LANDSCAPE -> {
                        window.decorView.run {
                            systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
                            setOnSystemUiVisibilityChangeListener {
                                // When the system bars come back, for example after a swipe, the
                                // app bars return and the current chart's tools are hidden.
                                if (it == View.SYSTEM_UI_FLAG_VISIBLE) {
                                    toggleNavBarsVisibility(true)
                                    when (val d = getCurrentFragment()) {
                                        is DivergenceFragment -> d.toggleChartToolsVisibility(false)
                                        is CorrelationFragment -> d.toggleChartToolsVisibility(
                                            false
                                        )
                                        else -> {}
                                    }
                                }
                            }
                        }
                        toggleNavBarsVisibility(false)
                    }
                    else -> {
                        window.decorView.run {
                            systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
                            setOnSystemUiVisibilityChangeListener(null)
                        }
                        toggleNavBarsVisibility(true)
                    }
                }
            }
            else -> {
                window.decorView.run {
                    systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
                    setOnSystemUiVisibilityChangeListener(null)
                }
                toggleNavBarsVisibility(true)
            }
        }
    }

    override fun onDivChartClick() {
        onChartClick()
    }

    override fun onCorChartClick() {
        onChartClick()
    }

    private fun onChartClick() {
        // A chart tap re-enters fullscreen only in landscape while the bars are showing. In
        // portrait, or when already fullscreen, it does nothing.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE &&
            window.decorView.systemUiVisibility == View.SYSTEM_UI_FLAG_VISIBLE
        ) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
            toggleNavBarsVisibility(false)
        }
    }

    private fun toggleNavBarsVisibility(show: Boolean) {
        if (show) {
            supportActionBar?.show()
            binding.bottomNavView.visibility = View.VISIBLE
        } else {
            supportActionBar?.hide()
            binding.bottomNavView.visibility = View.GONE
        }
    }

    override fun onBackPressed() {
        // After the back stack pops, the selected item reflects the new destination, so it is
        // saved and the bars are reconfigured from it.
        super.onBackPressed()
        binding.bottomNavView.selectedItemId.let {
            saveNavId(it)
            configureActionBarsVisibility(
                it, resources.configuration.orientation,
            )
        }
    }

    /**
     * Called by the alerts screen when editing ends, with the destination to open.
     */
    override fun onFinishEdit(id: Int) {
        navController.navigate(id)
    }

    @Suppress("DEPRECATION")
    private fun checkVersion(): Int {
        return mainRepository.getAndUpdateVersionCode(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageManager.getPackageInfo(packageName, 0).longVersionCode.toInt()
            } else {
                packageManager.getPackageInfo(packageName, 0).versionCode
            }
        )
    }

    private fun showDisclaimer() {
        // The first dialog cannot be cancelled. Declining asks for confirmation: OK closes the
        // task, and Cancel reopens this dialog. Only accepting stores the disclaimer flag.
        MaterialAlertDialogBuilder(this).setTitle(R.string.title_disclaimer)
            .setMessage(R.string.text_disclaimer).setCancelable(false)
            .setPositiveButton(R.string.action_accept) { _, _ ->
                mainRepository.putDisclaimer()
            }.setNegativeButton(R.string.action_decline) { _, _ ->
                MaterialAlertDialogBuilder(this).setMessage(R.string.prompt_disclaimer_decline)
                    .setPositiveButton(R.string.action_ok) { _, _ ->
                        finishAndRemoveTask()
                    }.setNegativeButton(R.string.action_cancel) { _, _ ->
                        showDisclaimer()
                    }.create().show()
            }.create().show()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_menu, menu)
        this.menu = menu
        return true
    }

    /**
     * Runs whenever the menu is prepared, so the remove-ads item follows the current ads flag.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        prepareAdsMenuItem()
        return super.onPrepareOptionsMenu(menu)
    }

    private fun prepareAdsMenuItem() {
        menu?.findItem(R.id.action_remove_ads)?.let {
            // The item is visible only while ads are enabled.
            it.isVisible = adsManager.adsEnabled
        }
    }

    private fun toggleAdsElements() {
        binding.adView.visibility = if (adsManager.adsEnabled) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Opens the reward dialog but still returns the superclass result.
            R.id.action_remove_ads -> adsManager.showRewardDialog()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSupportNavigateUp(): Boolean {
        // Pops within the nav graph first; super runs only when that fails.
        val navigated = navController.navigateUp(appBarConfiguration)
        return navigated || super.onSupportNavigateUp()
    }

    companion object {
        /**
         * Intent extra keys: EXTRA_TAG picks the starting tab, and EXTRA_NOTIFICATION is forwarded
         * to a chart tab.
         */
        const val EXTRA_NOTIFICATION = "notification"
        const val EXTRA_TAG = "tag"
    }
}
