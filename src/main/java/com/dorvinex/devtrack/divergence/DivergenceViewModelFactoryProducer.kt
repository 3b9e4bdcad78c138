/*
 * Supplies the factory lazily. The owner producer runs on every call, so the factory follows
 * whatever owner it returns at that moment.
 */
package com.dorvinex.devtrack.divergence

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Поставщик фабрики вьюмодели: фабрика владельца, если она есть, иначе фабрика фрагмента.
 */
class DivergenceViewModelFactoryProducer(
    private val ownerProducer: () -> ViewModelStoreOwner,
    private val fragment: Fragment
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory =
        (ownerProducer() as? HasDefaultViewModelProviderFactory)
            ?.defaultViewModelProviderFactory ?: fragment.defaultViewModelProviderFactory
}
