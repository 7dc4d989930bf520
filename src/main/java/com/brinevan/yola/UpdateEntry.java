/*
 * Holds an update's version code and URL and converts them with kotlinx.serialization, using
 * defaults for fields missing from the input. The nested $serializer reads fields in any order and
 * records which ones arrived as bits of seen. It hands them to the seen-based constructor, the
 * class's only constructor, which applies the defaults. serialize omits a field equal to its
 * default unless the encoder asks for defaults. Companion.serializer() returns the single
 * $serializer; equals, hashCode and toString use both fields.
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
import kotlinx.serialization.internal.LongSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import kotlinx.serialization.internal.StringSerializer;

/**
 * Update descriptor with a version code and a URL; both fields are optional and
 * default to 0 and an empty string.
 */
@Serializable
public final class UpdateEntry {
    public static final Companion Companion = new Companion();

    public final long versionCode;

    public final String url;

    @kotlin.Deprecated(message = "This synthesized declaration should not be used directly", level = DeprecationLevel.HIDDEN)
    public static final class $serializer implements GeneratedSerializer {
        public static final $serializer INSTANCE;
        public static final int $stable;
        private static final SerialDescriptor descriptor;

        static {
            $serializer serializer = new $serializer();
            INSTANCE = serializer;
            $stable = 8;
            PluginGeneratedSerialDescriptor builder = new PluginGeneratedSerialDescriptor("com.brinevan.yola.UpdateEntry", serializer, 2);
            // Both elements are optional, so an empty object decodes without error.
            builder.addElement("versionCode", true);
            builder.addElement("url", true);
            descriptor = builder;
        }

        private $serializer() {
        }

        @Override
        public final KSerializer[] childSerializers() {
            // Serializers for versionCode and url in element order; neither accepts null.
            return new KSerializer[]{LongSerializer.INSTANCE, StringSerializer.INSTANCE};
        }

        @Override
        public final UpdateEntry deserialize(Decoder decoder) {
            decoder.getClass();
            SerialDescriptor serialDescriptor = descriptor;
            CompositeDecoder composite = decoder.beginStructure(serialDescriptor);
            boolean reading = true;
            // Placeholder values; the constructor discards them unless the matching bit of seen is
            // set.
            long versionCode = 0;
            String url = null;
            int seen = 0;
            while (reading) {
                // Reads until index -1; any index other than 0 or 1 throws UnknownFieldException. Bit 1 marks
                // versionCode and bit 2 marks url.
                int index = composite.decodeElementIndex(serialDescriptor);
                if (index != -1) {
                    if (index == 0) {
                        versionCode = composite.decodeLongElement(serialDescriptor, 0);
                        seen |= 1;
                    } else {
                        if (index != 1) {
                            throw new UnknownFieldException(index);
                        }
                        url = composite.decodeStringElement(serialDescriptor, 1);
                        // A url repeated in the input overwrites the earlier value; the same holds
                        // for versionCode.
                        seen |= 2;
                    }
                } else {
                    reading = false;
                }
            }
            composite.endStructure(serialDescriptor);
            // For example, input with only url "x" gives seen = 2 and an entry with versionCode 0
            // and url "x".
            return new UpdateEntry(seen, versionCode, url);
        }

        @Override
        public final SerialDescriptor getDescriptor() {
            return descriptor;
        }

        public final void serialize(Encoder encoder, UpdateEntry value) {
            encoder.getClass();
            value.getClass();
            // The fields are read before beginStructure so the default checks below can compare
            // them.
            String url = value.url;
            long versionCode = value.versionCode;
            SerialDescriptor serialDescriptor = getDescriptor();
            CompositeEncoder output = encoder.beginStructure(serialDescriptor);
            // Default values are skipped unless the encoder asks for them
            if (output.shouldEncodeElementDefault(serialDescriptor, 0) || versionCode != 0L) {
                output.encodeLongElement(serialDescriptor, 0, versionCode);
            }
            if (output.shouldEncodeElementDefault(serialDescriptor, 1) || !Intrinsics.areEqual(url, "")) {
                output.encodeStringElement(serialDescriptor, 1, url);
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
            serialize(encoder, (UpdateEntry) value);
        }
    }

    public static final class Companion {
        public final KSerializer serializer() {
            return $serializer.INSTANCE;
        }
    }

    // Used by the serializer; bits of seen mark which fields were present, missing ones get defaults
    public UpdateEntry(int seen, long versionCode, String url) {
        // For example, seen = 2 sets versionCode to 0 even when a nonzero value was passed.
        this.versionCode = (seen & 1) == 0 ? 0L : versionCode;
        if ((seen & 2) == 0) {
            this.url = "";
        } else {
            this.url = url;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UpdateEntry)) {
            return false;
        }
        UpdateEntry updateEntry = (UpdateEntry) obj;
        // Compares versionCode first, then url with a null-safe check.
        if (this.versionCode != updateEntry.versionCode) {
            return false;
        }
        return Intrinsics.areEqual(this.url, updateEntry.url);
    }

    @Override
    public final int hashCode() {
        // For versionCode 5 and url "a": Long.hashCode(5) = 5, times 31 is 155, plus 97 gives 252.
        return this.url.hashCode() + (Long.hashCode(this.versionCode) * 31);
    }

    @Override
    public final String toString() {
        // Produces, e.g., UpdateEntry(versionCode=3, url=u).
        return "UpdateEntry(versionCode=" + this.versionCode + ", url=" + this.url + ")";
    }
}
