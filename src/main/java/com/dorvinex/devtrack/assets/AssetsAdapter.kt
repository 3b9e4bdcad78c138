/*
 * Shows assets as rows with a description label, an optional check box and a tooltip. The owner
 * passes a list to setValues, and onBindViewHolder hands each Asset to ViewHolder.bind, which
 * wires the clicks and decides on the tooltip. Selection lives in each Asset's isChecked field,
 * which the click handlers, selectAll and clearAll change in place. Clicks report the changed
 * asset through itemClickListener; selectAll and clearAll do not.
 */
package com.dorvinex.devtrack.assets

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.TooltipCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.dorvinex.devtrack.R
import com.dorvinex.devtrack.databinding.ActivityAssetsItemBinding
import com.dorvinex.devtrack.models.Asset

/**
 * When isMulti is false the check box is hidden, yet a row click still toggles isChecked.
 */
class AssetsAdapter(private val isMulti: Boolean, private val itemClickListener: (Asset) -> Unit) :
    RecyclerView.Adapter<AssetsAdapter.ViewHolder>() {
    /**
     * Holds the caller's list itself, not a copy, so setting isChecked here changes the caller's
     * Asset objects.
     */
    private var values: List<Asset> = emptyList()

    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        private val binding = ActivityAssetsItemBinding.bind(view)

        fun bind(item: Asset) {
            // A row click flips isChecked and copies it to the check box, so both stay in step.
            view.setOnClickListener {
                item.isChecked = !item.isChecked
                binding.checkBox.isChecked = item.isChecked
                itemClickListener.invoke(item)
            }

            val checkBox = binding.checkBox
            if (isMulti) {
                // The check box has already toggled itself when this runs, so its new state is
                // copied into the asset.
                checkBox.setOnClickListener {
                    item.isChecked = checkBox.isChecked
                    itemClickListener.invoke(item)
                }
                checkBox.isChecked = item.isChecked
            } else {
                checkBox.visibility = View.GONE
            }

            val textView = binding.textView
            val string =
                textView.context.getString(
                    R.string.value_symbol_description, item.symbol, item.description
                )
            textView.text = string
            // Holders are reused, so a tooltip left from an earlier asset is cleared before
            // deciding again.
            TooltipCompat.setTooltipText(view, null)
            // Show the full description as a tooltip when the text doesn't fit
            if (ViewCompat.isLaidOut(textView) && !textView.isLayoutRequested) {
                // For example, a measuredWidth of 200 px and text 260 px wide gives a tooltip,
                // while text 150 px wide does not.
                if (textView.measuredWidth < textView.paint.measureText(string))
                    TooltipCompat.setTooltipText(view, item.description)
            } else {
                textView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // Removed on its first call so the width check runs once, after the view
                        // has a measured width.
                        v.removeOnLayoutChangeListener(this)
                        if (textView.measuredWidth < textView.paint.measureText(string))
                            TooltipCompat.setTooltipText(view, item.description)
                    }
                })
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.activity_assets_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(values[position])
    }

    override fun getItemCount(): Int = values.size

    internal fun setValues(values: List<Asset>) {
        this.values = values
        notifyDataSetChanged()
    }

    /**
     * Notifies only rows whose flag changes: with five assets and two checked, three rows are
     * redrawn.
     */
    internal fun selectAll() {
        values.forEachIndexed { index, asset ->
            if (!asset.isChecked) {
                asset.isChecked = true
                notifyItemChanged(index)
            }
        }
    }

    internal fun clearAll() {
        values.forEachIndexed { index, asset ->
            if (asset.isChecked) {
                asset.isChecked = false
                notifyItemChanged(index)
            }
        }
    }
}
