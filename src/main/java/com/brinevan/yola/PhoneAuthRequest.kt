/*
 * Serializable single-field data class wrapping a phone string for kotlinx.serialization encoding.
 */
package com.brinevan.yola

import kotlinx.serialization.Serializable

@Serializable data class PhoneAuthRequest(val phone: String)
