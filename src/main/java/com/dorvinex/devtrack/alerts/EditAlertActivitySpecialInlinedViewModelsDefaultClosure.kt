package com.dorvinex.devtrack.alerts

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class EditAlertActivitySpecialInlinedViewModelsDefaultClosure(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory by { activity.defaultViewModelProviderFactory }
