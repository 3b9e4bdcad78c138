package com.dorvinex.devtrack.groups

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class GroupsActivitySpecialInlinedViewModelsDefaultClosure2(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke() = activity.viewModelStore
}
