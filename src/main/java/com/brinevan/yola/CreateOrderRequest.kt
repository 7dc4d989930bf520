/*
 * Carries the data for creating an order, serializable with kotlinx.serialization.
 */
package com.brinevan.yola

import kotlinx.serialization.Serializable

/**
 * Fields that default to null may be left out when decoding, and all the others are required.
 */
@Serializable
data class CreateOrderRequest(
    val title: String,
    val status: String,
    val total: Double,
    val deliveryFee: Double,
    val paymentMethod: String,
    val date: Double,
    val address: WireAddress? = null,
    val items: List<WireItem>,
    val customerUserId: String? = null,
    val storeId: String? = null,
    val promoCode: String? = null
)
