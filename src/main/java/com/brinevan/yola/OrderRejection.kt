/*
 * Serializable rejection payload holding an error message and item strings, each defaulting to
 * empty.
 */
package com.brinevan.yola

import kotlinx.serialization.Serializable

@Serializable
data class OrderRejection(
    val error: String = "",
    val items: List<String> = emptyList(),
)
