/*
 * Models one promo slide and defines a fixed list of slides, each pairing title and subtitle text
 * with an emoji and a color gradient.
 */
package com.brinevan.yola

import androidx.compose.ui.graphics.Color

/**
 * One slide of Home's promo carousel (promoSlides, read by ComposableSingletonsHomeScreen).
 */
internal data class PromoSlide(val title: String, val subtitle: String, val emoji: String, val gradient: List<Color>)

/**
 * Built once at file load, holds three slides; every gradient lists exactly two YolaColors
 * entries.
 */
internal val promoSlides = listOf(
    PromoSlide("توصيل سريع لباب بيتك", "اطلب من مطاعم منطقتك وتابع طلبك لحظة بلحظة", "🛵", listOf(YolaColors.primary, YolaColors.primaryDark)),
    PromoSlide("خصم ١٠٪ على أول طلب", "استخدم الكود YOLA10 عند إتمام الطلب", "🎁", listOf(YolaColors.orange, YolaColors.red)),
    PromoSlide("باكس: وصّل أماناتك", "مندوب يستلم من نقطة ويسلّم إلى أخرى", "📦", listOf(YolaColors.indigo, YolaColors.purple)),
)
