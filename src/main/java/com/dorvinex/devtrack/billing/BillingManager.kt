/*
 * Tracks ownership of the three `Product` entries and publishes each one as a `LiveEvent` of
 * `Result`. Activity lifecycle callbacks make each started `AppCompatActivity` the current
 * activity and the owner of a progress dialog, and they trigger `queryPurchases` while any stream
 * lacks a `Success`. `queryPurchases` builds the `BillingClient` lazily and connects under a
 * mutex. It then lists in-app and subscription purchases and hands each known product to
 * `queryPurchase`, which checks it through `BillingRepository`. An `Error` on any stream starts a
 * retry timer, and purchases made through `launchBillingFlow` come back via `onPurchasesUpdated`.
 */
package com.dorvinex.devtrack.billing

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.CountDownTimer
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode.BILLING_UNAVAILABLE
import com.android.billingclient.api.BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED
import com.android.billingclient.api.BillingClient.BillingResponseCode.OK
import com.android.billingclient.api.BillingClient.BillingResponseCode.USER_CANCELED
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PurchasesResult
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResult
import com.android.billingclient.api.Purchase as RawPurchase
import com.google.gson.Gson
import com.hadilq.liveevent.LiveEvent
import com.dorvinex.devtrack.App
import com.dorvinex.devtrack.utils.ProgressDialog
import com.dorvinex.devtrack.utils.Result
import com.dorvinex.devtrack.utils.log
import com.dorvinex.devtrack.utils.toast
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

@Singleton
class BillingManager @Inject constructor(
    internal val gson: Gson,
    private val billingRepository: BillingRepository,
    @ApplicationContext private val context: Context,
) : PurchasesUpdatedListener, Application.ActivityLifecycleCallbacks, DialogInterface.OnDismissListener {

    companion object {
        /**
         * Seconds `startRetryTimer` waits after an `Error` result before calling `queryPurchases`
         * again.
         */
        private const val RETRY_TIMER = 60L
    }

    /**
     * Set in `onActivityStarted` and never cleared. While it is null, `build` creates no client
     * and `queryPurchases` launches nothing, because both go through this activity.
     */
    private var mActivity: Activity? = null
    /**
     * Created by `build()` on first use, then reused for every connect, query and billing flow.
     */
    internal var billingClient: BillingClient? = null

    /**
     * Makes concurrent callers of `connect` take turns on the shared client.
     */
    private val billingConnectionMutex = Mutex()
    private var retryTimer: CountDownTimer? = null

    /**
     * Stream values: `null` means reset or not yet known, `Success(null)` means not owned or
     * expired, `Success(purchase)` means verified ownership, and `Error` means the query failed.
     */
    internal val _removeAdsSubPurchase = LiveEvent<Result<Purchase?>>()
    val removeAdsSubPurchase: LiveData<Result<Purchase?>>
        get() = _removeAdsSubPurchase

    internal val _removeAdsInAppPurchase = LiveEvent<Result<Purchase?>>()
    val removeAdsInAppPurchase: LiveData<Result<Purchase?>>
        get() = _removeAdsInAppPurchase

    internal val _alertsSubPurchase = LiveEvent<Result<Purchase?>>()
    val alertsSubPurchase: LiveData<Result<Purchase?>>
        get() = _alertsSubPurchase

    /**
     * Cancelled in `onDismiss`, so the job is tied to the progress dialog's lifetime.
     */
    var job: Job? = null
    private var progressDialog: ProgressDialog? = null

    /**
     * The `App` cast assumes the injected application context is that class. The `observeForever`
     * calls are never removed, which matches this object's singleton scope.
     */
    init {
        (context as App).registerActivityLifecycleCallbacks(this)
        removeAdsSubPurchase.observeForever { initRetryTimer(it) }
        removeAdsInAppPurchase.observeForever { initRetryTimer(it) }
        alertsSubPurchase.observeForever { initRetryTimer(it) }
    }

    private fun initRetryTimer(result: Result<*>?) {
        if (result is Result.Error) {
            startRetryTimer()
        }
    }

    /**
     * Posting `null` first drops any earlier `Success`, so the `!is Result.Success` guards below
     * allow re-verification.
     */
    fun queryRemoveAdsPurchase() {
        _removeAdsSubPurchase.postValue(null)
        _removeAdsInAppPurchase.postValue(null)
        queryPurchases()
    }

    fun queryAlertsSubPurchase() {
        _alertsSubPurchase.postValue(null)
        queryPurchases()
    }

    /**
     * Runs for every dismissal of the current progress dialog, whether from a user or from code.
     */
    override fun onDismiss(dialogInterface: DialogInterface) {
        job?.cancel()
    }

    private suspend fun connect(billingClient: BillingClient):
            BillingResult = billingConnectionMutex.withLock {
        // The connection work runs on the IO dispatcher while the mutex is held.
        withContext(IO, BillingManagerConnectClosure2x1(billingClient))
    }

    private fun queryPurchases() {
        (mActivity as? LifecycleOwner)?.run {
            lifecycleScope.launch {

                if (billingClient == null) {
                    build()
                }

                val billingResult = connect(billingClient!!)

                // `BILLING_UNAVAILABLE` is treated as "nothing owned" with only a log entry. Every
                // other failure posts an `Error`, which also starts the retry timer.
                if (billingResult.responseCode != OK) {
                    // Billing is unavailable here, so report that nothing has been purchased
                    if (billingResult.responseCode == BILLING_UNAVAILABLE) {
                        val result = Result.Success(null)
                        _removeAdsSubPurchase.postValue(result)
                        _removeAdsInAppPurchase.postValue(result)
                        _alertsSubPurchase.postValue(result)
                        getConnectErrorMessage(billingResult).log()
                    } else {
                        val message = getConnectErrorMessage(billingResult)
                        val result = Result.Error(message)
                        // `post()` leaves a stream alone if it already holds a `Success`, so a
                        // failed reconnect never hides known ownership.
                        _removeAdsSubPurchase.post(result)
                        _removeAdsInAppPurchase.post(result)
                        _alertsSubPurchase.post(result)
                        logError(message)
                    }
                    return@launch
                }

                // `setOf` keeps insertion order, so in-app purchases are processed before
                // subscriptions.
                val skuTypes = setOf(BillingClient.SkuType.INAPP, BillingClient.SkuType.SUBS)

                skuTypes.forEach { skuType ->
                    val purchasesResult: PurchasesResult = withContext(
                        IO,
                        BillingManagerQueryPurchasesClosure1x2x1(this@BillingManager, skuType)
                    )

                    // A failure for one type errors only the streams of that type. For example, a
                    // `SUBS` failure leaves the in-app stream untouched.
                    if (purchasesResult.billingResult.responseCode != OK) {
                        val message = purchasesResult.billingResult.errorMessage(
                            "Failed to get $skuType purchases"
                        )

                        val result = Result.Error(message)

                        if (skuType == BillingClient.SkuType.SUBS) {
                            _removeAdsSubPurchase.post(result)
                            _alertsSubPurchase.post(result)
                        } else {
                            _removeAdsInAppPurchase.post(result)
                        }
                        logError(message)
                    } else {
                        var removeAdsSubFound = false
                        var removeAdsInAppFound = false
                        var alertsSubFound = false

                        purchasesResult.purchasesList.forEach {
                            // The raw JSON is re-read into the app's `Purchase` class, which
                            // carries `productId`, `packageName`, `purchaseToken` and a mutable
                            // `expiryTimeMillis`.
                            val purchase = gson.fromJson(it.originalJson, Purchase::class.java)
                            when (purchase.productId) {
                                Product.REMOVE_ADS.id -> {
                                    removeAdsSubFound = true
                                    // Products already verified are skipped. `queryPurchase`
                                    // suspends, so verifications run one after another inside this
                                    // loop.
                                    if (_removeAdsSubPurchase.value !is Result.Success) {
                                        queryPurchase(_removeAdsSubPurchase, purchase)
                                    }
                                }
                                Product.REMOVE_ADS_FOREVER.id -> {
                                    removeAdsInAppFound = true
                                    if (_removeAdsInAppPurchase.value !is Result.Success) {
                                        queryPurchase(_removeAdsInAppPurchase, purchase)
                                    }
                                }
                                Product.ALERTS.id -> {
                                    alertsSubFound = true
                                    if (_alertsSubPurchase.value !is Result.Success) {
                                        queryPurchase(_alertsSubPurchase, purchase)
                                    }
                                }
                            }
                        }
                        // Products missing from this type's list are reported as not owned. For
                        // example, if the `SUBS` list holds only "alerts", the ad-removal
                        // subscription stream gets `Success(null)` and alerts is verified.
                        val result = Result.Success(null)
                        if (skuType == BillingClient.SkuType.SUBS) {
                            if (!removeAdsSubFound) {
                                _removeAdsSubPurchase.postValue(result)
                            }
                            if (!alertsSubFound) {
                                _alertsSubPurchase.postValue(result)
                            }
                        } else {
                            if (!removeAdsInAppFound) {
                                _removeAdsInAppPurchase.postValue(result)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Registers this object as the purchase listener. Pending purchases are enabled on the client.
     */
    private fun build() {
        mActivity?.let {
            billingClient = BillingClient.newBuilder(it)
                .setListener(this)
                .enablePendingPurchases()
                .build()
        }
    }

    /**
     * Requests details for exactly one SKU, using the product's own type.
     */
    internal fun buildSkuDetailsParams(product: Product) = SkuDetailsParams.newBuilder()
        .setSkusList(listOf(product.id))
        .setType(product.type)
        .build()

    /**
     * Returns the first `SkuDetails` for `product`. With `billingFlow` set, the dialog is left
     * open and the purchase flow starts; `onPurchasesUpdated` or `queryPurchase` closes it later.
     * The `show`/`dismiss` flags let callers chain several queries under one dialog.
     */
    suspend fun querySkuDetails(
        product: Product,
        billingFlow: Boolean = false,
        showProgress: Boolean = true,
        dismissProgress: Boolean = true,
    ): Result<SkuDetails> {
        if (showProgress) {
            progressDialog?.show()
        }

        if (billingClient == null) {
            build()
        }

        val billingResult = connect(billingClient!!)

        // A failed connection is both logged and toasted via `logError`, and the caller gets an
        // `Error`.
        if (billingResult.responseCode != OK) {
            logError(getConnectErrorMessage(billingResult))
            if (dismissProgress) {
                progressDialog?.dismiss()
            }
            return Result.Error(billingResult.errorMessage())
        }

        val skuDetailsResult: SkuDetailsResult = withContext(
            IO,
            BillingManagerQuerySkuDetailsClosure3(this, product)
        )

        // An empty or null list counts as a failure even when the response code is `OK`.
        if (skuDetailsResult.billingResult.responseCode != OK
            || skuDetailsResult.skuDetailsList.isNullOrEmpty()
        ) {
            val message = skuDetailsResult.billingResult
                .errorMessage("Failed to get sku details")

            if (dismissProgress) {
                progressDialog?.dismiss()
            }
            return Result.Error(logError(message))
        }

        // The list was checked non-empty above, so `first()` has an element.
        val skuDetails = skuDetailsResult.skuDetailsList!!.first()

        if (billingFlow) {
            launchBillingFlow(skuDetails)
        } else if (dismissProgress) {
            progressDialog?.dismiss()
        }
        return Result.Success(skuDetails)
    }

    /**
     * Shows the dialog before launching. A failed launch logs the error and closes the dialog at
     * once. Otherwise the dialog stays open until the purchase callback.
     */
    fun launchBillingFlow(skuDetails: SkuDetails) {
        progressDialog?.show()
        val billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()
        // This is null when there is no activity or client; in that case nothing is logged or
        // dismissed.
        val result = mActivity?.let { billingClient?.launchBillingFlow(it, billingFlowParams) }
        if (result != null && result.responseCode != OK) {
            logError(result.errorMessage("Failed to launch billing flow"))
            progressDialog?.dismiss()
        }
    }

    /**
     * Receives results of flows started by `launchBillingFlow`.
     */
    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: List<RawPurchase>?
    ) {
        when {
            billingResult.responseCode == OK && purchases != null -> {
                (mActivity as? LifecycleOwner)?.run {
                    // Handling of new purchases runs in the current activity's `lifecycleScope`.
                    // If no activity is a `LifecycleOwner`, it is skipped.
                    lifecycleScope.launch(
                        block = BillingManagerOnPurchasesUpdatedClosure1x1(purchases, this@BillingManager)
                    )
                }
            }
            // If the product is already owned, the dialog closes and the streams are refreshed
            // from the owned-purchase lists.
            billingResult.responseCode == ITEM_ALREADY_OWNED -> {
                progressDialog?.dismiss()
                queryPurchases()
            }
            else -> {
                // A user cancellation closes the dialog without logging or a toast.
                if (billingResult.responseCode != USER_CANCELED) {
                    logError(billingResult.errorMessage("An unexpected purchase error occurred"))
                }
                progressDialog?.dismiss()
            }
        }
    }

    /**
     * Verifies one purchase through `BillingRepository` and posts the outcome to `liveEvent`. The
     * request body sends the id under "productId" for in-app products and under "subscriptionId"
     * for subscriptions.
     */
    internal suspend fun queryPurchase(liveEvent: LiveEvent<Result<Purchase?>>, purchase: Purchase) {
        val product = Product.values().find { product ->
            product.id == purchase.productId
        }
        // An id not found in `Product` gives a null product, so it is handled as a subscription.
        val inApp = product?.type == BillingClient.SkuType.INAPP
        val body = mutableMapOf(
            "packageName" to purchase.packageName,
            (if (inApp) "productId" else "subscriptionId") to purchase.productId,
            "token" to purchase.purchaseToken
        )

        when (val result = billingRepository.getPurchase(body)) {
            is Result.Success -> {
                liveEvent.postValue(
                    if (inApp) {
                        Result.Success(purchase)
                    } else {
                        // Subscriptions count only while their expiry is in the future. For
                        // example, an expiry 1000 ms before now posts `Success(null)`, while a
                        // future expiry is copied onto the purchase and posted with it.
                        val purchaseExpiryTimeMillis = result.data!!.expiryTimeMillis
                        if (purchaseExpiryTimeMillis > System.currentTimeMillis()) {
                            purchase.expiryTimeMillis = purchaseExpiryTimeMillis
                            Result.Success(purchase)
                        } else {
                            Result.Success(null)
                        }
                    }
                )
            }
            is Result.Error -> {
                liveEvent.postValue(result)
                logError(result.message)
            }
        }

        // Runs after both the success and error branches, so a verification that started a flow
        // always closes the dialog.
        progressDialog?.dismiss()
    }

    /**
     * Posts `result` only while the stream holds no `Success`. A `null` or `Error` value can
     * therefore be replaced, but verified ownership cannot.
     */
    private fun LiveEvent<Result<Purchase?>>.post(result: Result<Purchase?>) {
        if (value !is Result.Success) {
            postValue(result)
        }
    }

    /**
     * Formats "msg: debugMessage (code N)". For example, with "Failed", "x" and code 3 it gives
     * "Failed: x (code 3)", and with no `msg` it gives "x (code 3)".
     */
    private fun BillingResult.errorMessage(msg: String = ""): String {
        var message = if (msg.isNotEmpty()) "$msg: " else msg
        message += "$debugMessage (code $responseCode)"
        return message
    }

    private fun getConnectErrorMessage(billingResult: BillingResult) = billingResult.errorMessage(
        "Failed to connect billing client"
    )

    /**
     * Logs the message, shows it as a toast, and returns it so callers can wrap it in
     * `Result.Error`.
     */
    private fun logError(msg: String): String {
        msg.log()
        context.toast(msg)
        return msg
    }

    private fun startRetryTimer() {
        // Cancelling the old timer keeps only one pending retry, even when several streams report
        // errors at once.
        retryTimer?.cancel()

        val delayMillis = TimeUnit.SECONDS.toMillis(RETRY_TIMER)
        // The tick interval is 1 s, but `onTick` does nothing; only `onFinish` acts.
        retryTimer = object : CountDownTimer(delayMillis, 1000) {
            override fun onTick(millisUntilFinished: Long) {}

            override fun onFinish() {
                // Re-queries only if at least one stream is still not a `Success`.
                if (_removeAdsSubPurchase.value !is Result.Success
                    || _removeAdsInAppPurchase.value !is Result.Success
                    || _alertsSubPurchase.value !is Result.Success
                ) {
                    queryPurchases()
                }
            }
        }.start()
    }

    /**
     * Each started `AppCompatActivity` gets a fresh dialog bound to it and becomes the activity
     * used for billing. Other activities are ignored.
     */
    override fun onActivityStarted(activity: Activity) {
        if (activity is AppCompatActivity) {
            progressDialog = ProgressDialog(activity).apply {
                setOnDismissListener(this@BillingManager)
            }
            mActivity = activity
            if (_removeAdsSubPurchase.value !is Result.Success
                || _removeAdsInAppPurchase.value !is Result.Success
                || _alertsSubPurchase.value !is Result.Success
            ) {
                queryPurchases()
            }
        }
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    /**
     * `type` decides which purchase list a product appears in and which key `queryPurchase` sends.
     * `id` is matched against `productId`.
     */
    enum class Product(val type: String, val id: String) {
        REMOVE_ADS(BillingClient.SkuType.SUBS, "remove_ads"),
        REMOVE_ADS_FOREVER(BillingClient.SkuType.INAPP, "remove_ads_forever"),
        ALERTS(BillingClient.SkuType.SUBS, "alerts"),
    }
}
