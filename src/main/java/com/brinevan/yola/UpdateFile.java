/*
 * Holds three optional UpdateEntry values and converts them to and from any kotlinx.serialization
 * format. The nested $serializer builds one descriptor in its static block, and that descriptor's
 * element indices 0 to 2 tie together the decode loop, the bit positions in seenMask and the
 * encode steps. deserialize reads elements in any order and records each one it sees as a bit. It
 * then hands the values and the mask to the constructor, which keeps only the flagged values.
 * serialize writes each field that is not null, and Companion.serializer returns the single shared
 * INSTANCE.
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
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;

@Serializable
public final class UpdateFile {
    public static final Companion Companion = new Companion();
    public final UpdateEntry customer;
    public final UpdateEntry delivery;
    public final UpdateEntry pos;

    // Fields whose bit is not set in the seen mask fall back to null.
    public UpdateFile(int seenMask, UpdateEntry customer, UpdateEntry delivery, UpdateEntry pos) {
        // Bit 1 is customer, bit 2 is delivery and bit 4 is pos. For example, seenMask 5 keeps
        // customer and pos, while delivery becomes null even if a non-null argument was passed.
        if ((seenMask & 1) == 0) {
            this.customer = null;
        } else {
            this.customer = customer;
        }
        if ((seenMask & 2) == 0) {
            this.delivery = null;
        } else {
            this.delivery = delivery;
        }
        if ((seenMask & 4) == 0) {
            this.pos = null;
        } else {
            this.pos = pos;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UpdateFile)) {
            return false;
        }
        UpdateFile updateFile = (UpdateFile) obj;
        // Intrinsics.areEqual compares with null allowed, so two instances with null in the same
        // positions are equal. This matches hashCode, which treats null as 0.
        return Intrinsics.areEqual(this.customer, updateFile.customer) && Intrinsics.areEqual(this.delivery, updateFile.delivery) && Intrinsics.areEqual(this.pos, updateFile.pos);
    }

    @Override
    public final int hashCode() {
        UpdateEntry updateEntry = this.customer;
        // Each field is folded in with the factor 31, and a null field counts as 0. For example,
        // customer null, delivery hash 5 and pos hash 7 give (0 * 31 + 5) * 31 + 7 = 162.
        int hash = (updateEntry == null ? 0 : updateEntry.hashCode()) * 31;
        UpdateEntry updateEntry2 = this.delivery;
        int hash2 = (hash + (updateEntry2 == null ? 0 : updateEntry2.hashCode())) * 31;
        UpdateEntry updateEntry3 = this.pos;
        return hash2 + (updateEntry3 != null ? updateEntry3.hashCode() : 0);
    }

    @Override
    public final String toString() {
        // String concatenation prints a null field as the text null.
        return "UpdateFile(customer=" + this.customer + ", delivery=" + this.delivery + ", pos=" + this.pos + ")";
    }

    @kotlin.Deprecated(message = "This synthesized declaration should not be used directly", level = DeprecationLevel.HIDDEN)
    public static final class $serializer implements GeneratedSerializer {
        public static final $serializer INSTANCE;
        public static final int $stable = 8;
        private static final SerialDescriptor descriptor;

        static {
            UpdateFile.$serializer serializer = new UpdateFile.$serializer();
            INSTANCE = serializer;
            // These element names and their order fix indices 0 to 2, which deserialize and
            // serialize rely on. The count 3 must match the number of addElement calls.
            PluginGeneratedSerialDescriptor descriptorBuilder = new PluginGeneratedSerialDescriptor("com.brinevan.yola.UpdateFile", INSTANCE, 3);
            // The second argument true marks the element optional, so input that lacks it still
            // decodes.
            descriptorBuilder.addElement("customer", true);
            descriptorBuilder.addElement("delivery", true);
            descriptorBuilder.addElement("pos", true);
            descriptor = descriptorBuilder;
        }

        private $serializer() {
        }

        @Override
        public final KSerializer[] childSerializers() {
            UpdateEntry.$serializer entrySerializer = UpdateEntry.$serializer.INSTANCE;
            // The three serializers must stay in descriptor index order. getNullable wraps the
            // entry serializer so that an explicit null in the input or output is accepted.
            return new KSerializer[]{BuiltinSerializersKt.getNullable(entrySerializer), BuiltinSerializersKt.getNullable(entrySerializer), BuiltinSerializersKt.getNullable(entrySerializer)};
        }

        @Override
        public final UpdateFile deserialize(Decoder decoder) {
            // getClass on a null decoder throws NullPointerException before anything is read.
            decoder.getClass();
            SerialDescriptor serialDescriptor = descriptor;
            // Every read in the loop goes through this composite decoder, which must be closed by
            // endStructure.
            CompositeDecoder input = decoder.beginStructure(serialDescriptor);
            Object customer = null;
            boolean reading = true;
            Object delivery = null;
            Object pos = null;
            int seenMask = 0;
            // Elements are taken in whatever order the input gives until index -1. A repeated
            // index passes the value already read back into decodeNullableSerializableElement.
            while (reading) {
                int index = input.decodeElementIndex(serialDescriptor);
                if (index == -1) {
                    reading = false;
                } else if (index == 0) {
                    customer = input.decodeNullableSerializableElement(serialDescriptor, 0, UpdateEntry.$serializer.INSTANCE, customer);
                    seenMask |= 1;
                } else if (index == 1) {
                    delivery = input.decodeNullableSerializableElement(serialDescriptor, 1, UpdateEntry.$serializer.INSTANCE, delivery);
                    seenMask |= 2;
                } else {
                    if (index != 2) {
                        // Any index outside 0 to 2 stops decoding with UnknownFieldException.
                        throw new UnknownFieldException(index);
                    }
                    pos = input.decodeNullableSerializableElement(serialDescriptor, 2, UpdateEntry.$serializer.INSTANCE, pos);
                    seenMask |= 4;
                }
            }
            // endStructure is called after the loop and before the object is built.
            input.endStructure(serialDescriptor);
            // The locals are typed Object because decodeNullableSerializableElement returns Object
            // here. A position that was never read is still null, and the constructor ignores it
            // anyway because its bit is clear.
            return new UpdateFile(seenMask, (UpdateEntry) customer, (UpdateEntry) delivery, (UpdateEntry) pos);
        }

        @Override
        public final SerialDescriptor getDescriptor() {
            return descriptor;
        }

        public final void serialize(Encoder encoder, UpdateFile value) {
            encoder.getClass();
            value.getClass();
            SerialDescriptor serialDescriptor = descriptor;
            // beginStructure is paired with endStructure at the end of this method, and each
            // element write in between uses this composite encoder.
            CompositeEncoder output = encoder.beginStructure(serialDescriptor);
            // Null fields are skipped unless the format asks for defaults to be encoded.
            if (output.shouldEncodeElementDefault(serialDescriptor, 0) || value.customer != null) {
                output.encodeNullableSerializableElement(serialDescriptor, 0, UpdateEntry.$serializer.INSTANCE, value.customer);
            }
            if (output.shouldEncodeElementDefault(serialDescriptor, 1) || value.delivery != null) {
                output.encodeNullableSerializableElement(serialDescriptor, 1, UpdateEntry.$serializer.INSTANCE, value.delivery);
            }
            if (output.shouldEncodeElementDefault(serialDescriptor, 2) || value.pos != null) {
                output.encodeNullableSerializableElement(serialDescriptor, 2, UpdateEntry.$serializer.INSTANCE, value.pos);
            }
            output.endStructure(serialDescriptor);
        }

        @Override
        public KSerializer[] typeParametersSerializers() {
            // UpdateFile has no type parameters, so the array is empty.
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        @Override
        public void serialize(Encoder encoder, Object value) {
            // This Object overload casts and forwards to the typed serialize, so a value of
            // another class throws ClassCastException.
            serialize(encoder, (UpdateFile) value);
        }
    }

    public static final class Companion {
        /**
         * Returns the single instance built in the $serializer static block, with its shared
         * descriptor.
         */
        public final KSerializer serializer() {
            return UpdateFile.$serializer.INSTANCE;
        }
    }
}
