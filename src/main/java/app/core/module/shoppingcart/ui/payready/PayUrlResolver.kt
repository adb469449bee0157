package app.core.module.shoppingcart.ui.payready

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import androidx.fragment.app.Fragment
import app.core.module.shoppingcart.host.ShoppingCartHost

/**
 * Picks who handles a link the pay pages open. The shop's own pages (http, https) stay in the page;
 * any other scheme belongs to another app (a bank's or a wallet's) and opens there.
 */
class PayUrlResolver {

    /** Handles one link instead of the page. */
    interface Handler {
        fun handlePageNavigationAction(activity: Activity?, fragment: Fragment, view: WebView, url: String)
    }

    /**
     * Null means the page loads url itself. A url without a scheme, such as a relative path, gets
     * a null scheme and stays in the page. Lowercasing lets "HTTPS" match.
     */
    fun resolve(host: ShoppingCartHost?, url: String, extras: Bundle?): Handler? {
        val scheme = Uri.parse(url).scheme?.lowercase()
        return if (scheme == null || scheme == "http" || scheme == "https") null else OtherAppHandler()
    }

    private class OtherAppHandler : Handler {
        override fun handlePageNavigationAction(activity: Activity?, fragment: Fragment, view: WebView, url: String) {
            // Hands the whole link to whichever app takes ACTION_VIEW for it.
            fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }
}
