/*
 * Carries a star count as one serializable field; the code applies no range check.
 */
package com.brinevan.yola

import kotlinx.serialization.Serializable

@Serializable
data class RatingUpdate(val stars: Int)
