/*
 * Shows the subclass's view from `createContentView` in a dialog stretched to the screen's width
 * and pinned to its bottom edge. It calls `onSheetDismissed` after each dismissal.
 */
package com.torlanix.base.views.custom

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

/** A dialog fragment shown as a sheet along the bottom of the screen, with its content from the subclass. */
abstract class NyBottomSheetDialogFragment : DialogFragment() {

    abstract fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View

    abstract fun onSheetDismissed()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        createContentView(inflater, container, savedInstanceState)

    override fun onStart() {
        super.onStart()
        // The window is shaped in `onStart`, once the dialog exists; if the dialog or its window
        // is null, the layout is left as it is.
        dialog?.window?.run {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after `super`, so the fragment's own dismissal has already happened.
        onSheetDismissed()
    }
}
