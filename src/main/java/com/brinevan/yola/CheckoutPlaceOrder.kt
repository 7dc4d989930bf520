/*
 * Submits the order and updates checkout Compose state from the result of vm.placeOrder.
 */
package com.brinevan.yola

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/** يرسل الطلب؛ عند النجاح ينتظر قليلاً ثم ينتقل إلى تبويب الطلبات. */
class CheckoutPlaceOrder(private val vm: AppViewModel, private val address: DeliveryAddress, private val isPlacing: MutableState<Boolean>, private val placed: MutableState<Boolean>, private val placeError: MutableState<String?>) {
    /**
     * A non-null result is the error text; success sets placed, waits 800 ms, then calls vm.pop
     * and selects ORDERS.
     */
    suspend operator fun invoke() { val err = vm.placeOrder(address); isPlacing.value = false; if (err != null) placeError.value = err else { placed.value = true; delay(800); vm.pop(); vm.selectTab(ContentTab.ORDERS) } }
}
