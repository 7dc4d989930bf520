package com.brinevan.yola

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * Static item lambdas used by the store list screen.
 */
internal object ComposableSingletonsStoreListScreen {

    /**
     * Single selected "top rated" category pill whose click does nothing.
     */
    val topRatedPillItem: @Composable LazyItemScope.() -> Unit = {
        CategoryPill(
            label = "الأعلى تقييماً",
            selected = true,
            onClick = {},
        )
    }

    /**
     * Empty state shown when no store matches.
     */
    val noMatchingStoresItem: @Composable LazyItemScope.() -> Unit = {
        EmptyState(
            emoji = "🗄️",
            title = "لا توجد متاجر مطابقة",
        )
    }
}
