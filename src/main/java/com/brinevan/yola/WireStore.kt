/*
 * Describes a store decoded by kotlinx.serialization, where every field but id has a default so
 * absent keys still decode; getters turn nullable fields into display values with fallbacks.
 */
package com.brinevan.yola

import java.util.Calendar
import java.util.Locale
import kotlinx.serialization.Serializable

@Serializable
data class WireStore(
    val id: String,
    val name: String = "",
    val category: String = "",
    val landmark: String = "",
    val rating: Double = 0.0,
    val deliveryFee: Double = 0.0,
    val phone: String = "",
    val emoji: String? = null,
    val imageName: String? = null,
    val bannerImageName: String? = null,
    val openingHour: Int? = null,
    val closingHour: Int? = null,
    val menuCategories: List<String>? = null,
    val products: List<WireProduct>? = null
) {
    val emojiOrDefault: String get() = emoji ?: "🍽️"
    val productList: List<WireProduct> get() = products ?: emptyList()
    val categories: List<String> get() = menuCategories ?: emptyList()
    val isOpen: Boolean get() {
        val open = openingHour ?: 8
        val close = closingHour ?: 23
        val now = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        // Hours past midnight wrap: with open 22 and close 2, hours 23 and 1 count as open but 12
        // does not; equal hours give an empty range, so the store is closed all day.
        return if (open <= close) now in open until close else now >= open || now < close
    }
    /**
     * Uses the same 8 and 23 fallbacks as isOpen, so the label and the status agree.
     */
    val hoursLabel: String get() = String.format(Locale.US, "%02d:00 - %02d:00", openingHour ?: 8, closingHour ?: 23)
    val deliveryEstimate: String get() = when(category) {
        "sweets" -> "20-35 دقيقة"
        "grocery" -> "15-25 دقيقة"
        "services" -> "حسب الخدمة"
        else -> "25-40 دقيقة"
    }
}
