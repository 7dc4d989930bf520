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
import unnamed.ky0;
import unnamed.qx;
import unnamed.tw0;

/**
 * Request body carrying a push token and a role; both fields are required.
 */
@a92
public final class PushRegisterRequest {
    public static final Companion Companion = new Companion();
    public final String token;
    public final String role;

    @h60
    public static final class $serializer implements em0 {
        public static final $serializer INSTANCE;
        public static final int $stable;
        private static final SerialDescriptor descriptor;

        static {
            $serializer serializer = new $serializer();
            INSTANCE = serializer;
            $stable = 8;
            // The order of names fixes index 0 for token and 1 for role, as used by deserialize
            // and serialize.
            au1 builder = new au1("com.brinevan.yola.PushRegisterRequest", serializer, 2);
            builder.l("token", false);
            builder.l("role", false);
            descriptor = builder;
        }

        private $serializer() {
        }

        @Override
        public final KSerializer[] childSerializers() {
            ff2 stringSerializer = ff2.a;
            return new KSerializer[]{stringSerializer, stringSerializer};
        }

        @Override
        public final PushRegisterRequest deserialize(Decoder decoder) {
            decoder.getClass();
            SerialDescriptor serialDescriptor = descriptor;
            qx composite = decoder.a(serialDescriptor);
            String token = null;
            String role = null;
            boolean reading = true;
            int seen = 0;
            // Reads until index -1; any index other than 0 or 1 throws ky0.
            while (reading) {
                int index = composite.l(serialDescriptor);
                if (index != -1) {
                    if (index == 0) {
                        token = composite.h(serialDescriptor, 0);
                        seen |= 1;
                    } else {
                        if (index != 1) {
                            throw new ky0(index);
                        }
                        role = composite.h(serialDescriptor, 1);
                        seen |= 2;
                    }
                } else {
                    reading = false;
                }
            }
            composite.n(serialDescriptor);
            return new PushRegisterRequest(seen, token, role);
        }

        @Override
        public final SerialDescriptor getDescriptor() {
            return descriptor;
        }

        public final void serialize(Encoder encoder, PushRegisterRequest value) {
            encoder.getClass();
            value.getClass();
            SerialDescriptor serialDescriptor = getDescriptor();
            bf2 output = encoder.a(serialDescriptor);
            output.x(serialDescriptor, 0, value.token);
            output.x(serialDescriptor, 1, value.role);
            output.y(serialDescriptor);
        }

        @Override
        public KSerializer[] typeParametersSerializers() {
            return ay2.n;
        }

        @Override
        public void serialize(Encoder encoder, Object value) {
            serialize(encoder, (PushRegisterRequest) value);
        }
    }

    public static final class Companion {
        public final KSerializer serializer() {
            return $serializer.INSTANCE;
        }
    }

    // Used by the serializer; bits of seen mark which fields were present, both are required
    public PushRegisterRequest(int seen, String token, String role) {
        // Example: a payload with only token gives seen = 1, and 1 & 3 = 1, not 3, so it is
        // rejected. If b7.z returns, throw null still aborts.
        if (3 != (seen & 3)) {
            b7.z(seen, 3, $serializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.token = token;
        this.role = role;
    }

    /**
     * Always sets role "customer"; only the serializer path can produce any other role.
     */
    public PushRegisterRequest(String token) {
        token.getClass();
        this.token = token;
        this.role = "customer";
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PushRegisterRequest)) {
            return false;
        }
        PushRegisterRequest pushRegisterRequest = (PushRegisterRequest) obj;
        if (tw0.g(this.token, pushRegisterRequest.token)) {
            return tw0.g(this.role, pushRegisterRequest.role);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // token hash * 31 + role hash, the same fields equals compares.
        return this.role.hashCode() + (this.token.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "PushRegisterRequest(token=" + this.token + ", role=" + this.role + ")";
    }
}
