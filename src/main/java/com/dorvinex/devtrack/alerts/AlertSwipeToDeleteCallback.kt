/*
 * Swipe handler for the alerts list: a swiped row is removed from the fragment's adapter.
 */
package com.dorvinex.devtrack.alerts

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.dorvinex.devtrack.utils.SwipeToDeleteCallback

class AlertSwipeToDeleteCallback internal constructor(
    private val fragment: AlertsFragment, context: Context
) : SwipeToDeleteCallback(context) {
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // bindingAdapterPosition is the row's index within the adapter it is bound to.
        fragment.adapter.removeAt(viewHolder.bindingAdapterPosition)
    }
}
