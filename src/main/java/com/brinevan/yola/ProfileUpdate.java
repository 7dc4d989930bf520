/*
 * Carries a profile update with required displayName and email and an optional, nullable gender,
 * and converts it with kotlinx.serialization. The nested $serializer decodes fields in any order
 * and records which ones arrived as bits of seen. It passes these to the four-argument
 * constructor, which rejects input lacking either required field and nulls an absent gender.
 * Encoding always writes the two required strings and writes gender under the rule in serialize.
 * Companion.serializer() hands out the single $serializer instance; equals, hashCode and toString
 * cover all three fields.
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
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import kotlinx.serialization.internal.StringSerializer;

@Serializable
public final class ProfileUpdate {
    /**
     * Entry point for obtaining the serializer through serializer().
     */
    public static final Companion Companion = new Companion();
    public final String displayName;
    public final String email;
    public final String gender;

    @kotlin.Deprecated(message = "This synthesized declaration should not be used directly", level = DeprecationLevel.HIDDEN)
    public static final class $serializer implements GeneratedSerializer {
        /**
         * Single shared instance, created in the static block; the constructor is private.
         */
        public static final $serializer INSTANCE;
        public static final int $stable;
        private static final SerialDescriptor descriptor;

        static {
            $serializer serializer = new $serializer();
            INSTANCE = serializer;
            $stable = 8;
            // Elements are indexed 0, 1, 2 in the order added, and childSerializers, deserialize
            // and serialize all rely on that order. The flag passed to addElement marks an element
            // optional, so only gender may be omitted.
            PluginGeneratedSerialDescriptor builder = new PluginGeneratedSerialDescriptor("com.brinevan.yola.ProfileUpdate", serializer, 3);
            builder.addElement("displayName", false);
            builder.addElement("email", false);
            builder.addElement("gender", true);
            descriptor = builder;
        }

        private $serializer() {
        }

        @Override
        public final KSerializer[] childSerializers() {
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            // Indexed like the descriptor; only gender's serializer is wrapped to accept null.
            return new KSerializer[]{stringSerializer, stringSerializer, BuiltinSerializersKt.getNullable(stringSerializer)};
        }

        @Override
        public final ProfileUpdate deserialize(Decoder decoder) {
            // Throws NullPointerException for a null decoder.
            decoder.getClass();
            SerialDescriptor serialDescriptor = descriptor;
            CompositeDecoder composite = decoder.beginStructure(serialDescriptor);
            String displayName = null;
            String email = null;
            String gender = null;
            boolean reading = true;
            // Bit values 1, 2 and 4 record displayName, email and gender. For example, input with
            // displayName and email only ends with seen = 3.
            int seen = 0;
            // Reads until index -1; any index other than 0, 1 or 2 throws UnknownFieldException. A field repeated in
            // the input is read again and the last value wins.
            while (reading) {
                int index = composite.decodeElementIndex(serialDescriptor);
                if (index != -1) {
                    if (index == 0) {
                        displayName = composite.decodeStringElement(serialDescriptor, 0);
                        seen |= 1;
                    } else if (index == 1) {
                        email = composite.decodeStringElement(serialDescriptor, 1);
                        seen |= 2;
                    } else {
                        if (index != 2) {
                            throw new UnknownFieldException(index);
                        }
                        // The current gender is handed to decodeNullableSerializableElement along with the field index.
                        gender = (String) composite.decodeNullableSerializableElement(serialDescriptor, 2, StringSerializer.INSTANCE, gender);
                        seen |= 4;
                    }
                } else {
                    reading = false;
                }
            }
            // Runs once, after decodeElementIndex has returned -1, closing the structure opened by
            // beginStructure.
            composite.endStructure(serialDescriptor);
            // The constructor, not this method, enforces the required fields.
            return new ProfileUpdate(seen, displayName, email, gender);
        }

        @Override
        public final SerialDescriptor getDescriptor() {
            return descriptor;
        }

        public final void serialize(Encoder encoder, ProfileUpdate value) {
            encoder.getClass();
            value.getClass();
            SerialDescriptor serialDescriptor = getDescriptor();
            CompositeEncoder output = encoder.beginStructure(serialDescriptor);
            // Both required fields are written unconditionally at indices 0 and 1.
            output.encodeStringElement(serialDescriptor, 0, value.displayName);
            output.encodeStringElement(serialDescriptor, 1, value.email);
            // gender is optional and only written when set or when the encoder asks for it
            if (output.shouldEncodeElementDefault(serialDescriptor, 2) || value.gender != null) {
                output.encodeNullableSerializableElement(serialDescriptor, 2, StringSerializer.INSTANCE, value.gender);
            }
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
            serialize(encoder, (ProfileUpdate) value);
        }
    }

    public static final class Companion {
        public final KSerializer serializer() {
            return $serializer.INSTANCE;
        }
    }

    // Used by the serializer; bits of seen mark which fields were present, the first two are required
    public ProfileUpdate(int seen, String displayName, String email, String gender) {
        // Example: input with only displayName and gender gives seen = 5, and 5 & 3 = 1, so it is
        // rejected. Should throwMissingFieldException return, throw null still ends construction with a
        // NullPointerException.
        if (3 != (seen & 3)) {
            PluginExceptionsKt.throwMissingFieldException(seen, 3, $serializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.displayName = displayName;
        this.email = email;
        // Without bit 4 the gender argument is ignored. For example, seen = 3 gives a null gender
        // whatever was passed.
        if ((seen & 4) == 0) {
            this.gender = null;
        } else {
            this.gender = gender;
        }
    }

    /**
     * Direct constructor: displayName and email must be non-null, since getClass throws
     * NullPointerException on null; gender may be null.
     */
    public ProfileUpdate(String displayName, String email, String gender) {
        displayName.getClass();
        email.getClass();
        this.displayName = displayName;
        this.email = email;
        this.gender = gender;
    }

    /**
     * Null-safe comparison of displayName, then email, then gender, stopping at the first
     * difference.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ProfileUpdate)) {
            return false;
        }
        ProfileUpdate profileUpdate = (ProfileUpdate) obj;
        if (!Intrinsics.areEqual(this.displayName, profileUpdate.displayName)) {
            return false;
        }
        if (Intrinsics.areEqual(this.email, profileUpdate.email)) {
            return Intrinsics.areEqual(this.gender, profileUpdate.gender);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Combines the fields with multiplier 31. For displayName "a" (97), email "b" (98) and
        // null gender: (97*31+98)*31 = 96255, plus 0 for the null gender.
        int partial = (this.displayName.hashCode() * 31 + this.email.hashCode()) * 31;
        String gender = this.gender;
        return partial + (gender == null ? 0 : gender.hashCode());
    }

    @Override
    public final String toString() {
        // A null gender prints as "null", e.g. ProfileUpdate(displayName=a, email=b, gender=null).
        StringBuilder sb = new StringBuilder("ProfileUpdate(displayName=");
        sb.append(this.displayName);
        sb.append(", email=");
        sb.append(this.email);
        sb.append(", gender=");
        return sb.append(this.gender).append(")").toString();
    }
}
