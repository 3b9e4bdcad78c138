/*
 * Returns the activity's view model store each time a lazy view model lookup asks for it.
 */
package com.dorvinex.devtrack.groups

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class GroupsViewModelStoreProducer(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke() = activity.viewModelStore
}
