/*
 * Debounces text edits: each change trims the text, stores it in the shared textState ref and
 * starts a lifecycle-scoped coroutine that reports it to onChanged after delayMillis, but only if
 * no newer text has replaced it by then. Typing "ab" then "abc" within the delay reports only
 * "abc".
 */
package app.image

import android.text.Editable
import android.text.TextWatcher
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DelayedTextWatcher(
    private val textState: Ref.ObjectRef<String>,
    private val lifecycleOwner: LifecycleOwner,
    private val delayMillis: Long,
    private val onChanged: (String) -> Unit
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(
        s: CharSequence?,
        start: Int,
        before: Int,
        count: Int
    ) {
        val input = s?.toString()?.trim() ?: ""
        // Because the text is trimmed first, edits that only add or remove outer whitespace start
        // no timer.
        if (input != textState.element) {
            textState.element = input
            // Report only if the text is still the same after the delay.
            lifecycleOwner.lifecycleScope.launch {
                delay(delayMillis)
                if (textState.element == input) {
                    onChanged(textState.element)
                }
            }
        }
    }

    override fun afterTextChanged(s: Editable?) = Unit
}
