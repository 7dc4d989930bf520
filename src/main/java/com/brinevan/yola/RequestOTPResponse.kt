/*
 * Decodes a reply with a success flag, defaulting to false, and an optional nullable code.
 */
package com.brinevan.yola

import kotlinx.serialization.Serializable

@Serializable
data class RequestOTPResponse(
    val ok: Boolean = false,
    val debugCode: String? = null
)
