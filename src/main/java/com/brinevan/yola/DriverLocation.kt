/*
 * Holds lat, lng and updatedAt as Doubles, encodable with kotlinx.serialization.
 */
package com.brinevan.yola

import kotlinx.serialization.Serializable

@Serializable
data class DriverLocation(val lat: Double, val lng: Double, val updatedAt: Double)
