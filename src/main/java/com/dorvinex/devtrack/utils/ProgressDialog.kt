package com.dorvinex.devtrack.utils

import android.app.Activity
import android.app.Dialog
import android.widget.ProgressBar

/** A dialog with a spinning progress bar, shown while billing is busy. */
class ProgressDialog(activity: Activity) : Dialog(activity) {
    init {
        setContentView(ProgressBar(activity))
    }
}
