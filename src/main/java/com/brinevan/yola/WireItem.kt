package com.brinevan.yola

import kotlinx.serialization.Serializable

/** Wire form of one order line: the product's name, how many and the unit price. */
@Serializable
data class WireItem(val name: String = "", val quantity: Int = 1, val price: Double = 0.0)
