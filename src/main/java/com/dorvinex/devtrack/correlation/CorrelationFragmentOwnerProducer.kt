/*
 * Returns the wrapped fragment on every call, so it can serve wherever an owner-producing function
 * is expected.
 */
package com.dorvinex.devtrack.correlation

import androidx.fragment.app.Fragment

class CorrelationFragmentOwnerProducer(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
