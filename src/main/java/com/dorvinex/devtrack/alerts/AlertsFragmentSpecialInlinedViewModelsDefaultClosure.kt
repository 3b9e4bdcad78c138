package com.dorvinex.devtrack.alerts

import androidx.fragment.app.Fragment

public class AlertsFragmentSpecialInlinedViewModelsDefaultClosure(
    private val fragment: Fragment
) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
