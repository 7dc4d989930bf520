/*
 * Scales a shared zoom state by each pinch event's factor and keeps the result in range, so
 * anything reading the state sees the accumulated zoom.
 */
package com.brinevan.yola

import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

class ZoomPointerInputHandler(private val zoomState: MutableState<Float>) : PointerInputEventHandler {
        override suspend fun PointerInputScope.invoke() {
            // Pinch-to-zoom, clamped between 1x and 4x
            detectTransformGestures { _, _, zoom, _ ->
                zoomState.value = (zoomState.value * zoom).coerceIn(1.0f, 4.0f)
            }
        }
    }
