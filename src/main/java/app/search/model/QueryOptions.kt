/*
 * Holds the product query settings the user controls, keeping prices as the entered strings and
 * converting them on every read. maxPrice and minPrice divide the entered value by the base
 * currency's exchange rate only when that currency isn't the default, otherwise they just parse
 * it. Being a data class, copy() is shallow, so a copy shares the same payType and shippingType
 * sets.
 */
package app.search.model

import android.app.Application
import app.shop.base.config.AppConfig
import app.image.LocaleCurrencyHelper
import com.torlanix.salepagelist.SearchOrderType as SearchOrder
import com.torlanix.productfilter.data.SelectedItemTag
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * These are the options that the user control to query products.
 */
data class QueryOptions(
    val application: Application,
    var order: SearchOrder? = null,
    /**
     * The search category ID.
     */
    var shopCategoryId: Int? = null,
    var originalMinPrice: String? = null,
    var originalMaxPrice: String? = null,
    val payType: HashSet<String> = HashSet(),
    val shippingType: HashSet<String> = HashSet(),
    var scoreThreshold: Double? = null,
    var isNewSearch: Boolean? = null,
    var isPreciseSearch: Boolean = AppConfig.isPreciseSearchEnabled,
    var locationId: Int? = null,
    var selectedTags: List<SelectedItemTag> = emptyList(),
) {
    // The entered price, converted by the exchange rate when the base currency isn't the default one
    val maxPrice: Double?
        get() = originalMaxPrice?.let { rawPrice ->
            if (!LocaleCurrencyHelper.isBaseCurrencyDefault() && rawPrice.isNotEmpty()) {
                val exchangeRate = LocaleCurrencyHelper.getExchangeRate(LocaleCurrencyHelper.getBaseCurrency())
                // In this branch non-numeric text throws, whereas the else branch yields null.
                val price = BigDecimal.valueOf(rawPrice.toDouble())
                // The result keeps the input's scale: "120" becomes 120.0 (scale 1), and at rate 7
                // gives 17.1.
                price.divide(exchangeRate, RoundingMode.HALF_EVEN).toDouble()
            } else {
                // An empty string gives null, meaning no bound.
                rawPrice.toDoubleOrNull()
            }
        }

    val minPrice: Double?
        get() = originalMinPrice?.let { rawPrice ->
            if (!LocaleCurrencyHelper.isBaseCurrencyDefault() && rawPrice.isNotEmpty()) {
                val exchangeRate = LocaleCurrencyHelper.getExchangeRate(LocaleCurrencyHelper.getBaseCurrency())
                val price = BigDecimal.valueOf(rawPrice.toDouble())
                price.divide(exchangeRate, RoundingMode.HALF_EVEN).toDouble()
            } else {
                rawPrice.toDoubleOrNull()
            }
        }

    /**
     * Joined with ", " in HashSet iteration order; an empty set gives an empty string.
     */
    fun joinPayTypes(): String {
        return payType.joinToString()
    }

    fun joinShippingTypes(): String {
        return shippingType.joinToString()
    }
}
