package com.dorvinex.devtrack.correlation

import androidx.fragment.app.Fragment

class CorrelationFragmentSpecialInlinedViewModelsDefaultClosure(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
