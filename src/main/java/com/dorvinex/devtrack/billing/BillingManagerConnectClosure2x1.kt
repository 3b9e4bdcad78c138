/*
 * Wraps the billing client's callback-based connection setup as a suspend function object that
 * takes a coroutine scope, so a coroutine can wait for the setup result directly.
 */
package com.dorvinex.devtrack.billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

// Starts the billing connection and suspends until setup has finished.
internal class BillingManagerConnectClosure2x1(
    private val client: BillingClient
) : suspend (CoroutineScope) -> BillingResult {

    override suspend fun invoke(scope: CoroutineScope): BillingResult = suspendCoroutine { continuation ->
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // Returns whatever result the client reports, success or failure, so callers must
                // check the response code.
                continuation.resume(billingResult)
            }

            override fun onBillingServiceDisconnected() {
            }
        })
    }
}
