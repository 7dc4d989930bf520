/*
 * Names push event kinds as plain enum constants with no properties or behaviour; declaration
 * order fixes each ordinal.
 */
package com.brinevan.yola

/** The push events the backend sends the customer app (GaldimCustomerMessagingService). */
enum class PushEventType {
    DRIVER_ASSIGNED,
    DRIVER_ARRIVED_STORE,
    ORDER_DELIVERED,
    ORDER_CANCELLED,
    READY_FOR_PICKUP,
    NEW_DRIVER_OFFER,
    CHAT_MESSAGE,
    ORDER_UNDELIVERABLE,
    DRIVER_ARRIVED_CUSTOMER,
    ORDER_STATUS,
    ORDER_PICKED_UP,
    ORDER_PREPARING,
    UNKNOWN,
}
