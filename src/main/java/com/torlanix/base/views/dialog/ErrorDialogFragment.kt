package com.torlanix.base.views.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle

/** An error from the arguments' "title" and "message", with an OK button that runs [onClickListener]. */
class ErrorDialogFragment : AlertDialogFragment() {
    /**
     * This is another name for the positive listener, which is the one the OK button calls.
     */
    var onClickListener: DialogInterface.OnClickListener?
        get() = positiveClickListener
        set(value) {
            positiveClickListener = value
        }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A new Bundle is kept as the arguments, so the text put there below reaches the parent's
        // onCreateDialog.
        val args = arguments ?: Bundle().also { arguments = it }
        if (args.getString("positiveButtonText") == null) args.putString("positiveButtonText", getString(android.R.string.ok))
        return super.onCreateDialog(savedInstanceState)
    }
}
