/*
 * Describes a discount offer with a required id and discountPct and an optional label and endAt,
 * together with its kotlinx.serialization serializer. deserialize collects the fields and sets
 * mask bits 1, 2, 4 and 8 for the elements it sees. The constructor then insists on bits 1 and 2
 * and substitutes an empty label and an endAt of 0.0 for the missing optional fields. serialize
 * always writes the required fields and skips optional fields that hold those same defaults. A
 * decode of the encoded form therefore rebuilds an equal object.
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
import kotlinx.serialization.internal.DoubleSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import kotlinx.serialization.internal.StringSerializer;

@Serializable
public final class WireStoreOffer {
    public static final Companion Companion = new Companion();
    public final int discountPct;
    public final double endAt;
    public final String id;
    public final String label;

    // id and discountPct are required; label and endAt fall back to defaults when absent.
    public WireStoreOffer(double endAt, int seenMask, int discountPct, String id, String label) {
        // Both bit 1 (id) and bit 2 (discountPct) must be set. For example, seenMask 13 gives 13 &
        // 3 = 1 and goes to throwMissingFieldException, while seenMask 7 passes.
        if (3 != (seenMask & 3)) {
            // The required mask 3 and the descriptor let the exception report which required
            // element names are missing.
            PluginExceptionsKt.throwMissingFieldException(seenMask, 3, WireStoreOffer.$serializer.INSTANCE.getDescriptor());
            // This line is reached only if the call above returns. The throw ends the branch, so
            // the final fields need no assignment on this path.
            throw null;
        }
        // When the object is built through deserialize, bit 1 means id was decoded from a string
        // element.
        this.id = id;
        this.discountPct = discountPct;
        // For example, seenMask 3 yields label "" and endAt 0.0, the same defaults that serialize
        // omits.
        if ((seenMask & 4) == 0) {
            this.label = "";
        } else {
            this.label = label;
        }
        if ((seenMask & 8) == 0) {
            this.endAt = 0.0d;
        } else {
            this.endAt = endAt;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WireStoreOffer)) {
            return false;
        }
        WireStoreOffer wireStoreOffer = (WireStoreOffer) obj;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
        // Double.hashCode.
        return Intrinsics.areEqual(this.id, wireStoreOffer.id)
                && this.discountPct == wireStoreOffer.discountPct
                && Intrinsics.areEqual(this.label, wireStoreOffer.label)
                && Double.compare(this.endAt, wireStoreOffer.endAt) == 0;
    }

    @Override
    public final int hashCode() {
        // For example, with id "a" (hash 97), discountPct 10, label "" (hash 0) and endAt 0.0
        // (hash 0), the result is ((97 * 31 + 10) * 31 + 0) * 31 + 0 = 2899337.
        int hash = (this.id.hashCode() * 31 + Integer.hashCode(this.discountPct)) * 31;
        int hash2 = (hash + this.label.hashCode()) * 31;
        return Double.hashCode(this.endAt) + hash2;
    }

    @Override
    public final String toString() {
        return "WireStoreOffer(id="
                + this.id
                + ", discountPct="
                + this.discountPct
                + ", label="
                + this.label
                + ", endAt="
                + this.endAt
                + ")";
    }

    @kotlin.Deprecated(message = "This synthesized declaration should not be used directly", level = DeprecationLevel.HIDDEN)
    public static final class $serializer implements GeneratedSerializer {
        public static final $serializer INSTANCE;
        public static final int $stable = 8;
        private static final SerialDescriptor descriptor;

        static {
            WireStoreOffer.$serializer serializer = new WireStoreOffer.$serializer();
            INSTANCE = serializer;
            PluginGeneratedSerialDescriptor descriptorBuilder =
                    new PluginGeneratedSerialDescriptor("com.brinevan.yola.WireStoreOffer", serializer, 4);
            // false marks id and discountPct as required, and true marks the last two as optional.
            // This order fixes indices 0 to 3 for both deserialize and serialize.
            descriptorBuilder.addElement("id", false);
            descriptorBuilder.addElement("discountPct", false);
            descriptorBuilder.addElement("label", true);
            descriptorBuilder.addElement("endAt", true);
            descriptor = descriptorBuilder;
        }

        private $serializer() {}

        @Override
        public final KSerializer[] childSerializers() {
            // The entries are listed in index order and none is nullable, because no field of this
            // class accepts null from the format.
            return new KSerializer[] {StringSerializer.INSTANCE, IntSerializer.INSTANCE, StringSerializer.INSTANCE, DoubleSerializer.INSTANCE};
        }

        @Override
        public final WireStoreOffer deserialize(Decoder decoder) {
            decoder.getClass();
            SerialDescriptor serialDescriptor = descriptor;
            CompositeDecoder input = decoder.beginStructure(serialDescriptor);
            // The starting values of the locals are placeholders: the constructor replaces any
            // field whose bit stays clear and rejects input that lacks a required field.
            int seenMask = 0;
            String label = null;
            String id = null;
            int discountPct = 0;
            double endAt = 0.0d;
            boolean reading = true;
            while (reading) {
                int index = input.decodeElementIndex(serialDescriptor);
                if (index == -1) {
                    reading = false;
                } else if (index == 0) {
                    id = input.decodeStringElement(serialDescriptor, 0);
                    seenMask |= 1;
                } else if (index == 1) {
                    discountPct = input.decodeIntElement(serialDescriptor, 1);
                    seenMask |= 2;
                } else if (index == 2) {
                    label = input.decodeStringElement(serialDescriptor, 2);
                    seenMask |= 4;
                } else {
                    if (index != 3) {
                        // Any index above 3 stops decoding with UnknownFieldException.
                        throw new UnknownFieldException(index);
                    }
                    endAt = input.decodeDoubleElement(serialDescriptor, 3);
                    seenMask |= 8;
                }
            }
            input.endStructure(serialDescriptor);
            // The constructor takes endAt first and seenMask second, which differs from the order
            // of the fields.
            return new WireStoreOffer(endAt, seenMask, discountPct, id, label);
        }

        @Override
        public final SerialDescriptor getDescriptor() {
            return descriptor;
        }

        public final void serialize(Encoder encoder, WireStoreOffer value) {
            encoder.getClass();
            value.getClass();
            SerialDescriptor serialDescriptor = descriptor;
            CompositeEncoder output = encoder.beginStructure(serialDescriptor);
            // The required fields are written every time, because decoding fails without them.
            output.encodeStringElement(serialDescriptor, 0, value.id);
            output.encodeIntElement(serialDescriptor, 1, value.discountPct);
            // Default-valued optional fields are skipped unless the format asks for them.
            if (output.shouldEncodeElementDefault(serialDescriptor, 2) || !Intrinsics.areEqual(value.label, "")) {
                output.encodeStringElement(serialDescriptor, 2, value.label);
            }
            // Double.compare makes -0.0 count as different from the default, so it is still
            // written and survives the round trip.
            if (output.shouldEncodeElementDefault(serialDescriptor, 3) || Double.compare(value.endAt, 0.0d) != 0) {
                output.encodeDoubleElement(serialDescriptor, 3, value.endAt);
            }
            // Closes the structure opened by beginStructure, after all the writes.
            output.endStructure(serialDescriptor);
        }

        @Override
        public KSerializer[] typeParametersSerializers() {
            // WireStoreOffer has no type parameters, so the array is empty.
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        @Override
        public void serialize(Encoder encoder, Object value) {
            // Casts and forwards to the typed overload, so a value of another class throws
            // ClassCastException.
            serialize(encoder, (WireStoreOffer) value);
        }
    }

    public static final class Companion {
        public final KSerializer serializer() {
            // Gives callers the shared serializer, whose descriptor the constructor also uses when
            // it reports missing fields.
            return WireStoreOffer.$serializer.INSTANCE;
        }
    }
}
