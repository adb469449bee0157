package com.torlanix.base.views.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment

/**
 * A message dialog from its arguments: "title", "message", "cancelable", "positiveButtonText" and
 * "negativeButtonText"; a button shows when it has a text, and runs its listener.
 */
open class AlertDialogFragment : DialogFragment() {
    var positiveClickListener: DialogInterface.OnClickListener? = null
    var negativeClickListener: DialogInterface.OnClickListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Without arguments every key reads as missing, so the dialog has no title, message or
        // buttons and is cancelable.
        val args = arguments ?: Bundle()
        isCancelable = args.getBoolean("cancelable", true)
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(args.getString("title"))
            .setMessage(args.getString("message"))
        // A button is added only when its text is given. A null listener still lets the click
        // close the dialog.
        args.getString("positiveButtonText")?.let { builder.setPositiveButton(it, positiveClickListener) }
        args.getString("negativeButtonText")?.let { builder.setNegativeButton(it, negativeClickListener) }
        return builder.create()
    }
}
