package com.dorvinex.devtrack.utils

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox

/** A check box with a third state: 1 = checked, 0 = unchecked, -1 = partly checked (shown dimmed). */
class TriStateCheckBox @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatCheckBox(context, attrs) {

    var state: Int = 0
        set(value) {
            field = value
            isChecked = value != 0
            alpha = if (value == -1) 0.5f else 1f
        }

    /** Checks all when not all are checked, else clears. */
    fun toggleState() {
        state = if (state == 1) 0 else 1
    }
}
