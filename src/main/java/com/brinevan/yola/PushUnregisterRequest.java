package com.brinevan.yola;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import unnamed.a92;
import unnamed.au1;
import unnamed.ay2;
import unnamed.b7;
import unnamed.bf2;
import unnamed.em0;
import unnamed.ff2;
import unnamed.h60;
import unnamed.ig0;
import unnamed.ky0;
import unnamed.qx;
import unnamed.tw0;

/**
 * Request body naming a token; token is its only field and is required.
 */
@a92
public final class PushUnregisterRequest {
    public static final Companion Companion = new Companion();
    public final String token;

    @h60
    public static final class $serializer implements em0 {
        public static final $serializer INSTANCE;
        public static final int $stable;
        private static final SerialDescriptor descriptor;

        static {
            $serializer serializer = new $serializer();
            INSTANCE = serializer;
            $stable = 8;
            au1 builder = new au1("com.brinevan.yola.PushUnregisterRequest", serializer, 1);
            builder.l("token", false);
            descriptor = builder;
        }

        private $serializer() {
        }

        @Override
        public final KSerializer[] childSerializers() {
            return new KSerializer[]{ff2.a};
        }

        @Override
        public final PushUnregisterRequest deserialize(Decoder decoder) {
            decoder.getClass();
            SerialDescriptor serialDescriptor = descriptor;
            qx composite = decoder.a(serialDescriptor);
            String token = null;
            boolean reading = true;
            int seen = 0;
            // Reads until index -1; any index other than 0 throws ky0.
            while (reading) {
                int index = composite.l(serialDescriptor);
                if (index == -1) {
                    reading = false;
                } else {
                    if (index != 0) {
                        throw new ky0(index);
                    }
                    token = composite.h(serialDescriptor, 0);
                    seen |= 1;
                }
            }
            composite.n(serialDescriptor);
            // This constructor takes (token, seen), the reverse of the (seen, ...) order in the
            // other request types.
            return new PushUnregisterRequest(token, seen);
        }

        @Override
        public final SerialDescriptor getDescriptor() {
            return descriptor;
        }

        public final void serialize(Encoder encoder, PushUnregisterRequest value) {
            encoder.getClass();
            value.getClass();
            SerialDescriptor serialDescriptor = getDescriptor();
            bf2 output = encoder.a(serialDescriptor);
            output.x(serialDescriptor, 0, value.token);
            output.y(serialDescriptor);
        }

        @Override
        public KSerializer[] typeParametersSerializers() {
            return ay2.n;
        }

        @Override
        public void serialize(Encoder encoder, Object value) {
            serialize(encoder, (PushUnregisterRequest) value);
        }
    }

    public static final class Companion {
        public final KSerializer serializer() {
            return $serializer.INSTANCE;
        }
    }

    // Used by the serializer; bit 0 of seen marks the required token as present
    public PushUnregisterRequest(String token, int seen) {
        // Example: an empty payload leaves seen = 0, which fails this check. If b7.z returns,
        // throw null still aborts.
        if (1 != (seen & 1)) {
            b7.z(seen, 1, $serializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.token = token;
    }

    /**
     * A null token throws NullPointerException.
     */
    public PushUnregisterRequest(String token) {
        token.getClass();
        this.token = token;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj instanceof PushUnregisterRequest) && tw0.g(this.token, ((PushUnregisterRequest) obj).token);
    }

    @Override
    public final int hashCode() {
        // Hash is the token's hash alone, matching equals.
        return this.token.hashCode();
    }

    @Override
    public final String toString() {
        return ig0.m("PushUnregisterRequest(token=", this.token, ")");
    }
}
