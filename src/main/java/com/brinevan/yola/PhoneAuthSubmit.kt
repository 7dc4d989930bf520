/*
 * Runs one submit of a two-step phone sign-in and writes the step, error text and loading flag
 * back into the caller's Compose state.
 */
package com.brinevan.yola

import androidx.compose.runtime.MutableState

internal suspend fun submitPhoneAuth(
    model: AppViewModel, step: MutableState<Int>, phone: MutableState<String>,
    code: MutableState<String>, errorMessage: MutableState<String>, isLoading: MutableState<Boolean>
) {
    try {
        if (step.value == 0) {
            model.sendOTP(phone.value)
            // Runs only if sendOTP returns without throwing, so a failed send stays on step 0.
            step.value = 1
        } else {
            model.verifyOTP(code.value)
        }
    } catch (e: AuthException) {
        errorMessage.value = e.message ?: "خطأ غير متوقع"
    } catch (e: Exception) {
        errorMessage.value = "خطأ غير متوقع"
    }
    // Clears loading after both success and any caught failure.
    isLoading.value = false
}
