/*
 * Groups the signed-in user, token, credit, favorites, addresses, notification flag, cart and
 * order ratings into one kotlinx.serialization value.
 */
package com.brinevan.yola

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so input missing a key decodes to that default; favorites are
 * sets, so duplicate ids collapse to one.
 */
@Serializable
internal data class PersistedState(
    val currentUser: AppUser? = null,
    val authToken: String? = null,
    val credit: Double = 0.0,
    val favoriteStoreIds: Set<String> = emptySet(),
    val favoriteProductIds: Set<String> = emptySet(),
    val savedAddresses: List<DeliveryAddress> = emptyList(),
    val notificationsEnabled: Boolean = true,
    val cart: List<CartItem> = emptyList(),
    val orderRatings: Map<String, Int> = emptyMap(),
)
