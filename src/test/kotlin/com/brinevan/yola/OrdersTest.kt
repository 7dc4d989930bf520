/*
 * Follows an order on the customer's detail screen while the test plays the store and driver over
 * plain HTTP to the backend. It covers status, driver name and position, chat in both directions,
 * rating after delivery, and cancelling a pending order. Backend changes show only after the app's
 * polls, so each one is followed by advance and a wait.
 */
package com.brinevan.yola

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class OrdersTest : AppTest() {
    @Test fun detailFollowsTheOrderStatusDriverChatAndRating() {
        launch(); waitForStores()
        val token = signIn()
        val id = placeOrder("s-sweets", "p-402").id
        click("طلبات")
        click("حلويات السلطان")
        waitFor("كنافة نابلسية × 1")
        node("في انتظار المراجعة").assertExists()

        // The store and driver side, over plain HTTP.
        TestBackend.call("POST", "orders/$id/driver-location", """{"lat":33.312,"lng":44.361}""")
        TestBackend.call("PATCH", "orders/$id/status", """{"status":"acceptedByDriver","driverName":"حيدر","driverPhone":"+9647712345678"}""")
        TestBackend.call("POST", "orders/$id/messages", """{"text":"أنا بالطريق","sender":"driver"}""")
        advance(4)   // the orders poll
        waitFor("السائق في طريقه للمطعم")
        waitFor("السائق: حيدر")
        waitFor("موقع السائق: 33.31200, 44.36100")
        advance(4)   // the chat poll
        waitFor("أنا بالطريق")

        type("اكتب رسالتك", "شكراً")
        click("إرسال")
        waitFor("أنت")
        // Checks that the backend stored the reply from the customer, not only that it appears in
        // the chat.
        assertTrue(TestBackend.call("GET", "orders/$id/messages").second.contains("\"sender\":\"customer\""))

        TestBackend.call("PATCH", "orders/$id/status", """{"status":"delivered"}""")
        advance(4)
        waitFor("قيّم طلبك")
        clickDescription("4 نجوم")
        // The rating is sent in the background, so the test waits until the backend has it before
        // checking the model.
        until { TestBackend.order(id, token)["rating"].toString() == "4" }
        assertEquals(4, vm.orderRatings[id])
    }

    @Test fun cancelRejectsThePendingOrder() {
        launch(); waitForStores()
        val token = signIn()
        val id = placeOrder("s-grocery", "p-501").id
        click("طلبات")
        click("أسواق النخيل")
        click("إلغاء الطلب")
        waitFor("الطلب غير متوفر")
        assertTrue(vm.orders.none { it.id == id })
        // toString of a JSON string keeps its quotes, hence the quoted comparison.
        until { TestBackend.order(id, token)["status"].toString() == "\"rejected\"" }
    }
}
