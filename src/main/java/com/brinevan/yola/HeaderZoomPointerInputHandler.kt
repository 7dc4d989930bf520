/*
 * Turns pinch gestures into a zoom factor held in shared Compose state. Each transform event
 * multiplies the stored value by that event's factor, so the state accumulates the zoom.
 */
package com.brinevan.yola

import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

class HeaderZoomPointerInputHandler(
        private val zoomState: MutableState<Float>,
    ) : PointerInputEventHandler {
        override suspend fun PointerInputScope.invoke() {
            // Pinch-to-zoom, clamped between 1x and 4x
            detectTransformGestures { _, _, zoom, _ ->
                zoomState.value = (zoomState.value * zoom).coerceIn(1.0f, 4.0f)
            }
        }
    }
