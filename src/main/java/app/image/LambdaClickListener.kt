/*
 * Runs onClick for each click the base class passes to onDebouncedClick; the first Long argument
 * is ignored.
 */
package app.image

import android.view.View

class LambdaClickListener(
    private val onClick: (View) -> Unit,
    @Suppress("UNUSED_PARAMETER") unused: Long,
    debounceTime: Long
) : DebouncedClickListener(debounceTime) {

    override fun onDebouncedClick(view: View) {
        onClick(view)
    }
}
