package com.dorvinex.devtrack.alerts

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

public class AlertsViewModelStoreProducer(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStore {
    /**
     * The store is read from the owner on each call, not captured.
     */
    override fun invoke(): ViewModelStore = ownerProducer().viewModelStore
}
