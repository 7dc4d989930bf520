/*
 * Defines the app's fixed palette as Compose colors in ARGB hex, grouped into a teal brand family
 * and separate status colors.
 */
package com.brinevan.yola

import androidx.compose.ui.graphics.Color

// ── Theme colors ──
object YolaColors {
    // ── Brand teal family ──
    val primary       = Color(0xFF0A8C80)
    val primaryDark   = Color(0xFF056157)
    val accentTealDark = Color(0xFF05524D)
    val cardTeal      = Color(0xFFB8E6DE)
    val background    = Color(0xFFF7F7F5)
    val surface       = Color(0xFFFFFFFF)   // white surface
    val textDark      = Color(0xFF1B2B29)
    val textSecondary = Color(0xFF5B6E6B)

    // Secondary and status colors.
    val brown  = Color(0xFF734D33)
    /**
     * Every color in this object uses alpha 0xFF, so none is translucent; a lower leading byte
     * would let content behind show through.
     */
    val green  = Color(0xFF2E9E4F)
    val red    = Color(0xFFD3452F)
    val orange = Color(0xFFE08A00)
    val purple = Color(0xFF8E44AD)
    val indigo = Color(0xFF3F51B5)
    val blue   = Color(0xFF1976D2)
    val gray   = Color(0xFF8A8A8A)

    val starYellow = Color(0xFFF5C518)
    val gold = Color(0xFFCC9933)
}
