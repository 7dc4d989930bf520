/*
 * Plain unit tests, with no activity, of the wire models and helpers: store hours measured against
 * the current hour, product price, size and availability rules, Iraqi phone normalisation, and
 * order status labels and colours.
 */
package com.brinevan.yola

import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules of the wire models and helpers that the screens and the model rest on. */
class ModelRulesTest {
    private fun store(open: Int, close: Int) = WireStore("s", openingHour = open, closingHour = close)

    @Test fun storeHoursWrapPastMidnightAndEqualHoursNeverOpen() {
        val now = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        // Worked example at 23:00: next is 0 and previous 22, so store(23, 0) and store(22, 0)
        // wrap and are open, while store(0, 23) and store(0, 22) run 0 until 23 or 22 and are
        // closed.
        val next = (now + 1) % 24
        val previous = (now + 23) % 24
        // Whatever the hour, one of each pair wraps past midnight.
        assertTrue(store(now, next).isOpen)
        assertTrue(store(previous, next).isOpen)
        assertFalse(store(next, now).isOpen)
        assertFalse(store(next, previous).isOpen)
        assertEquals(now >= 23 || now < 2, store(23, 2).isOpen)
        // Equal hours give an empty range, so the store is never open.
        assertFalse(store(now, now).isOpen)
        // A store with no hours given uses 8 to 23.
        assertEquals("08:00 - 23:00", WireStore("s").hoursLabel)
    }

    @Test fun productPricesAvailabilityAndSizes() {
        val small = WireSize("صغير", 7000.0)
        val large = WireSize("كبير", 13000.0, available = false)
        val pizza = WireProduct("p", "بيتزا", price = 9000.0, sizes = listOf(large, small))
        assertEquals(7000.0, pizza.minPrice, 0.0)
        // The large size is listed first but is unavailable, so the first available size is small.
        assertEquals(small, pizza.firstAvailableSize)
        assertTrue(pizza.isOrderable)
        assertFalse(pizza.copy(sizes = listOf(large)).isOrderable)
        assertFalse(pizza.copy(isAvailable = false).isOrderable)
        // A sized product appends the size to its id after # and to its name in parentheses, and
        // takes the size's price.
        assertEquals(WireProduct("p#صغير", "بيتزا (صغير)", price = 7000.0), pizza.sized(small))
        // With no sizes, minPrice falls back to the product's own price.
        assertEquals(9000.0, pizza.copy(sizes = emptyList()).minPrice, 0.0)
    }

    @Test fun iraqiPhonesHaveOneCanonicalForm() {
        // Spaces, dashes, a +964 or 00964 prefix, a leading 0 or none, and a space inside the
        // digits must all give the same +964 form.
        for (typed in listOf("07901234567", "0790 123 4567", "+964 790-123-4567", "00964 7901234567", "7901234567", "964790123456 7"))
            assertEquals(typed, "+9647901234567", normalizeIraqiPhoneCanonical(typed))
    }

    @Test fun orderStatusLabelsAndColours() {
        assertEquals("في انتظار المراجعة", OrderStatus.label(OrderStatus.PENDING))
        // An unknown status is labelled as pending rather than failing.
        assertEquals("في انتظار المراجعة", OrderStatus.label("somethingNew"))
        assertEquals("السائق في الطريق", OrderStatus.label(OrderStatus.ON_THE_WAY))
        assertEquals("تم التوصيل", OrderStatus.label(OrderStatus.DELIVERED))
        assertEquals("رفض المطعم الطلب", OrderStatus.label(OrderStatus.REJECTED))
        assertEquals(YolaColors.gray, OrderStatus.color(OrderStatus.PENDING))
        assertEquals(YolaColors.green, OrderStatus.color(OrderStatus.DELIVERED))
    }
}
