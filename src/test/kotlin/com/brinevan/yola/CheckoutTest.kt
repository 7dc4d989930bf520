package com.brinevan.yola

import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class CheckoutTest : AppTest() {
    private fun toCheckout() {
        click("السلة")
        click("متابعة الطلب")
        type("مثل: كنار مسجد القرية", "قرب الجامع الكبير")
        if (vm.currentUser == null) type("07901234567", "07901234567")   // else prefilled
    }

    @Test fun acceptedOrderAppearsInOrdersAndEmptiesTheCart() {
        launch(); waitForStores(); signIn()
        click("حلويات السلطان")
        click("كنافة نابلسية")
        click("أضف إلى السلة")
        toCheckout()
        click("تأكيد الطلب")
        waitFor("تم استلام طلبك ✓")
        advance(1)   // the ✓ shows for 800 ms, then Orders
        until { vm.selectedTab == ContentTab.ORDERS }
        waitFor("حلويات السلطان")
        assertTrue(vm.cart.isEmpty())
        assertEquals(listOf("حلويات السلطان"), vm.orders.map { it.title })
    }

    @Test fun closedStoreAndInvalidPromoAreRefusedWithTheirMessages() {
        // A cart saved while the grill was open: the stand-in now refuses it as closed.
        launch()
        val grillTikka = WireProduct("p-301", "تكة دجاج", price = 8000.0)
        val saved = PersistedState(cart = listOf(CartItem(grillTikka, 1, "s-grill")))
        savedState().edit().putString(AppViewModel.STATE_KEY, Json.encodeToString(PersistedState.serializer(), saved)).commit()
        relaunch(); waitForStores()
        toCheckout()
        type("مثال: YOLA10", "NOPE")
        click("تطبيق")
        waitFor("الكود غير صالح أو انتهت صلاحيته.")
        click("تأكيد الطلب")
        waitFor("المتجر مغلق حالياً — لا يمكن استلام طلبك الآن.")
        assertTrue(vm.orders.isEmpty())
        assertEquals(1, vm.cartCount)
    }
}
