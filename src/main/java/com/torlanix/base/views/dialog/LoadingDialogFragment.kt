package com.torlanix.base.views.dialog

import android.app.Dialog
import android.os.Bundle
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/** A spinner that holds the screen while a call runs. */
class LoadingDialogFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Back and outside taps can't close it, so only dismiss ends it.
        isCancelable = false
        return AlertDialog.Builder(requireContext()).setView(ProgressBar(requireContext())).create()
    }

    /** A call may end after the screen has stopped, when only a dismissal with state loss may run. */
    override fun dismiss() = dismissAllowingStateLoss()
}
