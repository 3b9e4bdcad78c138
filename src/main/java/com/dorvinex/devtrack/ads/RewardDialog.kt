/*
 * Shows a dialog that offers either watching a rewarded ad or buying ad removal. The view binding
 * is inflated in onCreateDialog, returned again by onCreateView and released in onDestroyView.
 * Purchase details arrive as SkuDetails JSON and are restored from saved state when present.
 * Without them, the purchase section is hidden. The watch button shows an ad that is already
 * loaded, or else observes one load result before it starts a load.
 */
package com.dorvinex.devtrack.ads

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible

import com.android.billingclient.api.SkuDetails
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dorvinex.devtrack.R
import com.dorvinex.devtrack.billing.BillingManager
import com.dorvinex.devtrack.databinding.DialogRewardBinding
import com.dorvinex.devtrack.utils.observeOnce
import com.dorvinex.devtrack.utils.Result

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

@AndroidEntryPoint
class RewardDialog : Hilt_RewardDialog() {

    private var _binding: DialogRewardBinding? = null
    /**
     * Throws if it is read before onCreateDialog inflates the binding or after onDestroyView
     * clears it.
     */
    private val binding get() = _binding!!

    @Inject
    lateinit var adsManager: AdsManager

    @Inject
    lateinit var billingManager: BillingManager

    private var skuDetails: SkuDetails? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val alertDialog = activity?.let {
            // The binding is created here so the builder can use its root as the dialog view, and
            // onCreateView returns that same root.
            _binding = DialogRewardBinding.inflate(it.layoutInflater)
            MaterialAlertDialogBuilder(it).apply {
                setView(binding.root)
            }.create()
        }
        return alertDialog ?: throw IllegalStateException("Activity cannot be null")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (savedInstanceState ?: arguments)?.let {
            it.getString(ARG_SKUDETAILS)?.let { json -> skuDetails = SkuDetails(json) }
        }
        with(binding) {
            watchTextView.text = getRewardPrompt()
            watchButton.setOnClickListener {
                // The button stays disabled while a load is pending and is enabled again only in
                // the error branch.
                watchButton.isEnabled = false
                progressBar.isVisible = true
                loadTextView.apply {
                    isVisible = true
                    text = getString(R.string.text_loading_reward)
                }
                with(adsManager) {
                    // An ad that is already loaded is shown at once, with no observer attached and
                    // no new load started.
                    if (rewardedAdLoadResult.value is Result.Success) {
                        showRewardedAd()
                        dismiss()
                        return@with
                    }
                    // The observer is attached before loadRewardedAd is called.
                    rewardedAdLoadResult.observeOnce(viewLifecycleOwner) {
                        when (it) {
                            is Result.Success -> {
                                showRewardedAd()
                                dismiss()
                            }

                            is Result.Error -> {
                                // On error the spinner is hidden but the load text stays visible,
                                // now showing the error message, so the user can retry.
                                watchButton.isEnabled = true
                                progressBar.isGone = true
                                loadTextView.text = it.message
                                clearRewardedAdLoadResult()
                            }
                        }
                    }
                    loadRewardedAd()
                }
            }
            skuDetails?.let {
                purchaseTextView.text = getString(R.string.prompt_remove_ads_forever, it.price)
                proceedButton.setOnClickListener { _ ->
                    billingManager.launchBillingFlow(it)
                    dismiss()
                }
            } ?: run {
                purchaseLayout.isGone = true
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        skuDetails?.let {
            // This key is the same one that newInstance uses, so onViewCreated reads saved state
            // and arguments alike.
            outState.putString(ARG_SKUDETAILS, it.originalJson)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    // Reward duration is one hour, expressed in seconds
    private fun getRewardPrompt(): String {
        // Integer division truncates. For example, 5400 seconds gives 1 with value_hour, and the
        // extra 30 minutes are dropped.
        val (count, unit) = AdsManager.REWARD_TIMER.let {
            when {
                it >= 86400L -> it / 86400L to if (it / 86400L == 1L) R.string.value_day else R.string.value_days
                it >= 3600L -> it / 3600L to if (it / 3600L == 1L) R.string.value_hour else R.string.value_hours
                // The minute branch always uses the plural unit, so 90 seconds gives 1 with
                // value_minutes.
                it >= 60L -> it / 60L to R.string.value_minutes
                else -> it to R.string.value_seconds
            }
        }
        return getString(R.string.prompt_remove_ads_reward, count, getString(unit))
    }

    companion object {
        const val TAG = "RewardDialog"
        private const val ARG_SKUDETAILS = "inapp_skudetails"
        /**
         * A null JSON leaves the argument bundle empty, which hides the purchase section.
         */
        fun newInstance(jsonSkuDetails: String?): RewardDialog {
            return RewardDialog().apply {
                arguments = bundleOf().apply {
                    jsonSkuDetails?.let { putString(ARG_SKUDETAILS, it) }
                }
            }
        }
    }
}
