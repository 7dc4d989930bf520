package com.brinevan.yola

import androidx.compose.ui.graphics.Color

/**
 * Private at top level, so only this file can create or read slides.
 */
private data class PromoSlide(val title: String, val subtitle: String, val emoji: String, val gradient: List<Color>)
