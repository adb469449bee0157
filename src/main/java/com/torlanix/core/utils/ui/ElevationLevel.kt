/*
 * Elevation steps in dp, applied to views in pixels.
 */
package com.torlanix.core.utils.ui

import android.view.View
import androidx.core.view.ViewCompat

/** The app's elevation steps, in dp. */
enum class ElevationLevel(val dp: Float) {
    LevelZero(0f),
    LevelOne(4f);

    companion object {
        @JvmStatic
        fun elevate(view: View, level: ElevationLevel) {
            // dp times screen density: LevelOne at density 2 gives 8 px.
            ViewCompat.setElevation(view, level.dp * view.resources.displayMetrics.density)
        }
    }
}
