/*
 * Gets the view model store from the owner produced on each call. That owner must be a
 * ViewModelStoreOwner, or the cast throws a ClassCastException.
 */
package com.dorvinex.devtrack.correlations

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/** Producer for a store owner's [ViewModelStore]. */
class CorrelationsViewModelStoreProducer(
        private val ownerProducer: () -> Any) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore =
            (ownerProducer() as ViewModelStoreOwner).viewModelStore
}
