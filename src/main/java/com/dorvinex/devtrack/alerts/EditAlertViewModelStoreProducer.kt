/*
 * Supplies the activity's view-model store, read again on each invocation.
 */
package com.dorvinex.devtrack.alerts

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class EditAlertViewModelStoreProducer(private val activity: ComponentActivity) : () -> ViewModelStore by { activity.viewModelStore }
