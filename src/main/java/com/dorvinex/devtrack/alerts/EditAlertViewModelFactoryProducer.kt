/*
 * Supplies the activity's default view-model factory, read again on each invocation.
 */
package com.dorvinex.devtrack.alerts

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class EditAlertViewModelFactoryProducer(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory by { activity.defaultViewModelProviderFactory }
