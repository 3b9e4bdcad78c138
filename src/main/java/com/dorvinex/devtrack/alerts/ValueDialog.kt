/*
 * Shows a dialog for entering one number for an alert. newInstance packs an optional starting
 * value and an AlertType index into the arguments. onCreateDialog reads them to prefill the field
 * and choose the title. On OK, the parsed number goes to the host activity, but only if that
 * activity implements ValueDialogListener.
 */
package com.dorvinex.devtrack.alerts

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dorvinex.devtrack.R
import com.dorvinex.devtrack.alerts.EditAlertActivity.Companion.AlertType
import com.dorvinex.devtrack.databinding.DialogValueBinding
import com.dorvinex.devtrack.utils.toPlainString

/** Asks for an alert's value and hands it to the activity. */
class ValueDialog : DialogFragment() {

    interface ValueDialogListener {
        fun onValueDialogPositiveClick(value: Double)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val binding = DialogValueBinding.inflate(LayoutInflater.from(requireContext()))
        // A null value from newInstance stores no key, so the field starts empty rather than
        // showing 0.
        if (args.containsKey(ARG_VALUE)) {
            // Trailing zeros are dropped, so 5.0 prefills as "5" and 0.25 as "0.25".
            binding.valueEditText.setText(args.getDouble(ARG_VALUE).toPlainString())
        }
        return MaterialAlertDialogBuilder(requireContext())
            .setTitle(AlertType.values()[args.getInt(ARG_TYPE)].value)
            .setView(binding.root)
            .setPositiveButton(R.string.action_ok) { _, _ ->
                binding.valueEditText.text.toString().toDoubleOrNull()?.let {
                    (activity as? ValueDialogListener)?.onValueDialogPositiveClick(it)
                }
            }
            .setNegativeButton(R.string.action_cancel, null)
            .create()
    }

    companion object {
        private const val ARG_VALUE = "value"
        private const val ARG_TYPE = "type"

        fun newInstance(value: Double?, type: Int) = ValueDialog().apply {
            arguments = bundleOf(ARG_TYPE to type).apply { value?.let { putDouble(ARG_VALUE, it) } }
        }
    }
}
