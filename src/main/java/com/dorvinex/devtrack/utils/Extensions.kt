/*
 * Small shared helpers: debug logging under one tag, long toasts, one-shot LiveData observers, a
 * LiveData merging two sources, plain number text, and an after-change text callback. @JvmName is
 * needed because String.log and log(String) would compile to the same static signature, as would
 * Context.toast and toast(Context, String).
 */
package com.dorvinex.devtrack.utils

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.widget.EditText
import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import java.math.BigDecimal

fun log(message: String) {
    Log.d("DevTrack", message)
}

@JvmName("logThis")
fun String.log() = log(this)

@JvmName("toastThis")
fun Context.toast(message: String) = Toast.makeText(this, message, Toast.LENGTH_LONG).show()

fun toast(context: Context, message: String) = context.toast(message)

/** Delivers the next value to [observer] while [owner] is active, then stops observing. */
fun <T> LiveData<T>.observeOnce(owner: LifecycleOwner, observer: (T) -> Unit) {
    observe(owner, object : Observer<T> {
        override fun onChanged(value: T) {
            // The observer is removed before the callback runs, so it fires once even if the
            // callback throws or sets a new value.
            removeObserver(this)
            observer(value)
        }
    })
}

/** Delivers the next value of [liveData] to [observer], then stops observing. */
fun <T> observeOnce(liveData: LiveData<T>, observer: (T) -> Unit) {
    // Without a lifecycle, the observer stays registered until some value arrives.
    liveData.observeForever(object : Observer<T> {
        override fun onChanged(value: T) {
            liveData.removeObserver(this)
            observer(value)
        }
    })
}

/** A LiveData of [block] over the latest values of [a] and [b], updated when either changes. */
fun <A, B, R> combineWith(a: LiveData<A>, b: LiveData<B>, block: (A?, B?) -> R): LiveData<R> =
    MediatorLiveData<R>().apply {
        // Each source passes its new value with the other's current one, which is null until set;
        // for example, a = 2 arriving first gives block(2, null).
        addSource(a) { value = block(it, b.value) }
        addSource(b) { value = block(a.value, it) }
    }

/**
 * valueOf goes through Double.toString, so 2.50 gives "2.5", 100.0 gives "100" rather than "1E+2",
 * and NaN or infinity throws NumberFormatException.
 */
fun Double.toPlainString(): String = BigDecimal.valueOf(this).stripTrailingZeros().toPlainString()

fun EditText.afterTextChanged(afterTextChanged: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(editable: Editable?) {
            afterTextChanged.invoke(editable.toString())
        }
    })
}
