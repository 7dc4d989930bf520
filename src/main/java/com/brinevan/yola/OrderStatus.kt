/*
 * Maps raw order status strings to Arabic display labels and to colors from YolaColors; the
 * constants are the exact values both mappings match.
 */
package com.brinevan.yola

import androidx.compose.ui.graphics.Color

/**
 * Arabic status labels & colors.
 */
object OrderStatus {
    /**
     * PENDING has no branch of its own in label or color, so it reaches their else branches.
     */
    const val PENDING = "pendingApproval"
    const val PREPARING = "preparing"
    const val HANDED_TO_DRIVER = "handedToDriver"
    const val ACCEPTED_BY_DRIVER = "acceptedByDriver"
    const val ON_THE_WAY = "onTheWay"
    const val DELIVERED = "delivered"
    const val REJECTED = "rejected"

    /**
     * Matching is exact and case-sensitive; any unmatched string, PENDING included, gets the
     * awaiting-review label.
     */
    fun label(status: String): String = when (status) {
        PREPARING -> "المطعم يحضر الطلب"
        HANDED_TO_DRIVER -> "جاهز لاستلام المندوب"
        ACCEPTED_BY_DRIVER -> "السائق في طريقه للمطعم"
        ON_THE_WAY -> "السائق في الطريق"
        DELIVERED -> "تم التوصيل"
        REJECTED -> "رفض المطعم الطلب"
        else -> "في انتظار المراجعة"
    }

    /** Color for the given status; unknown statuses fall back to gray. */
    fun color(status: String): Color = when (status) {
        PREPARING -> YolaColors.orange
        HANDED_TO_DRIVER -> YolaColors.purple
        ACCEPTED_BY_DRIVER -> YolaColors.indigo
        ON_THE_WAY -> YolaColors.blue
        DELIVERED -> YolaColors.green
        REJECTED -> YolaColors.red
        else -> YolaColors.gray
    }
}
