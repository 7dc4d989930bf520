package com.brinevan.yola

import kotlinx.serialization.Serializable

/** One orderable product row of the catalog. */
@Serializable
data class WireProduct(
    // The mandatory product ID.
    val id: String,
    // Display strings are optional at the wire level; absent → "".
    val name: String = "",
    val desc: String = "",
    val price: Double = 0.0,
    // Rich content is optional.
    val emoji: String? = null,
    val imageName: String? = null,
    val category: String? = null,
    val isAvailable: Boolean = true,
    // Size variants; empty when the product has none.
    val sizes: List<WireSize> = emptyList(),
) {
    /**
     * Only a null emoji falls back to the default plate emoji; an empty or blank string is
     * returned unchanged, because the elvis operator tests for null alone, so the display may show
     * nothing when the wire sends "".
     */
    val emojiOrDefault: String get() = emoji ?: "🍽️"

    /** True iff this product has size variants. */
    val hasSizes: Boolean get() = sizes.isNotEmpty()

    /** The cheapest size price when sized, else the base price. */
    val minPrice: Double get() = sizes.minOfOrNull { it.price } ?: price

    /** Orderable now: the product flag AND, when sized, at least one
     *  available size. No sizes → the product flag alone. */
    val isOrderable: Boolean
        get() = isAvailable && (sizes.isEmpty() || sizes.any { it.available })

    /** The first available size, or null when none is available. */
    val firstAvailableSize: WireSize? get() = sizes.firstOrNull { it.available }

    /** A size-less copy for one size: price taken from the size, id and name
     *  suffixed with the size name. */
    fun sized(size: WireSize): WireProduct =
        copy(
            id = "$id#${size.name}",
            name = "$name (${size.name})",
            price = size.price,
            sizes = emptyList(),
        )
}
