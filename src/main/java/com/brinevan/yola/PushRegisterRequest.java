/*
 * Carries a push token and a role, and converts them with kotlinx.serialization. The nested
 * $serializer reads fields in any order and marks each one in seen. It passes seen to the
 * three-argument constructor, which rejects input lacking either field. serialize always writes
 * both fields. The one-argument constructor fixes role to "customer". Companion.serializer()
 * returns the single $serializer; equals, hashCode and toString use both fields.
 */
package com.brinevan.yola;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import kotlin.DeprecationLevel;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import kotlinx.serialization.internal.StringSerializer;

@Serializable
public final class PushRegisterRequest {
    public static final Companion Companion = new Companion();
    public final String token;
    public final String role;

    @kotlin.Deprecated(message = "This synthesized declaration should not be used directly", level = DeprecationLevel.HIDDEN)
    public static final class $serializer implements GeneratedSerializer {
        public static final $serializer INSTANCE;
        public static final int $stable;
        private static final SerialDescriptor descriptor;

        static {
            $serializer serializer = new $serializer();
            INSTANCE = serializer;
            $stable = 8;
            // Both elements are required. Their indices 0 and 1 must match childSerializers and
            // the index used in each encode and decode call.
            PluginGeneratedSerialDescriptor builder = new PluginGeneratedSerialDescriptor("com.brinevan.yola.PushRegisterRequest", serializer, 2);
            builder.addElement("token", false);
            builder.addElement("role", false);
            descriptor = builder;
        }

        private $serializer() {
        }

        @Override
        public final KSerializer[] childSerializers() {
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            // Serializers for token and role in element order; neither accepts null.
            return new KSerializer[]{stringSerializer, stringSerializer};
        }

        @Override
        public final PushRegisterRequest deserialize(Decoder decoder) {
            decoder.getClass();
            SerialDescriptor serialDescriptor = descriptor;
            CompositeDecoder composite = decoder.beginStructure(serialDescriptor);
            String token = null;
            String role = null;
            boolean reading = true;
            // Bit value 1 records token and 2 records role, so a complete payload leaves seen = 3.
            int seen = 0;
            // Reads until index -1; any index other than 0 or 1 throws UnknownFieldException.
            while (reading) {
                int index = composite.decodeElementIndex(serialDescriptor);
                if (index != -1) {
                    if (index == 0) {
                        // A token repeated in the input overwrites the earlier value; the same
                        // holds for role.
                        token = composite.decodeStringElement(serialDescriptor, 0);
                        seen |= 1;
                    } else {
                        if (index != 1) {
                            throw new UnknownFieldException(index);
                        }
                        role = composite.decodeStringElement(serialDescriptor, 1);
                        seen |= 2;
                    }
                } else {
                    reading = false;
                }
            }
            composite.endStructure(serialDescriptor);
            // Missing fields are caught by the constructor, not here.
            return new PushRegisterRequest(seen, token, role);
        }

        @Override
        public final SerialDescriptor getDescriptor() {
            return descriptor;
        }

        public final void serialize(Encoder encoder, PushRegisterRequest value) {
            // Throws NullPointerException for a null encoder or value.
            encoder.getClass();
            value.getClass();
            SerialDescriptor serialDescriptor = getDescriptor();
            CompositeEncoder output = encoder.beginStructure(serialDescriptor);
            output.encodeStringElement(serialDescriptor, 0, value.token);
            // There is no default check, so role is written even when it is "customer".
            output.encodeStringElement(serialDescriptor, 1, value.role);
            output.endStructure(serialDescriptor);
        }

        /**
         * The class has no type parameters, so the array is empty.
         */
        @Override
        public KSerializer[] typeParametersSerializers() {
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        /**
         * Object overload that casts and delegates; a value of any other type throws
         * ClassCastException.
         */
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
        // rejected. If throwMissingFieldException returns, throw null still aborts.
        if (3 != (seen & 3)) {
            PluginExceptionsKt.throwMissingFieldException(seen, 3, $serializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.token = token;
        this.role = role;
    }

    /**
     * Throws NullPointerException for a null token; every request built this way has role
     * "customer".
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
        // Null-safe comparison of token first, then role.
        if (Intrinsics.areEqual(this.token, pushRegisterRequest.token)) {
            return Intrinsics.areEqual(this.role, pushRegisterRequest.role);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // For token "a" (97) and role "b" (98): 97*31 + 98 = 3105. The fields are weighted
        // differently, so swapping the values gives 98*31 + 97 = 3135.
        return this.role.hashCode() + (this.token.hashCode() * 31);
    }

    @Override
    public final String toString() {
        // Produces, e.g., PushRegisterRequest(token=a, role=customer).
        return "PushRegisterRequest(token=" + this.token + ", role=" + this.role + ")";
    }
}
