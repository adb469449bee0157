/*
 * Formats BigDecimal amounts as text, using the default locale's grouping and decimal symbols.
 */
package app.image

import java.math.BigDecimal
import java.text.DecimalFormat

fun formatPrice(point: BigDecimal): String {
    // Keeps up to 99 fraction digits and drops trailing zeros, so 1234.50 gives "1,234.5" and 1000
    // gives "1,000".
    val formatter = DecimalFormat("#,##0.#").apply { maximumFractionDigits = 99 }
    return formatter.format(point)
}

fun formatInteger(point: BigDecimal): String {
    // No grouping and no fraction digits; halves round to even, so 2.5 gives "2" and 3.5 gives
    // "4".
    return DecimalFormat("#").format(point)
}
