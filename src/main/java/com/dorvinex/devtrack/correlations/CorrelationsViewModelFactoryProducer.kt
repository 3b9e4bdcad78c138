/*
 * Resolves the view model factory at call time. The owner produced on each call is asked for its
 * default factory, and the fragment's default factory is used when that owner does not provide
 * one.
 */
package com.dorvinex.devtrack.correlations

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider

/** Producer for the default view model provider factory of an owner. */
class CorrelationsViewModelFactoryProducer(
        private val ownerProducer: () -> Any,
        private val fragment: Fragment) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        val owner = ownerProducer()
        return (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                ?: fragment.defaultViewModelProviderFactory
    }
}
