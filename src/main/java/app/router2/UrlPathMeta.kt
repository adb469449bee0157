/*
 * Pairs a URL regex with a string resource id and a function that builds a Bundle from the match.
 * By default that function ignores the Matcher and returns an empty Bundle.
 */
package app.router2

import android.os.Bundle
import androidx.annotation.StringRes
import java.util.regex.Matcher

data class UrlPathMeta(
    val regex: Regex,
    @StringRes val stringId: Int,
    val process: (Matcher?) -> Bundle = EmptyBundleProcess
) {
    /**
     * Default value of [process]
     */
    private object EmptyBundleProcess : (Matcher?) -> Bundle {
        override fun invoke(matcher: Matcher?): Bundle {
            return Bundle()
        }
    }
}
