/*
 * Suspends on the billing client's queryPurchasesAsync for the given product type and returns its
 * PurchasesResult unchanged. The manager's billingClient must be set before this is invoked, or
 * the !! throws.
 */
package com.dorvinex.devtrack.billing

import com.android.billingclient.api.PurchasesResult
import com.android.billingclient.api.queryPurchasesAsync
import kotlinx.coroutines.CoroutineScope

internal class BillingManagerQueryPurchasesClosure1x2x1(
    private val manager: BillingManager,
    private val skyType: String
) : suspend (CoroutineScope) -> PurchasesResult {

    override suspend fun invoke(scope: CoroutineScope): PurchasesResult {
        return manager.billingClient!!.queryPurchasesAsync(skyType)
    }
}
