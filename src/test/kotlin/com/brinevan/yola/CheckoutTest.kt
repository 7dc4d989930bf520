/*
 * Drives checkout end to end through the UI and the view model. A placed order switches the app to
 * the Orders tab and empties the cart. A saved address reaches the backend with its coordinates,
 * even after the activity is recreated. A closed store and an unknown promo code are refused, each
 * with its own message. Every test first puts something in the cart, then goes through toCheckout,
 * which fills the landmark and, only when nobody is signed in, the phone.
 */
package com.brinevan.yola

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.double
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class CheckoutTest : AppTest() {
    /**
     * Opens the cart and moves on to delivery details, so callers must have added an item first;
     * only the third test runs signed out, so only it types the phone.
     */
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
        // Both the cart and the order list are checked only after Orders shows, because the switch
        // comes after the confirmation mark.
        assertTrue(vm.cart.isEmpty())
        assertEquals(listOf("حلويات السلطان"), vm.orders.map { it.title })
    }

    @Test fun savedAddressIsSentWithItsCoordinates() {
        launch(); waitForStores(); val token = signIn()
        vm.addAddress(DeliveryAddress(label = "البيت", landmark = "قرب الجسر", phone = "07901234567", lat = 33.31, lng = 44.36))
        click("حلويات السلطان")
        click("كنافة نابلسية")
        click("أضف إلى السلة")
        click("السلة")
        click("متابعة الطلب")
        click("📍 البيت")
        waitFor("تم تحديد موقعك ✓")
        controller.recreate()   // a rotation keeps the picked address with its coordinates
        waitFor("تم تحديد موقعك ✓")
        click("تأكيد الطلب")
        waitFor("تم استلام طلبك ✓")
        // Reads the order back from the backend by its id and the user's token, so the coordinates
        // checked are the ones actually sent.
        val address = TestBackend.order(vm.orders.first().id, token)["address"]!!.jsonObject
        assertEquals(33.31, address["lat"]!!.jsonPrimitive.double, 0.0)
        assertEquals(44.36, address["lng"]!!.jsonPrimitive.double, 0.0)
    }

    @Test fun closedStoreAndInvalidPromoAreRefusedWithTheirMessages() {
        // A cart saved while the grill was open: the stand-in now refuses it as closed.
        launch()
        // p-301 belongs to s-grill, which addToCart refuses as closed, so the cart is written into
        // saved state instead of added through the model.
        val grillTikka = WireProduct("p-301", "تكة دجاج", price = 8000.0)
        val saved = PersistedState(cart = listOf(CartItem(grillTikka, 1, "s-grill")))
        // commit writes synchronously, so the state is stored before relaunch reads it back under
        // the model's own key.
        savedState().edit().putString(AppViewModel.STATE_KEY, Json.encodeToString(PersistedState.serializer(), saved)).commit()
        relaunch(); waitForStores()
        toCheckout()
        type("مثال: YOLA10", "NOPE")
        click("تطبيق")
        waitFor("الكود غير صالح أو انتهت صلاحيته.")
        // The refusal keeps the cart as it was and records no order, as the two assertions below
        // check.
        click("تأكيد الطلب")
        waitFor("المتجر مغلق حالياً — لا يمكن استلام طلبك الآن.")
        assertTrue(vm.orders.isEmpty())
        assertEquals(1, vm.cartCount)
    }
}
