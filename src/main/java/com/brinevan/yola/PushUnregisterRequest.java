/*
 * Carries a single push token and converts it with kotlinx.serialization. The nested $serializer
 * reads the token field, marks it in seen and passes both to the constructor taking (String, int).
 * That constructor rejects input without a token. serialize always writes the token. The (String)
 * constructor is for direct use and rejects null. Companion.serializer() returns the single
 * $serializer instance; equals, hashCode and toString use the token alone.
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
public final class PushUnregisterRequest {
    public static final Companion Companion = new Companion();
    public final String token;

    @kotlin.Deprecated(message = "This synthesized declaration should not be used directly", level = DeprecationLevel.HIDDEN)
    public static final class $serializer implements GeneratedSerializer {
        public static final $serializer INSTANCE;
        public static final int $stable;
        private static final SerialDescriptor descriptor;

        static {
            $serializer serializer = new $serializer();
            INSTANCE = serializer;
            $stable = 8;
            // A single required element at index 0.
            PluginGeneratedSerialDescriptor builder = new PluginGeneratedSerialDescriptor("com.brinevan.yola.PushUnregisterRequest", serializer, 1);
            builder.addElement("token", false);
            descriptor = builder;
        }

        private $serializer() {
        }

        @Override
        public final KSerializer[] childSerializers() {
            // Only token's serializer, which does not accept null.
            return new KSerializer[]{StringSerializer.INSTANCE};
        }

        @Override
        public final PushUnregisterRequest deserialize(Decoder decoder) {
            decoder.getClass();
            SerialDescriptor serialDescriptor = descriptor;
            CompositeDecoder composite = decoder.beginStructure(serialDescriptor);
            String token = null;
            boolean reading = true;
            // Only bit value 1 is used; seen stays 0 when the input carries no token.
            int seen = 0;
            // Reads until index -1; any index other than 0 throws UnknownFieldException.
            while (reading) {
                int index = composite.decodeElementIndex(serialDescriptor);
                // Stops at -1, reads index 0 and rejects every other index.
                if (index == -1) {
                    reading = false;
                } else {
                    if (index != 0) {
                        throw new UnknownFieldException(index);
                    }
                    token = composite.decodeStringElement(serialDescriptor, 0);
                    // A token repeated in the input overwrites the earlier value.
                    seen |= 1;
                }
            }
            composite.endStructure(serialDescriptor);
            // Arguments go token first, then seen, matching that constructor's parameter order;
            // validation happens inside it.
            return new PushUnregisterRequest(token, seen);
        }

        @Override
        public final SerialDescriptor getDescriptor() {
            return descriptor;
        }

        public final void serialize(Encoder encoder, PushUnregisterRequest value) {
            encoder.getClass();
            // Throws NullPointerException for a null encoder or value.
            value.getClass();
            SerialDescriptor serialDescriptor = getDescriptor();
            CompositeEncoder output = encoder.beginStructure(serialDescriptor);
            // Written unconditionally, since token has no default.
            output.encodeStringElement(serialDescriptor, 0, value.token);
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
        // Example: an empty payload leaves seen = 0, which fails this check. If throwMissingFieldException returns,
        // throw null still aborts.
        if (1 != (seen & 1)) {
            PluginExceptionsKt.throwMissingFieldException(seen, 1, $serializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.token = token;
    }

    public PushUnregisterRequest(String token) {
        // Throws NullPointerException for a null token.
        token.getClass();
        this.token = token;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Null-safe comparison of token. Any object that is not a PushUnregisterRequest, including
        // null, is unequal.
        return (obj instanceof PushUnregisterRequest) && Intrinsics.areEqual(this.token, ((PushUnregisterRequest) obj).token);
    }

    @Override
    public final int hashCode() {
        // Equals the token's own hash, e.g. 97 for token "a".
        return this.token.hashCode();
    }

    @Override
    public final String toString() {
        // Produces, e.g., PushUnregisterRequest(token=a).
        return "PushUnregisterRequest(token=" + this.token + ")";
    }
}
