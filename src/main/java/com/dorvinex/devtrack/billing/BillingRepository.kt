/*
 * Fetches a purchase from the web service using the given query parameters and passes the call
 * through request to get a Result of Purchase.
 */
package com.dorvinex.devtrack.billing

import com.dorvinex.devtrack.Webservice
import com.dorvinex.devtrack.utils.Result
import com.dorvinex.devtrack.utils.request
import javax.inject.Inject

class BillingRepository @Inject constructor(private val webservice: Webservice) {

    suspend fun getPurchase(query: Map<String, String>): Result<Purchase> {
        return request(webservice.getPurchase(query))
    }

}
