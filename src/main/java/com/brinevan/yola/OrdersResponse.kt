/*
 * Serializable wrapper for an order list; a missing orders field decodes as empty.
 */
package com.brinevan.yola

import kotlinx.serialization.Serializable

@Serializable
data class OrdersResponse(
    val orders: List<WireOrder> = emptyList(),
)
