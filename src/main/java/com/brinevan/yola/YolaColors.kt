package com.brinevan.yola

import androidx.compose.ui.graphics.Color

// ── Theme colors ──
object YolaColors {
    // ── Brand teal family ──
    val Primary       = Color(0xFF0A8C80)
    /**
     * Values are 0xAARRGGBB, and the leading FF keeps every color fully opaque.
     */
    val PrimaryDark   = Color(0xFF056157)
    val AccentTealDark = Color(0xFF05524D)
    val CardTeal      = Color(0xFFB8E6DE)
    val Background    = Color(0xFFF7F7F5)
    val Surface       = Color(0xFFFFFFFF)   // white surface
    val TextDark      = Color(0xFF1B2B29)
    val TextSecondary = Color(0xFF5B6E6B)

    // Secondary and status colors.
    val Brown  = Color(0xFF734D33)
    val Green  = Color(0xFF2E9E4F)
    val Red    = Color(0xFFD3452F)
    val Orange = Color(0xFFE08A00)
    val Purple = Color(0xFF8E44AD)
    val Indigo = Color(0xFF3F51B5)
    val Blue   = Color(0xFF1976D2)
    val Gray   = Color(0xFF8A8A8A)

    val StarYellow = Color(0xFFF5C518)
    val Gold = Color(0xFFCC9933)
}
