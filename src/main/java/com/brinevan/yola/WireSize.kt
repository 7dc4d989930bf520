package com.brinevan.yola

import kotlinx.serialization.Serializable

// ── Wire models ──
@Serializable
data class WireSize(
    val name: String = "",
    val price: Double = 0.0,
    val available: Boolean = true
)
