/*
 * Turns each incoming push into a system notification and reports token changes. onMessageReceived
 * reads an event name from the message data and maps it to a PushEventType. It then fills in title
 * and body with defaults, makes sure both notification channels exist, and posts a notification
 * whose tap opens MainActivity with the order id and event type as extras. The notification id and
 * the PendingIntent request code come from the same hash: of orderId when present, otherwise of
 * the title. A later push with the same key therefore replaces the earlier one. onNewToken only
 * delegates to PushRegistration.registerCurrentToken.
 */
package com.brinevan.yola;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Receives FCM pushes for the customer app and surfaces them as native
 * notifications.
 */
public final class GaldimCustomerMessagingService extends FirebaseMessagingService {

    /**
     * Public static PushRegistration instance; onNewToken calls the static registerCurrentToken
     * directly instead of going through it.
     */
    public static final PushRegistration Companion = new PushRegistration();

    @Override
    public final void onMessageReceived(RemoteMessage message) {
        // Throws NullPointerException if message is null, and below likewise if its data map is
        // null.
        message.getClass();
        Map<String, String> data = message.getData();
        data.getClass();
        // Keys are tried in order: eventType, EventType, type. Only a missing key moves the search
        // on, so a present but empty eventType value stops it with "". With none of the keys the
        // name is "", which ends as UNKNOWN.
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
        PushEventType type = null;
        // Case-sensitive match on the constant name: "DRIVER_ASSIGNED" resolves here, while
        // "driver_assigned" falls through to the switch.
        for (PushEventType candidate : PushEventType.getEntries()) {
            if (candidate.name().equals(eventName)) {
                type = candidate;
                break;
            }
        }
        if (type == null) {
            switch (eventName) {
                case "driver_assigned":
                    type = PushEventType.DRIVER_ASSIGNED;
                    break;
                case "driver_arrived_store":
                    type = PushEventType.DRIVER_ARRIVED_STORE;
                    break;
                case "order_delivered":
                    type = PushEventType.ORDER_DELIVERED;
                    break;
                case "order_cancelled":
                    type = PushEventType.ORDER_CANCELLED;
                    break;
                case "ready_for_pickup":
                    type = PushEventType.READY_FOR_PICKUP;
                    break;
                // Both ready_for_pickup and order_ready_for_pickup map to READY_FOR_PICKUP. Below,
                // new_order and new_driver_offer likewise share NEW_DRIVER_OFFER.
                case "order_ready_for_pickup":
                    type = PushEventType.READY_FOR_PICKUP;
                    break;
                case "new_driver_offer":
                    type = PushEventType.NEW_DRIVER_OFFER;
                    break;
                case "new_order":
                    type = PushEventType.NEW_DRIVER_OFFER;
                    break;
                case "chat_message":
                    type = PushEventType.CHAT_MESSAGE;
                    break;
                case "order_undeliverable":
                    type = PushEventType.ORDER_UNDELIVERABLE;
                    break;
                case "driver_arrived_customer":
                    type = PushEventType.DRIVER_ARRIVED_CUSTOMER;
                    break;
                case "order_status":
                    type = PushEventType.ORDER_STATUS;
                    break;
                case "order_picked_up":
                    type = PushEventType.ORDER_PICKED_UP;
                    break;
                case "order_preparing":
                    type = PushEventType.ORDER_PREPARING;
                    break;
                // Any other name, including "", becomes UNKNOWN, so type is non-null from here and
                // type.name() below cannot fail.
                default:
                    type = PushEventType.UNKNOWN;
                    break;
            }
        }
        // The defaults apply only when a key is absent; a title sent as an empty value is kept and
        // shown as is.
        String title = data.get("title");
        if (title == null) {
            title = "Galdim";
        }
        String body = data.get("body");
        if (body == null) {
            body = "";
        }
        // getClass throws NullPointerException if the service lookup returns null, before the cast
        // is reached.
        Object systemService = getSystemService(Context.NOTIFICATION_SERVICE);
        systemService.getClass();
        NotificationManager notificationManager = (NotificationManager) systemService;
        // A channel is created only when missing, so an existing channel with this id keeps its
        // settings; this code never changes them.
        if (notificationManager.getNotificationChannel("galdim.customer.updates") == null) {
            NotificationChannel updatesChannel = new NotificationChannel("galdim.customer.updates", "تحديثات الطلب", NotificationManager.IMPORTANCE_HIGH);
            updatesChannel.setDescription("حالة الطلب ورسائل السائق");
            updatesChannel.enableVibration(true);
            notificationManager.createNotificationChannel(updatesChannel);
        }
        if (notificationManager.getNotificationChannel("galdim.customer.urgent") == null) {
            NotificationChannel urgentChannel = new NotificationChannel("galdim.customer.urgent", "وصل السائق", NotificationManager.IMPORTANCE_HIGH);
            urgentChannel.setDescription("السائق وصل إلى بابك");
            urgentChannel.enableVibration(true);
            // Android reads the pattern as alternating off/on milliseconds: no delay, then three
            // 500 ms pulses separated by 200 ms pauses.
            urgentChannel.setVibrationPattern(new long[]{0L, 500, 200, 500, 200, 500});
            notificationManager.createNotificationChannel(urgentChannel);
        }
        Intent intent = new Intent(this, MainActivity.class);
        // With SINGLE_TOP, a MainActivity already at the top receives this intent instead of a new
        // instance being stacked on it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The openOrderId extra is added only when the push carries orderId; the eventType extra
        // is always added, e.g. "UNKNOWN".
        String orderId = data.get("orderId");
        if (orderId != null) {
            intent.putExtra("openOrderId", orderId);
        }
        intent.putExtra("eventType", type.name());
        // The request code is the hash of orderId, else of title, so with FLAG_UPDATE_CURRENT a
        // later push for the same order updates the earlier PendingIntent's extras instead of
        // adding a new one.
        PendingIntent contentIntent = PendingIntent.getActivity(this, (orderId == null ? title : orderId).hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Only DRIVER_ARRIVED_CUSTOMER goes to the urgent channel; every other type uses the
        // updates channel.
        String channelId = type == PushEventType.DRIVER_ARRIVED_CUSTOMER ? "galdim.customer.urgent" : "galdim.customer.updates";
        // BigTextStyle shows the full body when the notification is expanded; auto-cancel removes
        // it once tapped.
        Notification notification = new Notification.Builder(this, channelId).setSmallIcon(android.R.drawable.stat_notify_chat).setContentTitle(title).setContentText(body).setStyle(new Notification.BigTextStyle().bigText(body)).setAutoCancel(true).setContentIntent(contentIntent).build();
        // Uses the same key as the request code. A second push for order "42" replaces the first
        // notification instead of adding another; without orderId, pushes with the same title
        // replace each other.
        notificationManager.notify((orderId != null ? orderId : title).hashCode(), notification);
    }

    @Override
    public final void onNewToken(String token) {
        // A null token throws NullPointerException before the registration runs.
        token.getClass();
        // The new token itself is not passed on; registerCurrentToken receives only this service
        // as its context.
        PushRegistration.registerCurrentToken(this);
    }
}
