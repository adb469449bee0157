/*
 * Calls the URL parsers on plain URL strings and the promotion formatters with the Robolectric
 * application, with no server involved. parsePageType maps the m query value to a ListMode, and
 * gives null for a value of the wrong case or a missing parameter. parseProductTags turns a tags
 * list of group::tag pairs into tag ids in the given order. parseServiceType falls back to
 * ServiceType.Unknown for an unrecognised value.
 */
package app.urlparse

import app.promo.datetime.formatDateRange
import app.promo.points.formatPointPrice
import app.shop.service.type.ServiceType
import app.shop.ws.display.ListMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.math.BigDecimal
import java.util.Calendar

/**
 * The sale-page URL parsers and the promotion formatters.
 */
@RunWith(RobolectricTestRunner::class)
class UrlParserTest {

    @Test
    fun readsPageTypeTagsAndServiceType() {
        assertEquals(ListMode.l, parsePageType("https://shop.test/v2/salepage/list/3?m=l"))
        // "L" gives null, so the mode letter must match ListMode.l exactly.
        assertNull(parsePageType("https://shop.test/v2/salepage/list/3?m=L"))
        assertNull(parsePageType("https://shop.test/v2/salepage/list/3"))

        // "broken" has no :: separator and is dropped; the two well-formed pairs keep their order.
        val tags = parseProductTags("https://shop.test/list/3?tags=color::red,broken,size::m").tagIdList
        assertEquals(listOf("color" to "red", "size" to "m"), tags.map { it.itemGroupId to it.itemTagId })
        assertEquals(0, parseProductTags("https://shop.test/list/3").tagIdList.size)

        assertEquals(ServiceType.RetailStore, "https://shop.test/list?ServiceType=RetailStore".parseServiceType())
        assertEquals(ServiceType.Unknown, "https://shop.test/list?serviceType=moon".parseServiceType())
    }

    @Test
    fun formatsDateRangesAndPointPrices() {
        val context = RuntimeEnvironment.getApplication()
        val start = Calendar.getInstance().apply { set(2024, Calendar.JANUARY, 2, 9, 5) }.timeInMillis
        val end = Calendar.getInstance().apply { set(2024, Calendar.MARCH, 31, 23, 59) }.timeInMillis
        // Passing false gives dates only. With true, times are added and the label appears in
        // parentheses, as the next line shows.
        assertEquals("2024/01/02 ~ 2024/03/31", formatDateRange(context, start, end, "", false))
        assertEquals("2024/01/02 09:05 ~ 2024/03/31 23:59 (members)", formatDateRange(context, start, end, "members", true))

        // With 0 points only the cash part is shown, and trailing zeros go (120.50 gives
        // "NT$120.5"). With zero cash only the points are shown. With both, the points are grouped
        // (1200 gives "1,200") and " + " joins the cash.
        assertEquals("NT$120.5", formatPointPrice(0, "%s P", BigDecimal("120.50")))
        assertEquals("1200 P", formatPointPrice(1200, "%s P", BigDecimal.ZERO))
        assertEquals("1,200 P + NT$30", formatPointPrice(1200, "%s P", BigDecimal("30")))
    }
}
