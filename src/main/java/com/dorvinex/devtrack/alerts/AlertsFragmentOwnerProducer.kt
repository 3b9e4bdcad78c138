/*
 * Function object that returns the fragment it was built with.
 */
package com.dorvinex.devtrack.alerts

import androidx.fragment.app.Fragment

public class AlertsFragmentOwnerProducer(
    private val fragment: Fragment
) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
