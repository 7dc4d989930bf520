package com.brinevan.yola

import java.util.UUID
import kotlinx.serialization.Serializable

/**
 * A saved delivery address, described by a landmark, a house description and a contact phone
 * rather than a street address.
 */
@Serializable
data class DeliveryAddress(
    val id: String = UUID.randomUUID().toString(),
    val label: String = "",               // user-friendly name: "Home", "Sister's shop"
    val landmark: String = "",            // e.g. "Behind the green pharmacy near the bus stop"
    val houseDescription: String = "",    // e.g. "Blue gate, second floor, ring once"
    val phone: String = "",               // contact phone for this address
    val notes: String = "",               // anything else relevant
    val lat: Double? = null,
    val lng: Double? = null,
)
