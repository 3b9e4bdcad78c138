/*
 * Holds one purchase's package name, product id, token and a mutable expiry time in milliseconds.
 */
package com.dorvinex.devtrack.billing

data class Purchase(
    val packageName: String,
    val productId: String,
    val purchaseToken: String,
    var expiryTimeMillis: Long
) {
    // Not part of equals/hashCode/toString/copy.
    var new: Boolean = false
}
