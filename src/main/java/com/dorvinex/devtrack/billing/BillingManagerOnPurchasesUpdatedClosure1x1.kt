/*
 * Handles a batch of updated purchases. Each one in the PURCHASED state is parsed again from its
 * raw JSON into the app's own Purchase type and marked as new. It is then routed by product id to
 * one of the manager's three purchase events through queryPurchase.
 */
package com.dorvinex.devtrack.billing

import kotlinx.coroutines.CoroutineScope

// Converts purchased items to local purchases and forwards them to the matching event.
internal class BillingManagerOnPurchasesUpdatedClosure1x1(
    private val purchases: List<com.android.billingclient.api.Purchase>,
    private val manager: BillingManager
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Purchases in other states, such as pending, are skipped.
        purchases.forEach { purchase ->
            if (purchase.purchaseState == com.android.billingclient.api.Purchase.PurchaseState.PURCHASED) {

                val purchase = manager.gson.fromJson(purchase.originalJson, Purchase::class.java)
                purchase.new = true

                // Unknown product ids give null, so those purchases are dropped.
                val event = when (purchase.productId) {
                    BillingManager.Product.REMOVE_ADS.id -> manager._removeAdsSubPurchase
                    BillingManager.Product.REMOVE_ADS_FOREVER.id -> manager._removeAdsInAppPurchase
                    BillingManager.Product.ALERTS.id -> manager._alertsSubPurchase
                    else -> null
                }
                event?.run { manager.queryPurchase(event, purchase) }
            }
        }
    }
}
