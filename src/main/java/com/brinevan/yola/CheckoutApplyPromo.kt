/*
 * Runs vm.applyPromo on the entered text and reports the outcome through shared Compose state.
 */
package com.brinevan.yola

import androidx.compose.runtime.MutableState

/** يطبّق كود الخصم ويعرض رسالة خطأ إن رُفض. */
class CheckoutApplyPromo(private val vm: AppViewModel, private val promoText: MutableState<String>, private val applyingPromo: MutableState<Boolean>, private val promoError: MutableState<String?>) {
    /**
     * applyingPromo clears either way; a success leaves any earlier promoError unchanged.
     */
    suspend operator fun invoke() { val ok = vm.applyPromo(promoText.value); applyingPromo.value = false; if (!ok) promoError.value = "الكود غير صالح أو انتهت صلاحيته." }
}
