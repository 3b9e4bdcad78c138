package com.dorvinex.devtrack.divergence

import androidx.fragment.app.Fragment

/**
 * Поставщик владельца хранилища вьюмодели для [DivergenceFragment]: сам фрагмент.
 */
class DivergenceFragmentOwnerProducer(
    private val fragment: Fragment
) : Function0<Fragment> {
    /**
     * Returns the same fragment on every call, so the view model is scoped to this fragment.
     */
    override fun invoke() = fragment
}
