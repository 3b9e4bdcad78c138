/*
 * Manages the app's full-screen ads (rewarded, interstitial and app-open) and decides whether ads
 * are shown at all. At construction it combines the two remove-ads purchase results with a stored
 * reward expiry. Only when neither purchase exists and no reward time remains does it set
 * isAdsEnabled to true and start loading all three ad types. Load failures schedule 30-second
 * retry timers, and hideAds cancels those timers and, for time-limited removals, starts a
 * countdown that clears the reward and requeries purchases. Showing an ad needs the last started
 * AppCompatActivity, tracked through activity lifecycle callbacks, and app-open ads are triggered
 * by the process lifecycle's start event.
 */
package com.dorvinex.devtrack.ads

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.hadilq.liveevent.LiveEvent
import com.dorvinex.devtrack.App
import com.dorvinex.devtrack.MainRepository
import com.dorvinex.devtrack.R
import com.dorvinex.devtrack.billing.BillingManager
import com.dorvinex.devtrack.utils.Result
import com.dorvinex.devtrack.utils.combineWith
import com.dorvinex.devtrack.utils.log
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.launch

/**
 * Singleton, so one instance holds the loaded ads, timers and counters. It registers itself as
 * both a process-lifecycle observer and an activity-lifecycle callback and never unregisters.
 */
@Singleton
class AdsManager @Inject constructor(
    internal val adsRepository: AdsRepository,
    private val mainRepository: MainRepository,
    internal val billingManager: BillingManager,
    @ApplicationContext private val context: Context
) : DefaultLifecycleObserver, Application.ActivityLifecycleCallbacks {
    /**
     * Set to false in init and becomes true only in the combined purchase callback; adsEnabled
     * reads it with !!, which relies on that initial assignment.
     */
    private val _isAdsEnabled: MutableLiveData<Boolean> = MutableLiveData()
    val isAdsEnabled: LiveData<Boolean>
        get() = _isAdsEnabled

    /**
     * Latest rewarded-ad load outcome: Success(true) after a load, Error with a localized message
     * after a failure, or null once cleared.
     */
    private val _rewardedAdLoadResult = LiveEvent<Result<Boolean>>()
    val rewardedAdLoadResult
        get() = _rewardedAdLoadResult

    /**
     * 30 seconds, i.e. 30_000 ms, used by all three retry timers.
     */
    private val retryDelayMillis: Long = TimeUnit.SECONDS.toMillis(RETRY_TIMER)
    private var mActivity: Activity? = null
    /**
     * The cast requires the application context to be App; any other Context fails at
     * construction.
     */
    private val mApp: App = context as App
    /**
     * Each of these holds the latest retry timer for its ad type so hideAds can cancel it.
     */
    private var rewardedAdRetryTimer: CountDownTimer? = null
    private var intAdRetryTimer: CountDownTimer? = null
    private var appOpenAdRetryTimer: CountDownTimer? = null
    private val rewardedAdId = context.getString(R.string.rewarded_ad_unit_id)
    /**
     * Countdown for a time-limited ad removal, replaced on each startRewardTimer call.
     */
    private var timer: CountDownTimer? = null
    private var mRewardedAd: RewardedAd? = null
    /**
     * Guards loadRewardedAd against starting a second load while one is in flight.
     */
    private var rewardedAdIsLoading: Boolean = false
    /**
     * Interstitial triggers since the last dismissed interstitial; read from adsRepository in init
     * and saved on every change so it survives restarts.
     */
    private var intAdSkipCounter: Int
    private val intAdId = context.getString(R.string.interstitial_ad_unit_id)
    private var mAppOpenAd: AppOpenAd? = null
    private val appOpenAdId = context.getString(R.string.appopen_ad_unit_id)
    private var mIntAd: InterstitialAd? = null
    /**
     * One request object reused for every ad load.
     */
    val adRequest: AdRequest = AdRequest.Builder().build()
    val adsEnabled
        get() = isAdsEnabled.value!!

    companion object {
        private const val RETRY_TIMER = 30L
        private const val SKIP_COUNT = 5
        /**
         * 3600 s is 3_600_000 ms of ad-free time per earned reward.
         */
        const val REWARD_TIMER = 3600L //1 hour
    }

    init {
        mApp.registerActivityLifecycleCallbacks(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        // Set test devices
        val configuration = MobileAds.getRequestConfiguration().toBuilder()
            .setTestDeviceIds(
                arrayListOf("39686EC42914BEF7DA2E56C6F6837180", "5A2474E7EA48DF4C36BDE57AFF6877E8")
            ) //oppo, samsung
            .build()
        // Applied before initialize so the configuration is in place for the first requests.
        MobileAds.setRequestConfiguration(configuration)
        MobileAds.initialize(context) //initialize mobile ads

        // Ads stay off until the purchase check below decides, so nothing loads or shows before
        // then.
        _isAdsEnabled.value = false

        intAdSkipCounter = adsRepository.getSkipCount()
        // Runs when either purchase result changes but acts only when both are Success. A lifetime
        // in-app purchase wins over a subscription, which wins over a stored reward. The empty
        // observeForever keeps the combined source active so this lambda runs at all.
        combineWith(
            billingManager.removeAdsSubPurchase,
            billingManager.removeAdsInAppPurchase
        ) { subPurchase, inappPurchase ->
            if (subPurchase is Result.Success && inappPurchase is Result.Success) {
                if (inappPurchase.data != null) {
                    hideAds()
                } else if (subPurchase.data != null) {
                    // E.g. an expiry 2 hours ahead gives 7_200_000 ms of hidden ads; an expiry
                    // already past gives a negative value, which makes the countdown finish at
                    // once and trigger a requery.
                    val remainingReward = subPurchase.data.expiryTimeMillis - System.currentTimeMillis()
                    hideAds(remainingReward)
                } else {
                    //check if reward exists
                    val reward = adsRepository.getReward() - System.currentTimeMillis()
                    // getReward() is a stored expiry time in ms; a reward earned 30 minutes ago
                    // leaves 3_600_000 - 1_800_000 = 1_800_000 ms, so ads stay hidden that long.
                    if (reward > 0) {
                        hideAds(reward)
                    } else {
                        //enable ads
                        _isAdsEnabled.postValue(true)
                        // All three loads start only in this branch, i.e. once ads are enabled.
                        tryLoadRewardedAd()
                        tryLoadIntAd()
                        tryLoadAppOpenAd()
                    }
                }
            }
        }.observeForever { }
    }

    /**Rewarded Ad*/

    fun loadRewardedAd() {
        // Returns early if an ad is already loaded (result still Success) or a load is in flight;
        // cancelling the retry timer stops it from starting a second load when it fires.
        if (rewardedAdLoadResult.value is Result.Success || rewardedAdIsLoading) return
        rewardedAdRetryTimer?.cancel()
        tryLoadRewardedAd()
    }

    /**To be called from AdsManager and the Retry Timer*/
    internal fun tryLoadRewardedAd() {
        // Set before the asynchronous load and reset in both callbacks.
        rewardedAdIsLoading = true
        RewardedAd.load(context, rewardedAdId,
            adRequest,
            object : RewardedAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    val msg = errorMessage(adError, "Failed to load RewardedAd")
                    log(msg)
                    mRewardedAd = null
                    rewardedAdIsLoading = false
                    // Observers see the failure while a RewardedAdRetryTimer is started with this
                    // manager and the 30-second delay.
                    _rewardedAdLoadResult.value = Result.Error(context.getString(R.string.error_loading_reward))

                    //retry download after 30 sec
                    rewardedAdRetryTimer =
                        RewardedAdRetryTimer(this@AdsManager, retryDelayMillis).start()

                }

                override fun onAdLoaded(rewardedAd: RewardedAd) {
                    mRewardedAd = rewardedAd
                    rewardedAdIsLoading = false
                    // Observers learn the ad is ready; loadRewardedAd now returns early until the
                    // result is cleared.
                    _rewardedAdLoadResult.value = Result.Success(true)
                }
            })
    }

    fun showRewardDialog() {
        // Runs in the tracked activity's lifecycleScope, so the coroutine is cancelled with that
        // activity; the job is null if that activity is not a LifecycleOwner.
        val job = (mActivity as? LifecycleOwner)?.lifecycleScope?.launch {
            val activity = mActivity as? FragmentActivity
            val fragmentManager = activity?.supportFragmentManager ?: return@launch

            // Fetches the remove-forever product details for the dialog; on Error the dialog gets
            // null instead of the JSON.
            val result = billingManager.querySkuDetails(
                BillingManager.Product.REMOVE_ADS_FOREVER
            )
            val dialog = RewardDialog.newInstance(
                when (result) {
                    is Result.Success -> result.data.originalJson //we only need the json string
                    is Result.Error -> null
                }
            )
            dialog.show(fragmentManager, "RewardDialog")
        }
        // The job, possibly null, is handed to billingManager.
        billingManager.job = job
    }

    //clear the reward ad result
    fun clearRewardedAdLoadResult() {
        // Setting null removes the Success state so a later loadRewardedAd call is not skipped.
        _rewardedAdLoadResult.value = null
    }


    fun showRewardedAd() {
        // Nothing happens without a tracked activity or a loaded ad.
        mActivity?.let { activity ->
            mRewardedAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    val msg = errorMessage(adError, "Failed to show RewardedAd")
                    log(msg)
                }

                override fun onAdDismissedFullScreenContent() {
                    mRewardedAd = null
                    _rewardedAdLoadResult.value = null //clear
                    if (adsEnabled) tryLoadRewardedAd() //Don't load if ads were disabled by reward
                }
            }

            // The reward callback stores now + 3_600_000 ms as the expiry and hides ads for
            // 3_600_000 ms; the stored value lets init restore the remaining time after a restart.
            mRewardedAd?.show(activity) {
                val remainingReward = TimeUnit.SECONDS.toMillis(REWARD_TIMER)
                val reward = System.currentTimeMillis() + remainingReward
                adsRepository.saveReward(reward)
                hideAds(remainingReward)
            }
        }
    }

    /**Interstitial Ad*/
    internal fun tryLoadIntAd() {
        InterstitialAd.load(context, intAdId,
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    val msg = errorMessage(adError, "Failed to load InterstitialAd")
                    log(msg)

                    // Each failure schedules another attempt, so loading repeats every 30 s until
                    // one succeeds or hideAds cancels the latest timer.
                    mIntAd = null
                    //retry download after 30 sec
                    intAdRetryTimer = object : CountDownTimer(retryDelayMillis, 1000) {
                        override fun onTick(millisUntilFinished: Long) {}
                        override fun onFinish() {
                            tryLoadIntAd()
                        }
                    }.start()
                }

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    mIntAd = interstitialAd
                }
            })
    }

    fun showInterstitialAd() {
        // Counting happens only while ads are enabled.
        if (!adsEnabled) return
        //show int ad every 5 clicks
        intAdSkipCounter++
        adsRepository.saveSkipCount(intAdSkipCounter)
        // E.g. with a saved count of 3, the next call makes it 4 and returns, and the one after
        // makes it 5 and tries to show. The counter resets only when an interstitial is dismissed,
        // so until then every call reaches the show attempt.
        if (intAdSkipCounter < SKIP_COUNT) return

        mActivity?.let { activity ->
            mIntAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    val msg = errorMessage(adError, "Failed to show InterstitialAd")
                    log(msg)
                }

                override fun onAdDismissedFullScreenContent() {
                    // Reset and save the counter, then drop the used ad and load the next one,
                    // since an interstitial is shown once.
                    intAdSkipCounter = 0
                    adsRepository.saveSkipCount(intAdSkipCounter)
                    mIntAd = null
                    tryLoadIntAd()
                }
            }

            mIntAd?.show(activity)
        }
    }

    /**AppOpen Ad*/
    //This should happen only when app comes from background
    override fun onStart(owner: LifecycleOwner) {
        // Process-level ON_START arrives when the app's first activity starts, both at launch and
        // on return from the background.
        super.onStart(owner)
        if (!adsEnabled) return
        if (!mainRepository.checkDisclaimer()) return //don't show ad on terms screen
        showAppOpenAd()
    }

    private fun showAppOpenAd() {
        // Shows only if an activity is tracked and an app-open ad has loaded; a failed show leaves
        // the ad in place.
        mActivity?.let { activity ->
            mAppOpenAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    val msg = errorMessage(adError, "Failed to show AppOpenAd")
                    log(msg)
                }

                override fun onAdDismissedFullScreenContent() {
                    mAppOpenAd = null
                    tryLoadAppOpenAd()
                }
            }
            mAppOpenAd?.show(activity)
        }
    }

    fun tryLoadAppOpenAd() {
        // Requests a portrait app-open ad.
        AppOpenAd.load(
            mApp, appOpenAdId, adRequest, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(appOpenAd: AppOpenAd) {
                    mAppOpenAd = appOpenAd
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    val msg = errorMessage(adError, "Failed to load AppOpenAd")
                    log(msg)

                    //retry download after 30 sec
                    appOpenAdRetryTimer = object : CountDownTimer(retryDelayMillis, 1000) {
                        override fun onTick(millisUntilFinished: Long) {}
                        override fun onFinish() {
                            tryLoadAppOpenAd()
                        }
                    }.start()
                }
            })
    }


    private fun startRewardTimer(remainingReward: Long) {
        // Cancel the previous countdown so only one expiry timer runs.
        timer?.cancel()
        timer = object : CountDownTimer(remainingReward, 1000) {
            override fun onTick(millisUntilFinished: Long) {}

            // On expiry the stored reward is cleared and purchases are queried again; if that
            // updates the purchase results, the init callback re-evaluates and may enable ads.
            override fun onFinish() {
                adsRepository.saveReward(null) // Clear the reward
                billingManager.queryRemoveAdsPurchase() // Revalidate purchase status
            }
        }.start()
    }

    private fun hideAds(remainingReward: Long? = null) {
        // postValue delivers the change asynchronously on the main thread, so adsEnabled may still
        // read the old value briefly.
        _isAdsEnabled.postValue(false)
        rewardedAdRetryTimer?.cancel()
        intAdRetryTimer?.cancel()
        appOpenAdRetryTimer?.cancel()
        // Without a duration, as for a lifetime purchase, no timer starts and ads stay hidden.
        if (remainingReward != null) startRewardTimer(remainingReward)
    }

    private fun errorMessage(adError: AdError, msg: String): String {
        // Produces the given prefix followed by the SDK's message and numeric error code, for
        // logging.
        return "$msg: ${adError.message} (code ${adError.code})"
    }

    override fun onActivityStarted(activity: Activity) {
        // Only AppCompatActivity instances are tracked as the host for showing ads and the reward
        // dialog.
        if (activity is AppCompatActivity) {
            mActivity = activity
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivityDestroyed(activity: Activity) {
        // Clears only if the destroyed activity is the tracked one, so destroying another activity
        // keeps the current host.
        if (mActivity === activity) mActivity = null
    }
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
}
