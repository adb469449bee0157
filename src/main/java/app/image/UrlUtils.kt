@file:JvmName("UrlUtils")

package app.image

import app.util.StringUtils
import app.shop.base.config.AppConfig
import java.net.MalformedURLException
import java.net.URL
import java.io.UnsupportedEncodingException

/**
 * A null receiver gives false even when other is also null.
 */
fun equalsIgnoreCase(str: String?, other: String?): Boolean {
    return str?.equals(other, ignoreCase = true) ?: false
}

fun isPromoUrl(url: String): Boolean {
    // Only http or https URLs on the primary or secondary host, with a path slash after the host,
    // match; hosts are escaped so dots match literally.
    val regex = "^(http://|https://)(${Regex.escape(AppConfig.instance.shopDomain)}|${Regex.escape(AppConfig.instance.serviceDomain)})/.*"
    return Regex(regex).matches(url)
}

// True when the URL points to one of the configured hosts.
fun isInternalUrl(rawUrlString: String): Boolean {
    var isInnerLink = false
    try {
        // The link is judged by the host it opens: percent-escapes are not decoded first, so an
        // encoded userinfo cannot pose as the host.
        val javaUrl = URL(StringUtils.normalizeUrl(rawUrlString))
        val host = javaUrl.host
        // Because && binds tighter than ||, the path check applies only to the secondary host
        // test.
        if (javaUrl.path != null && host != null && matchesHost(host, AppConfig.instance.serviceDomain) || host != null && matchesHost(
                host, StringUtils.normalizeUrl(AppConfig.instance.officialDomain)
            ) || host != null && matchesHost(host, AppConfig.instance.shopDomain) || host != null && AppConfig.instance.customDomain.isNotEmpty() && matchesHost(
                host, StringUtils.normalizeUrl(AppConfig.instance.customDomain)
            )
        ) {
            isInnerLink = true
        }
    } catch (e: MalformedURLException) {
        e.printStackTrace()
    } catch (e: UnsupportedEncodingException) {
        e.printStackTrace()
    }

    return isInnerLink
}

/**
 * An empty or null configured host never matches; otherwise the host matches exactly or as a
 * subdomain, ignoring case.
 */
private fun matchesHost(host: String, configured: String?): Boolean {
    if (configured.isNullOrEmpty()) return false
    return host.equals(configured, ignoreCase = true) || host.endsWith(".$configured", ignoreCase = true)
}

/**
 * Whether [code] is of the kind [prefix] names: it starts with the prefix, ignoring case.
 */
fun isCodeType(code: String?, prefix: String): Boolean = code?.startsWith(prefix, ignoreCase = true) ?: false

/**
 * Whether [url]'s path and query (not its scheme and host) start with [prefix], ignoring case:
 * "https://shop/Pay?k=1" starts with "/Pay?k=".
 */
fun startsWithIgnoreCase(url: String?, prefix: String): Boolean {
    val uri = try {
        java.net.URI(url ?: return false)
    } catch (e: java.net.URISyntaxException) {
        return false
    }
    val pathAndQuery = (uri.rawPath ?: "") + (uri.rawQuery?.let { "?$it" } ?: "")
    return pathAndQuery.startsWith(prefix, ignoreCase = true)
}
