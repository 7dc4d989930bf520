/*
 * Serializable status message; driver name and phone fall back to null when absent.
 */
package com.brinevan.yola

import kotlinx.serialization.Serializable

@Serializable
data class StatusUpdate(val status: String, val driverName: String? = null, val driverPhone: String? = null)
