/*
 * Builds the app's light Material 3 color scheme from YolaColors and gives two Double formatters
 * for amounts and ratings. YolaTheme applies that scheme and forces right-to-left layout on
 * everything inside it. Both formatters use Locale.US, so digits and separators stay Western
 * whatever the device locale. For example, 1234.5.dinars() rounds to 1235 and gives "1,235"
 * followed by the suffix.
 */
package com.brinevan.yola

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import java.util.Locale

// نظام الألوان الموحّد للتطبيق
private val YolaColorScheme: ColorScheme = lightColorScheme(
    primary = YolaColors.primary,
    onPrimary = Color.White,
    primaryContainer = YolaColors.cardTeal,
    onPrimaryContainer = YolaColors.primaryDark,
    secondary = YolaColors.primaryDark,
    onSecondary = Color.White,
    secondaryContainer = YolaColors.cardTeal,
    onSecondaryContainer = YolaColors.primaryDark,
    background = YolaColors.background,
    onBackground = YolaColors.textDark,
    surface = YolaColors.surface,
    onSurface = YolaColors.textDark,
    surfaceVariant = YolaColors.cardTeal,
    onSurfaceVariant = YolaColors.textDark,
    error = YolaColors.red
)

/**
 * The layout-direction provider sits inside MaterialTheme's content, so every composable passed
 * here gets both the color scheme and RTL; wrapping the root once is enough.
 */
@Composable
fun YolaTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = YolaColorScheme,
        content = {
            // التطبيق بأكمله من اليمين لليسار (عربي).
            CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) { content() }
        }
    )
}

// يُقرِّب المبلغ ويُنسِّقه بفواصل الآلاف مع رمز الدينار
fun Double.dinars(): String =
    String.format(Locale.US, "%,d", Math.round(this)) + " \u062f.\u0639"

/**
 * Keeps exactly one decimal, so 3.0 gives "3.0" and 4.36 gives "4.4".
 */
fun Double.rating1(): String = String.format(Locale.US, "%.1f", this)
