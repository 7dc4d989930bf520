/*
 * Feeds push data messages straight into the messaging service and reads what it posted from
 * Robolectric's notification manager. It checks which channel each event lands on, that the tap
 * intent opens the order detail, and that a device token is registered with the saved session. The
 * service is built lazily, after launch, on its first use in a test.
 */
package com.brinevan.yola

import android.app.NotificationManager
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class PushTest : AppTest() {
    private val service by lazy { Robolectric.buildService(GaldimCustomerMessagingService::class.java).create().get() }

    /**
     * Builds a data-only RemoteMessage; only the data map matters to these tests.
     */
    private fun push(vararg data: Pair<String, String>) =
        service.onMessageReceived(RemoteMessage.Builder("yola@fcm.googleapis.com").setData(mapOf(*data)).build())

    private fun posted() = shadowOf(service.getSystemService(NotificationManager::class.java)).allNotifications

    @Test fun driverAtTheDoorGoesOnTheUrgentChannelAndItsIntentOpensTheOrder() {
        launch(); waitForStores(); signIn()
        val order = placeOrder("s-burger", "p-102")
        push("eventType" to "driver_arrived_customer", "title" to "وصل السائق", "body" to "السائق عند بابك", "orderId" to order.id)
        // One push must post exactly one notification.
        val notification = posted().single()
        assertEquals("galdim.customer.urgent", notification.channelId)
        val intent = shadowOf(notification.contentIntent).savedIntent
        relaunch(intent)   // a tap on the notification
        assertEquals(ContentTab.ORDERS, vm.selectedTab)
        assertEquals(Dest.OrderDetail(order.id), vm.currentDest())
        waitFor("برغر دجاج مقرمش × 1")
    }

    @Test fun eventNamesAndTheirChannels() {
        launch()
        // The three pushes put the event under type, eventType and EventType, and use a
        // lower-case, an upper-case and an unknown name; sets are compared, so posting order
        // doesn't matter.
        push("type" to "new_order", "title" to "a")
        push("eventType" to "ORDER_DELIVERED", "orderId" to "o-2")
        push("EventType" to "something_else", "orderId" to "o-3")
        val events = posted().map { it.channelId to shadowOf(it.contentIntent).savedIntent.getStringExtra("eventType") }
        assertEquals(
            listOf("NEW_DRIVER_OFFER", "ORDER_DELIVERED", "UNKNOWN").map { "galdim.customer.updates" to it }.toSet(),
            events.toSet(),
        )
    }

    @Test fun aNewTokenIsRegisteredWithTheSavedSession() {
        launch(); waitForStores()
        val token = signIn()
        service.onNewToken("device-token-0")   // no Firebase project here: FirebaseMessaging hands out no token
        YolaApiFactory.authToken = null   // the service may run without the activity: it reads the saved session
        // Registers a known token directly, since onNewToken above gets none; it succeeds only if
        // the saved session's token is loaded back.
        assertTrue(runBlocking { PushRegistration.register(vm.getApplication(), "device-token-1") })
        assertEquals(token, YolaApiFactory.authToken)
        // The backend lists each registration with its role, so this checks the token was stored
        // for the customer role.
        assertTrue(TestBackend.call("GET", "push/registrations").second.contains("\"token\":\"device-token-1\",\"role\":\"customer\""))
    }
}
