/*
 * Returns the view model store of the owner the producer gives, calling the producer anew each
 * time.
 */
package com.dorvinex.devtrack.divergence

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Поставщик хранилища вьюмодели, взятого у владельца.
 */
class DivergenceViewModelStoreProducer(
    private val ownerProducer: () -> ViewModelStoreOwner
) : Function0<ViewModelStore> {
    override fun invoke() = ownerProducer().viewModelStore
}
