/*
 * Serializable cart line linking a product, its quantity and its store.
 */
package com.brinevan.yola

import kotlinx.serialization.Serializable

/** عنصر في السلة. */
@Serializable data class CartItem(val product: WireProduct, val quantity: Int, val storeId: String) {
    /**
     * Computed on each read: price 2.5 with quantity 3 gives 7.5.
     */
    val lineTotal: Double get() = product.price * quantity
}
