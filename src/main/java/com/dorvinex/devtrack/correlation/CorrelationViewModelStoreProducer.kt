/*
 * Returns the view model store of the produced owner. An owner that is not a ViewModelStoreOwner
 * makes the cast throw a ClassCastException.
 */
package com.dorvinex.devtrack.correlation

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class CorrelationViewModelStoreProducer(private val ownerProducer: () -> Any) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore = (ownerProducer() as ViewModelStoreOwner).viewModelStore
}
