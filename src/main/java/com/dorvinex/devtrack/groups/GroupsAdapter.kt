/*
 * Shows groups in a RecyclerView and records, on each Group object itself, which of its child ids
 * are selected. In multi mode a row's checkbox toggles between selecting all of a group's
 * childrenIds and none, then calls checkBoxClickListener. In single mode the checkbox is hidden
 * and only row clicks reach itemClickListener. setValues must supply the list before setValue,
 * selectAll or clearAll can act, and these refresh only the rows they change.
 */
package com.dorvinex.devtrack.groups

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.recyclerview.widget.RecyclerView
import com.dorvinex.devtrack.R
import com.dorvinex.devtrack.databinding.ActivityGroupsItemBinding
import com.dorvinex.devtrack.models.Group

// Check states used by TriStateCheckBox: 1 = checked, 0 = unchecked, -1 = indeterminate
internal class GroupsAdapter(private val isMulti: Boolean, private val itemClickListener: (Group) -> Unit, private val checkBoxClickListener: () -> Unit) :
    RecyclerView.Adapter<GroupsAdapter.ViewHolder>() {

    private var values: List<Group> = emptyList()

    inner class ViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
        private val binding = ActivityGroupsItemBinding.bind(view)
        fun bind(item: Group) {
            view.setOnClickListener { itemClickListener.invoke(item) }
            binding.checkBox.apply {
                if (isMulti) {
                    setOnClickListener {
                        binding.checkBox.toggleState()

                        // After toggleState, a result of 1 fills selectedIds with every child id;
                        // any other result empties them.
                        if (state == 1) {
                            selectItem(item)
                        } else {
                            clearItem(item)
                        }
                        checkBoxClickListener.invoke()
                    }
                    // State is read from the item on every bind because holders are recycled
                    // across rows.
                    state = item.checkState
                } else {
                    isGone = true
                }
            }
            binding.textView.text = item.name
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(R.layout.activity_groups_item, parent, false)
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(values[position])

    override fun getItemCount() = values.size

    internal fun setValues(values: List<Group>) {
        this.values = values
        notifyDataSetChanged()
    }

    /**
     * sids is a comma-separated id list: "3,7" gives selectedIds [3, 7] and checkState 1 only if
     * the group has exactly two children, otherwise -1. An empty string clears the group. An
     * unknown gid makes indexOfFirst return -1, which equals NO_POSITION, so nothing changes.
     */
    internal fun setValue(gid: Int, sids: String) {
        val i = values.indexOfFirst { it.id == gid }
        if (i != RecyclerView.NO_POSITION) {
            val group: Group = values[i]
            if (sids.isNotEmpty()) {
                group.selectedIds = (sids.split(",").map { it.toInt() })
                group.checkState = if (group.selectedIds.size == group.childrenIds.size) {
                    1
                } else {
                    -1
                }
            } else {
                clearItem(group)
            }
            notifyItemChanged(i)
        }
    }

    /**
     * Groups already at 1 are skipped, so only rows whose state changes are redrawn.
     */
    internal fun selectAll() {
        values.forEachIndexed { index, group ->
            if (group.checkState != 1) {
                selectItem(group)
                notifyItemChanged(index)
            }
        }
    }

    private fun selectItem(item: Group) {
        item.apply {
            checkState = 1
            selectedIds = childrenIds.toList()
        }
    }

    internal fun clearAll() {
        values.forEachIndexed { index, group ->
            if (group.checkState != 0) {
                clearItem(group)
                notifyItemChanged(index)
            }
        }
    }

    private fun clearItem(item: Group) {
        item.apply {
            checkState = 0
            selectedIds = emptyList()
        }
    }
}
