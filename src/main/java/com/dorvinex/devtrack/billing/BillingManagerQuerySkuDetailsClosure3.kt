/*
 * Suspends on querySkuDetails with parameters the manager builds for one product, and returns the
 * SkuDetailsResult as received. The manager's billingClient must be non-null when this is invoked,
 * or the !! throws.
 */
package com.dorvinex.devtrack.billing

import com.android.billingclient.api.SkuDetailsResult
import com.android.billingclient.api.querySkuDetails
import kotlinx.coroutines.CoroutineScope

internal class BillingManagerQuerySkuDetailsClosure3(
    private val manager: BillingManager,
    private val product: BillingManager.Product
) : suspend (CoroutineScope) -> SkuDetailsResult {

    override suspend fun invoke(scope: CoroutineScope): SkuDetailsResult {
        return manager.billingClient!!.querySkuDetails(manager.buildSkuDetailsParams(product))
    }
}
