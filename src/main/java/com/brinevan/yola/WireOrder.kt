package com.brinevan.yola

import kotlinx.serialization.Serializable

/**
 * Serializable wire form of an order, with its address and line items.
 */
@Serializable
data class WireOrder(
    val id: String,
    val title: String = "",
    val status: String = "pendingApproval",
    val total: Double = 0.0,
    val deliveryFee: Double? = null,
    val paymentMethod: String? = null,
    val date: Double = 0.0,
    val address: WireAddress? = null,
    val items: List<WireItem> = emptyList(),
    val driverName: String? = null,
    val driverPhone: String? = null,
    val driverPhotoUrl: String? = null,
    val deliveryCode: String? = null,
    val rating: Int? = null,
    val storeLat: Double? = null,
    val storeLng: Double? = null,
)
