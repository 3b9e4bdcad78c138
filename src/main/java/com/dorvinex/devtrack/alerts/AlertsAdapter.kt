/*
 * Shows alerts in a RecyclerView, one row each with a formatted text line and an enable checkbox.
 * The owner loads the alert list, the asset and period lookups and the edit mode through
 * setValues, then changes single rows through updateAt, removeAt and append, which edit the shared
 * values list and send matching notifications. Each row looks up its symbols and period name from
 * those lists at bind time. Row clicks and checkbox toggles go back through the two constructor
 * callbacks.
 */
package com.dorvinex.devtrack.alerts

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.TooltipCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.dorvinex.devtrack.R
import com.dorvinex.devtrack.alerts.EditAlertActivity.Companion.AlertType
import com.dorvinex.devtrack.databinding.FragmentAlertsItemBinding
import com.dorvinex.devtrack.models.Alert
import com.dorvinex.devtrack.models.Asset
import com.dorvinex.devtrack.models.Period
import com.dorvinex.devtrack.utils.toPlainString

class AlertsAdapter(private val itemClickListener: (Alert) -> Unit,
                    private val checkBoxClickListener: (Alert) -> Unit) :
    RecyclerView.Adapter<AlertsAdapter.ViewHolder>() {

    /**
     * Controls whether rows and checkboxes accept input; takes effect at the next bind.
     */
    private var isEditMode = false
    private var assets: List<Asset> = emptyList()
    private var periods: List<Period> = emptyList()
    /**
     * Stores the caller's list itself, so edits made here and by the caller act on the same list.
     */
    internal var values: MutableList<Alert> = mutableListOf()
        private set

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.fragment_alerts_item, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = values[position]
        holder.bind(item)
    }

    override fun getItemCount(): Int = values.size

    internal fun setValues(isEditMode: Boolean, values: MutableList<Alert>, assets: List<Asset>, periods: List<Period>) {
        this.isEditMode = isEditMode
        this.values = values
        this.assets = assets
        this.periods = periods
        // A full refresh, since edit mode and lookups can change every visible row.
        this.notifyDataSetChanged()
    }

    fun updateAt(position: Int, alert: Alert) {
        values[position] = alert
        notifyItemChanged(position)
    }

    fun removeAt(position: Int) {
        values.removeAt(position)
        // Keeps each id equal to its index after the removal, e.g. removing index 1 from ids
        // 0,1,2,3 leaves 0,1,2, with the last two marked modified.
        for (i in position until itemCount) {
            values[i].id = i
            values[i].modified = true
        }
        notifyItemRemoved(position)
    }

    fun append(alert: Alert) {
        values.add(alert)
        // itemCount already counts the new alert, so itemCount - 1 is its index.
        notifyItemInserted(itemCount - 1)
    }

    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        private val binding = FragmentAlertsItemBinding.bind(view)
        fun bind(item: Alert) {
            with(binding) {
                // Listeners are set again on every bind because holders are reused, and each
                // lambda captures the current item.
                view.setOnClickListener { itemClickListener(item) }
                view.isEnabled = isEditMode

                checkBox.isEnabled = isEditMode
                checkBox.setOnClickListener {
                    // The new check state is written into the alert before the callback sees it.
                    item.enabled = checkBox.isChecked
                    checkBoxClickListener(item)
                }
                // Setting isChecked from code does not fire the click listener, so binding reports
                // no change.
                checkBox.isChecked = item.enabled

                // An unknown asset id yields an empty symbol instead of an error.
                val symbol1 = assets.find { it.id == item.assetId }?.symbol ?: ""
                val symbol2 = assets.find { it.id == item.asset2Id }?.symbol ?: ""
                val operator = item.operator ?: ""
                val value = item.value?.toPlainString() ?: ""
                // Only correlation alerts show a period name; every other type uses the divergence
                // format.
                val text = if (item.type == AlertType.CORRELATION.ordinal) {
                    textView.context.getString(R.string.value_correlation_alert, symbol1, symbol2,
                        periods.find { it.id == item.periodId }?.name ?: "",
                        textView.context.getString(R.string.value_correlation_short),
                        operator, value)
                } else {
                    textView.context.getString(R.string.value_divergence_alert, symbol1, symbol2,
                        textView.context.getString(R.string.value_divergence_short),
                        operator, value)
                }

                textView.text = text
                // Clears any tooltip left from the alert this holder showed before.
                TooltipCompat.setTooltipText(view, null)
                // Show the full text as a tooltip when it does not fit into the text view
                if (ViewCompat.isLaidOut(textView) && !textView.isLayoutRequested) {
                    if (textView.measuredWidth < textView.paint.measureText(text))
                        TooltipCompat.setTooltipText(view, text)
                } else {
                    // Before layout the width is not valid yet, so the check waits for the next
                    // layout pass; the listener removes itself so it runs only once.
                    textView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                        override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                            v.removeOnLayoutChangeListener(this)
                            if (textView.measuredWidth < textView.paint.measureText(text))
                                TooltipCompat.setTooltipText(view, text)
                        }
                    })
                }
            }
        }
    }
}
