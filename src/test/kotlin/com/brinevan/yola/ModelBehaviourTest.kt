/*
 * Checks the view model's rules directly rather than through screens: cart merging and limits,
 * promo arithmetic, the message chosen for each 409 rejection body, keeping a local order during a
 * sync, and keeping stores when loading fails or returns none. Private members are reached by
 * reflection, and the suspend syncOrders is invoked by passing its Continuation explicitly. The
 * last test replaces the backend with a throwaway server on the same port and restarts the backend
 * in finally, so later tests still find it.
 */
package com.brinevan.yola

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import androidx.lifecycle.viewModelScope
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.HttpException
import retrofit2.Response

/** The model's rules that the cart, checkout, orders and Home rest on, against the stand-in. */
class ModelBehaviourTest : AppTest() {
    /**
     * Throws if the store or product is not loaded, so callers run waitForStores first.
     */
    private fun product(storeId: String, id: String) = vm.storeById(storeId)!!.productList.first { it.id == id }

    @Test fun cartKeepsOneStoreMergesCapsAndRemoves() {
        launch(); waitForStores()
        val bread = product("s-grocery", "p-501")
        // 18 then 5 is 23, which the merged line caps at 20; the increment below leaves it at 20.
        vm.addToCart(bread, "s-grocery", 18)
        vm.addToCart(bread, "s-grocery", 5)
        assertEquals(listOf(20), vm.cart.map { it.quantity })   // merged by product, capped at 20
        vm.increment(vm.cart[0])
        assertEquals(20, vm.cartCount)
        // While the cart holds grocery items, another store's product can't be added.
        assertFalse(vm.canAddToCart("s-pizza"))
        vm.addToCart(product("s-grill", "p-301"), "s-grill")   // closed: not added
        vm.addToCart(product("s-grocery", "p-502"), "s-grocery")
        vm.decrement(vm.cart[1])   // from 1: the line goes
        assertEquals(listOf("p-501"), vm.cart.map { it.product.id })
    }

    @Test fun promoDiscountsItemsOnlyAndFollowsTheCart() {
        launch(); waitForStores()
        vm.addToCart(product("s-grocery", "p-501"), "s-grocery", 10)   // 10 × 1000, fee 1000
        // The code is trimmed and upper-cased before use, since the applied code then reads
        // YOLA10.
        assertTrue(runBlocking { vm.applyPromo(" yola10 ") })
        assertEquals(1000.0, vm.promoDiscount, 0.0)
        assertEquals(10_000.0, vm.checkoutTotal, 0.0)
        assertFalse(runBlocking { vm.applyPromo("NOPE") })   // the applied code stays
        assertEquals("YOLA10", vm.appliedPromoCode)
        // Worked numbers: items 10 × 1000 = 10 000, 10 % off gives 1 000, total 10 000 − 1 000 + 1
        // 000 fee = 10 000; after one decrement items are 9 000, discount 900, total 9 000 − 900 +
        // 1 000 = 9 100.
        vm.decrement(vm.cart[0])
        assertEquals(900.0, vm.promoDiscount, 0.0)
        assertEquals(9_100.0, vm.checkoutTotal, 0.0)
    }

    @Test fun eachRejectionBodyHasItsMessage() {
        launch()
        val message = AppViewModel::class.java.getDeclaredMethod("rejectionMessage", HttpException::class.java)
            .apply { isAccessible = true }
        // Wraps a raw body in a 409 HttpException, so each case tests only how the body is read.
        fun reject(body: String) = message.invoke(vm, HttpException(Response.error<Any>(409, body.toResponseBody("application/json".toMediaType())))) as String
        assertEquals("المتجر مغلق حالياً — لا يمكن استلام طلبك الآن.", reject("""{"error":"store_closed"}"""))
        assertEquals("نفدت هذه المنتجات: أ، ب. عدّل السلة وحاول مجدداً.", reject("""{"error":"unavailable_items","items":["أ","ب"]}"""))
        assertEquals("نفدت بعض المنتجات في سلتك. عدّل السلة وحاول مجدداً.", reject("""{"error":"unavailable_items"}"""))
        // applyPromo needs a cart, so an item is added first; the invalid_promo reply must then
        // also clear the applied code.
        vm.addToCart(WireProduct("x", price = 1000.0), "s-x")
        runBlocking { vm.applyPromo("YOLA10") }
        assertEquals("كود الخصم لم يعد صالحاً — أُزيل من الطلب، حاول مرة أخرى.", reject("""{"error":"invalid_promo"}"""))
        assertNull(vm.appliedPromoCode)
        // A body that isn't JSON falls back to the generic sending message.
        assertEquals("تعذّر إرسال الطلب. تحقق من الاتصال وحاول مرة أخرى.", reject("not json"))
    }

    @Test fun syncKeepsAnOrderWhoseCreationHasNotReturned() {
        launch(); waitForStores(); signIn()
        vm.addToCart(product("s-grocery", "p-501"), "s-grocery")
        // Runs on this (main) thread up to the POST; its reply waits for the main looper.
        vm.viewModelScope.launch { vm.placeOrder(DeliveryAddress(landmark = "قرب الجسر")) }
        // single() holds because placeOrder has already added a local order before its POST
        // returns.
        val local = vm.orders.single()
        val sync = AppViewModel::class.java.getDeclaredMethod("syncOrders", Continuation::class.java).apply { isAccessible = true }
        // Passes the coroutine's own continuation as the hidden parameter; if syncOrders suspends,
        // runBlocking waits for it to resume.
        runBlocking { suspendCoroutineUninterceptedOrReturn<Any?> { sync.invoke(vm, it) } }
        assertTrue(vm.orders.any { it.id == local.id })
        until { vm.orders.none { it.id == local.id } }   // then swapped for the server's
    }

    @Test fun storesStayOnFailureAndOnAnEmptyReply() {
        launch(); waitForStores()
        val shown = vm.stores
        // With the backend stopped, loading fails: the model must mark itself unreachable but keep
        // the stores already shown.
        TestBackend.stub.stop()
        try {
            runBlocking { vm.loadStores() }
            assertFalse(vm.isReachable)
            assertEquals(shown, vm.stores)
            // A server on the same port that answers 200 with an empty list: the model counts as
            // reachable again yet still keeps the old stores.
            val empty = HttpServer.create(InetSocketAddress("127.0.0.1", TestBackend.port), 0)
            empty.createContext("/") { it.sendResponseHeaders(200, 0); it.responseBody.use { b -> b.write("""{"stores":[]}""".toByteArray()) } }
            empty.start()
            try { runBlocking { vm.loadStores() } } finally { empty.stop(0) }
            assertTrue(vm.isReachable)
            assertEquals(shown, vm.stores)
        } finally {
            TestBackend.stub.start(TestBackend.port)
        }
    }
}
