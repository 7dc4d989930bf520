package com.brinevan.yola

import kotlinx.serialization.Serializable

/** Request body for promo code validation */
@Serializable data class PromoValidateRequest(val code: String)
