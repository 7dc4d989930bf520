package unnamed;

/** By pe0 ordinal: 1 for the event that goes to the urgent channel, 0 for the rest. */
public final class rl0 {
    public static final int[] $SwitchMap$unnamed$pe0 = new int[pe0.values().length];

    static {
        $SwitchMap$unnamed$pe0[pe0.DRIVER_ARRIVED_CUSTOMER.ordinal()] = 1;
    }

    private rl0() {
    }
}
