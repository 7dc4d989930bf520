/*
 * Serializable user profile in which every field has a default value and only id and gender can be
 * null.
 */
package com.brinevan.yola

import kotlinx.serialization.Serializable

@Serializable
data class AppUser(
    val id: String? = null,
    val phone: String = "",
    val displayName: String = "",
    val email: String = "",
    val gender: String? = null,
    val avatar: String = ""
)
