package unnamed;

import java.util.List;

/** The push events the backend sends the customer app (GaldimCustomerMessagingService). */
public enum pe0 {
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
    UNKNOWN;

    /** Every event type, in declaration order. */
    public static final List<pe0> s = List.of(values());
}
