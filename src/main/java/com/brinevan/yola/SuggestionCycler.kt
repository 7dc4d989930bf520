package com.brinevan.yola

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

// Advances the shown suggestion every three seconds, wrapping around.
internal suspend fun defaultSuggestionCycler(
    suggestions: List<String>,
    suggestionIndex: MutableState<Int>
) {
    while (true) {
        delay(3000)
        // Needs a non-empty list, since size 0 makes the remainder throw. Example: size 4, index 3
        // wraps to 0.
        suggestionIndex.value = (suggestionIndex.value + 1) % suggestions.size
    }
}
