package com.dorvinex.devtrack.correlations

import androidx.fragment.app.Fragment

/** Producer for a fragment's owner. */
class CorrelationsFragmentOwnerProducer(private val fragment: Fragment) : () -> Fragment {
    /**
     * Always returns the fragment it was built with, unchanged.
     */
    override fun invoke(): Fragment = fragment
}
