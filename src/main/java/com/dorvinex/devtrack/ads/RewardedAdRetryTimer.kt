package com.dorvinex.devtrack.ads

import android.os.CountDownTimer

// Retries loading the rewarded ad once the countdown has elapsed
class RewardedAdRetryTimer internal constructor(
    private val manager: AdsManager,
    millisInFuture: Long
) : CountDownTimer(millisInFuture, 1000L) {

    /**
     * The timer ticks every second, but only the finish matters: loading is retried once.
     */
    override fun onFinish() {
        manager.tryLoadRewardedAd()
    }

    override fun onTick(millisUntilFinished: Long) {}
}
