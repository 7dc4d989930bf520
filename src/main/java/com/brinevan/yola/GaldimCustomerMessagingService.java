package com.brinevan.yola;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Iterator;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import unnamed.pe0;
import unnamed.ql0;
import unnamed.rl0;

/**
 * Receives FCM pushes for the customer app and surfaces them as native
 * notifications.
 */
public final class GaldimCustomerMessagingService extends FirebaseMessagingService {

    public static final ql0 Companion = new ql0();

    @Override
    public final void onMessageReceived(RemoteMessage message) {
        // Throws NullPointerException on a null message before any data is read.
        message.getClass();
        Map<String, String> data = message.getData();
        data.getClass();
        // Keys are tried in the order eventType, EventType, type. If none is present the name is
        // empty and, unless the loop below matches it, the switch turns it into UNKNOWN.
        String eventName = data.get("eventType");
        if (eventName == null) {
            eventName = data.get("EventType");
            if (eventName == null) {
                eventName = data.get("type");
                if (eventName == null) {
                    eventName = "";
                }
            }
        }
        // Match an enum constant name first, then fall back to the lowercase event names
        pe0 type = null;
        Iterator iterator = pe0.s.iterator();
        while (iterator.hasNext()) {
            pe0 candidate = (pe0) iterator.next();
            if (Intrinsics.areEqual(candidate.name(), eventName)) {
                type = candidate;
                break;
            }
        }
        // After this switch type is never null, so type.name() and type.ordinal() below need no
        // check. Two names map to READY_FOR_PICKUP, and new_order shares NEW_DRIVER_OFFER.
        if (type == null) {
            switch (eventName) {
                case "driver_assigned":
                    type = pe0.DRIVER_ASSIGNED;
                    break;
                case "driver_arrived_store":
                    type = pe0.DRIVER_ARRIVED_STORE;
                    break;
                case "order_delivered":
                    type = pe0.ORDER_DELIVERED;
                    break;
                case "order_cancelled":
                    type = pe0.ORDER_CANCELLED;
                    break;
                case "ready_for_pickup":
                    type = pe0.READY_FOR_PICKUP;
                    break;
                case "order_ready_for_pickup":
                    type = pe0.READY_FOR_PICKUP;
                    break;
                case "new_driver_offer":
                    type = pe0.NEW_DRIVER_OFFER;
                    break;
                case "new_order":
                    type = pe0.NEW_DRIVER_OFFER;
                    break;
                case "chat_message":
                    type = pe0.CHAT_MESSAGE;
                    break;
                case "order_undeliverable":
                    type = pe0.ORDER_UNDELIVERABLE;
                    break;
                case "driver_arrived_customer":
                    type = pe0.DRIVER_ARRIVED_CUSTOMER;
                    break;
                case "order_status":
                    type = pe0.ORDER_STATUS;
                    break;
                case "order_picked_up":
                    type = pe0.ORDER_PICKED_UP;
                    break;
                case "order_preparing":
                    type = pe0.ORDER_PREPARING;
                    break;
                default:
                    type = pe0.UNKNOWN;
                    break;
            }
        }
        String title = data.get("title");
        if (title == null) {
            title = "Galdim";
        }
        String body = data.get("body");
        if (body == null) {
            body = "";
        }
        Object systemService = getSystemService("notification");
        systemService.getClass();
        NotificationManager notificationManager = (NotificationManager) systemService;
        // A channel is created only when absent, so later edits to its importance or vibration
        // here do not reach a channel already on the device.
        if (notificationManager.getNotificationChannel("galdim.customer.updates") == null) {
            // Importance 4 is NotificationManager.IMPORTANCE_HIGH.
            NotificationChannel notificationChannel = new NotificationChannel("galdim.customer.updates", "تحديثات الطلب", 4);
            notificationChannel.setDescription("حالة الطلب ورسائل السائق");
            notificationChannel.enableVibration(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        if (notificationManager.getNotificationChannel("galdim.customer.urgent") == null) {
            NotificationChannel notificationChannel2 = new NotificationChannel("galdim.customer.urgent", "وصل السائق", 4);
            notificationChannel2.setDescription("السائق وصل إلى بابك");
            notificationChannel2.enableVibration(true);
            // No initial delay, then three 500 ms buzzes separated by 200 ms pauses.
            notificationChannel2.setVibrationPattern(new long[]{0L, 500, 200, 500, 200, 500});
            notificationManager.createNotificationChannel(notificationChannel2);
        }
        Intent intent = new Intent(this, (Class<?>) MainActivity.class);
        // 0x30000000 = FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_SINGLE_TOP.
        intent.setFlags(805306368);
        String orderId = data.get("orderId");
        if (orderId != null) {
            intent.putExtra("openOrderId", orderId);
        }
        intent.putExtra("eventType", type.name());
        // 0x0C000000 = FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE. The request code is the hash of
        // orderId, else of title, so a later push for the same order updates the earlier
        // PendingIntent's extras instead of adding a new one.
        PendingIntent activity = PendingIntent.getActivity(this, (orderId == null ? title : orderId).hashCode(), intent, 201326592);
        // Only the type whose entry in this switch map is 1 goes to the urgent channel; every
        // other type uses the updates channel.
        String channelId = rl0.$SwitchMap$unnamed$pe0[type.ordinal()] == 1 ? "galdim.customer.urgent" : "galdim.customer.updates";
        Notification notification = new Notification.Builder(this, channelId).setSmallIcon(android.R.drawable.stat_notify_chat).setContentTitle(title).setContentText(body).setStyle(new Notification.BigTextStyle().bigText(body)).setAutoCancel(true).setContentIntent(activity).build();
        Object systemService2 = getSystemService("notification");
        systemService2.getClass();
        ((NotificationManager) systemService2).notify((orderId != null ? orderId : title).hashCode(), notification);
    }

    @Override
    public final void onNewToken(String token) {
        // A null token throws NullPointerException before ql0.a runs.
        token.getClass();
        Companion.getClass();
        ql0.a(this);
    }
}
