/*
 * Animates the given list back to its first item; it must be called from a coroutine.
 */
package com.brinevan.yola

import androidx.compose.foundation.lazy.LazyListState

class ScrollToTopEffect(private val listState: LazyListState) {
        suspend fun scrollToTop() {
            listState.animateScrollToItem(0)
        }
    }
