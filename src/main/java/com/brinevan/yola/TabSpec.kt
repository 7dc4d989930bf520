package com.brinevan.yola

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Pairs a tab with its label and icon for the bottom bar (YolaRoot).
 */
internal data class TabSpec(val tab: ContentTab, val label: String, val icon: ImageVector)
