package com.brinevan.yola

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Pairs a tab with its label and icon. Private, so only code in this file can use it.
 */
private data class TabSpec(val tab: ContentTab, val label: String, val icon: ImageVector)
