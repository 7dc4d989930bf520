/*
 * Holds fixed composable content for a home screen: lazy list items, button labels, text and icon
 * slots, and promo pager pages, each stored once as a property of a singleton object. Every lambda
 * builds its UI from fixed strings, the shared YolaColors palette and helpers such as
 * SectionTitle, EmptyState, SkeletonBlock and PromoCarousel. Only the pager page lambda reads
 * outside data, taking promoSlides by the page index it receives. None of these values holds
 * state, so callers can pass them straight into content slots.
 */
package com.brinevan.yola

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Composable lambdas used by `HomeScreen.kt` that capture nothing, held once
 * so every call site shares the same instance.
 */
object ComposableSingletonsHomeScreen {

    // Empty search results
    val emptyStateItem: @Composable LazyItemScope.() -> Unit = {
        EmptyState(emoji = "🔍", title = "لا توجد نتائج")
    }

    // Stores section title
    val storesTitleItem: @Composable LazyItemScope.() -> Unit = {
        SectionTitle("المتاجر")
    }

    // Products section title
    val productsTitleItem: @Composable LazyItemScope.() -> Unit = {
        SectionTitle("المنتجات")
    }

    // Promo carousel widget
    val promoCarouselItem: @Composable LazyItemScope.() -> Unit = {
        PromoCarousel()
    }

    val allStoresTitleItem: @Composable LazyItemScope.() -> Unit = {
        SectionTitle("جميع المتاجر")
    }

    /**
     * The Int index is ignored, so every loading row is the same SkeletonBlock(84) call and the
     * list can repeat this lambda for any count of rows.
     */
    val skeletonItem: @Composable LazyItemScope.(Int) -> Unit = {
        SkeletonBlock(84)
    }

    /**
     * Full width plus centred alignment keeps the message centred, and the 24 dp vertical padding
     * separates it from the items around it.
     */
    val noStoresMessage: @Composable LazyItemScope.() -> Unit = {
        Text(
            "لا توجد متاجر مطابقة لهذا الفلتر حالياً",
            modifier = Modifier.fillMaxWidth().padding(vertical = 24.dp),
            color = YolaColors.textSecondary, fontSize = 13.sp, textAlign = TextAlign.Center
        )
    }

    /**
     * The RowScope receiver lets this fill a button's content slot; primary colour and bold weight
     * set the label apart.
     */
    val retryButtonLabel: @Composable RowScope.() -> Unit = {
        Text("إعادة المحاولة", color = YolaColors.primary, fontWeight = FontWeight.Bold)
    }

    /**
     * No receiver, so this fits any slot typed as a plain composable lambda.
     */
    val notificationsTitleText: @Composable () -> Unit = {
        Text("الإشعارات")
    }

    val noNotificationsText: @Composable () -> Unit = {
        Text("لا توجد إشعارات جديدة 🔔")
    }

    val okButtonLabel: @Composable RowScope.() -> Unit = {
        Text("حسناً")
    }

    /**
     * The content description gives the icon a spoken label for accessibility services.
     */
    val notificationsIcon: @Composable () -> Unit = {
        Icon(
            Icons.Filled.Notifications,
            contentDescription = "الإشعارات",
            tint = YolaColors.textDark
        )
    }

    /**
     * The pager passes page index p, and promoSlides[p] throws if the pager's page count exceeds
     * the list size; with 3 slides only pages 0 to 2 are valid. Clipping comes before the gradient
     * background so the gradient keeps the rounded corners, and padding comes last so it insets
     * the text rather than the gradient.
     */
    val promoPageContent: @Composable PagerScope.(Int) -> Unit = { p ->
        val slide = promoSlides[p]

        Box(
            modifier = Modifier.fillMaxWidth()
                .clip(RoundedCornerShape(18.dp))
                .background(Brush.linearGradient(slide.gradient))
                .padding(18.dp),
            contentAlignment = Alignment.TopStart
        ) {

            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {

                // Weight 1f gives the text column all width left after the emoji, pushing the
                // emoji to the row's end.
                Column(
                    modifier = Modifier.weight(1f)
                ) {

                    Text(
                        text = slide.title,
                        color = Color.White,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Black
                    )

                    // The 8 dp gap separates the subtitle from the title.
                    Spacer(modifier = Modifier.height(8.dp))

                    // Alpha 0.95 makes the subtitle slightly softer than the full-white title.
                    Text(
                        text = slide.subtitle,
                        color = Color.White.copy(alpha = 0.95f),
                        fontSize = 14.sp
                    )
                }

                // At 56 sp the emoji is the largest element, and the Row centres it vertically
                // against the two text lines.
                Text(
                    text = slide.emoji,
                    fontSize = 56.sp
                )
            }
        }
    }
    /**
     * Red marks this label apart from the plain cancel label below.
     */
    val replaceButtonLabel: @Composable RowScope.() -> Unit = {
        Text("استبدال", color = YolaColors.red)
    }

    val cancelButtonLabel: @Composable RowScope.() -> Unit = {
        Text("إلغاء")
    }

    val otherRestaurantCartTitle: @Composable () -> Unit = {
        Text("سلة من مطعم آخر")
    }

    val otherRestaurantCartBody: @Composable () -> Unit = {
        Text("سلتك تحتوي على أصناف من مطعم آخر. هل تريد استبدالها؟")
    }
}
