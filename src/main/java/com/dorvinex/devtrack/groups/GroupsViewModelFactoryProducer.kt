/*
 * Hands the activity's default view model factory to a lazy view model lookup, reading it each
 * time it is invoked.
 */
package com.dorvinex.devtrack.groups

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

internal class GroupsViewModelFactoryProducer(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke() = activity.defaultViewModelProviderFactory
}
