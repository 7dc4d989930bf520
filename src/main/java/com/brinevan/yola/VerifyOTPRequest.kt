package com.brinevan.yola

import kotlinx.serialization.Serializable

/** The canonical phone that requested the code, and the code typed. */
@Serializable data class VerifyOTPRequest(val phone: String, val code: String)
