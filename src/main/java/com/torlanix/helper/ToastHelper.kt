/*
 * Shows a short toast, and does nothing when the context is null.
 */
package com.torlanix.helper

import android.content.Context
import android.widget.Toast

object ToastHelper {
    @JvmStatic
    fun show(context: Context?, text: CharSequence) {
        context ?: return
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }
}
