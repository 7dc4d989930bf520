package com.brinevan.yola

import kotlinx.serialization.Serializable

/** Wire form of a delivery address, as sent with an order and returned in it. */
@Serializable
data class WireAddress(
    val landmark: String = "",
    val houseDescription: String = "",
    val phone: String = "",
    val notes: String = "",
    val lat: Double? = null,
    val lng: Double? = null,
)
