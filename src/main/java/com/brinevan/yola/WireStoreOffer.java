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
import unnamed.q80;
import unnamed.qx;
import unnamed.tw0;
import unnamed.xv0;

/**
 * id and discountPct must always be present. label defaults to "" and endAt defaults to 0.0 when
 * absent.
 */
@a92
public final class WireStoreOffer {
    public static final Companion Companion = new Companion();
    public final int discountPct;
    public final double endAt;
    public final String id;
    public final String label;

    // id and discountPct are required; label and endAt fall back to defaults when absent.
    public WireStoreOffer(double endAt, int seenMask, int discountPct, String id, String label) {
        // Both bit 1 (id) and bit 2 (discountPct) must be set. For example, seenMask 13 gives 13 &
        // 3 = 1 and goes to b7.z, while seenMask 7 passes.
        if (3 != (seenMask & 3)) {
            b7.z(seenMask, 3, WireStoreOffer.$serializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.id = id;
        this.discountPct = discountPct;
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
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which keeps
        // equals in step with Double.hashCode below.
        return tw0.g(this.id, wireStoreOffer.id)
                && this.discountPct == wireStoreOffer.discountPct
                && tw0.g(this.label, wireStoreOffer.label)
                && Double.compare(this.endAt, wireStoreOffer.endAt) == 0;
    }

    @Override
    public final int hashCode() {
        int hash = ig0.b(this.discountPct, this.id.hashCode() * 31, 31);
        int hash2 = ig0.f(this.label, hash, 31);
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

    @h60
    public static final class $serializer implements em0 {
        public static final $serializer INSTANCE;
        public static final int $stable = 8;
        private static final SerialDescriptor descriptor;

        static {
            WireStoreOffer.$serializer serializer = new WireStoreOffer.$serializer();
            INSTANCE = serializer;
            au1 descriptorBuilder =
                    new au1("com.brinevan.yola.WireStoreOffer", serializer, 4);
            descriptorBuilder.l("id", false);
            descriptorBuilder.l("discountPct", false);
            descriptorBuilder.l("label", true);
            descriptorBuilder.l("endAt", true);
            descriptor = descriptorBuilder;
        }

        private $serializer() {}

        @Override
        public final KSerializer[] childSerializers() {
            // The order must follow the descriptor: id, discountPct, label, endAt.
            return new KSerializer[] {ff2.a, xv0.a, ff2.a, q80.a};
        }

        @Override
        public final WireStoreOffer deserialize(Decoder decoder) {
            decoder.getClass();
            SerialDescriptor serialDescriptor = descriptor;
            qx input = decoder.a(serialDescriptor);
            int seenMask = 0;
            String label = null;
            String id = null;
            // These starting values are never used for a missing label or endAt, because the
            // constructor picks defaults from the mask. A missing id or discountPct fails the mask
            // check instead.
            int discountPct = 0;
            double endAt = 0.0d;
            boolean reading = true;
            while (reading) {
                int index = input.l(serialDescriptor);
                if (index == -1) {
                    reading = false;
                } else if (index == 0) {
                    id = input.h(serialDescriptor, 0);
                    seenMask |= 1;
                } else if (index == 1) {
                    discountPct = input.x(serialDescriptor, 1);
                    seenMask |= 2;
                } else if (index == 2) {
                    label = input.h(serialDescriptor, 2);
                    seenMask |= 4;
                } else {
                    if (index != 3) {
                        // Any index above 3 stops decoding with ky0.
                        throw new ky0(index);
                    }
                    endAt = input.s(serialDescriptor, 3);
                    seenMask |= 8;
                }
            }
            input.n(serialDescriptor);
            // The argument order here must follow the constructor's, with endAt first and seenMask
            // second.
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
            bf2 output = encoder.a(serialDescriptor);
            // The required fields are written unconditionally.
            output.x(serialDescriptor, 0, value.id);
            output.u(1, value.discountPct, serialDescriptor);
            // Default-valued optional fields are skipped unless the format asks for them.
            if (output.z(serialDescriptor) || !tw0.g(value.label, "")) {
                output.x(serialDescriptor, 2, value.label);
            }
            // -0.0 and NaN both compare as not equal to 0.0, so they are always written even when
            // defaults are skipped.
            if (output.z(serialDescriptor) || Double.compare(value.endAt, 0.0d) != 0) {
                output.r(serialDescriptor, 3, value.endAt);
            }
            output.y(serialDescriptor);
        }

        @Override
        public KSerializer[] typeParametersSerializers() {
            return ay2.n;
        }

        @Override
        public void serialize(Encoder encoder, Object value) {
            serialize(encoder, (WireStoreOffer) value);
        }
    }

    public static final class Companion {
        public final KSerializer serializer() {
            return WireStoreOffer.$serializer.INSTANCE;
        }
    }
}
