/*
 * Reads query parameters from URL strings to pick a page type, a list of product tags and a
 * service type. Each function parses with android.net.Uri and falls back to null, an empty list or
 * ServiceType.Unknown when the parameter is missing or unmatched.
 */
package app.urlparse

import android.net.Uri
import app.shop.ws.display.ListMode as PageType
import app.shop.service.type.ServiceType
import com.torlanix.productfilter.data.SelectedItemTag
import com.torlanix.utils.SalePageProductTagsArgument
import java.util.Locale
import java.util.regex.Pattern

/**
 * 讀取 url 的 m 參數，對應到 PageType 的 b、l、s 其中之一，無對應時回傳 null。
 * @param url 網址
 * @return 回傳 PageType 代表 url 會對應到哪一個 type
 */
fun parsePageType(url: String): PageType? {
    val uri = Uri.parse(url)
    if (uri == null) return null

    val pageType = uri.getQueryParameter("m")

    // Only the enum names are lowercased, so the raw value must already be lowercase: m=B or a
    // missing m yields null.
    return when (pageType) {
        PageType.b.name.lowercase(Locale.getDefault()) -> {
            PageType.b
        }

        PageType.l.name.lowercase(Locale.getDefault()) -> {
            PageType.l
        }

        PageType.s.name.lowercase(Locale.getDefault()) -> {
            PageType.s
        }

        else -> null
    }
}

fun parseProductTags(salePageUrl: String?): SalePageProductTagsArgument {
    val uri = Uri.parse(salePageUrl)
    val tagsString = uri?.getQueryParameter("tags")

    return SalePageProductTagsArgument(
        tagsString?.split(",")?.mapNotNull {
            val matcher = Pattern.compile("(\\w+)::(\\w+)").matcher(it)
            if (matcher.find() && null != matcher.group(1) && null != matcher.group(2)) {
                SelectedItemTag(matcher.group(1) ?: "", matcher.group(2) ?: "")
            } else {
                null
            }
        } ?: emptyList()
    )
}

fun String?.parseServiceType(): ServiceType {
    // Lowercasing the whole URL makes the serviceType key match in any case, and its value reaches
    // ServiceType.fromValue in lowercase.
    val uri = Uri.parse(this?.lowercase(Locale.getDefault()))

    val serviceType = uri?.getQueryParameter("serviceType".lowercase(Locale.getDefault()))

    return ServiceType.fromValue(serviceType) ?: ServiceType.Unknown
}
