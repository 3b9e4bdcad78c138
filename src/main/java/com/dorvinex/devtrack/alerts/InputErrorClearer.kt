/*
 * Clears a text field's error once non-blank text arrives; blank text, or a field with no error,
 * is left unchanged.
 */
package com.dorvinex.devtrack.alerts

import com.google.android.material.textfield.TextInputLayout

internal class InputErrorClearer(private val layout: TextInputLayout) : (String) -> Unit by {
    when {
        !layout.isErrorEnabled || it.isBlank() -> {
            // NOP
        }
        else -> {
            layout.isErrorEnabled = false
        }
    }
}
