package com.brinevan.yola

import kotlinx.serialization.Serializable

/** Response body for promo code validation */
@Serializable data class PromoValidateResponse(val code: String = "", val discountPercent: Int = 0)
