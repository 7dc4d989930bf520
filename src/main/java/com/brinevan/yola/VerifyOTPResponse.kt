package com.brinevan.yola

import kotlinx.serialization.Serializable

/** A verified code's session: the bearer token and the signed-in user. */
@Serializable
data class VerifyOTPResponse(val token: String, val user: WireUser)

/** The user as the backend knows it; a new phone has no displayName yet. */
@Serializable
data class WireUser(
    val id: String,
    val phone: String = "",
    val displayName: String? = null,
    val email: String? = null,
    val gender: String? = null,
    val credit: Double? = null,
)
