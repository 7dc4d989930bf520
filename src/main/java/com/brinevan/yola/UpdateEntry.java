package com.brinevan.yola;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import unnamed.a92;
import unnamed.au1;
import unnamed.ay2;
import unnamed.bf2;
import unnamed.em0;
import unnamed.ff2;
import unnamed.h60;
import unnamed.ky0;
import unnamed.qx;
import unnamed.tw0;
import unnamed.z71;

/**
 * Update descriptor with a version code and a URL; both fields are optional and
 * default to 0 and an empty string.
 */
@a92
public final class UpdateEntry {
    public static final Companion Companion = new Companion();

    public final long versionCode;

    public final String url;

    @h60
    public static final class $serializer implements em0 {
        public static final $serializer INSTANCE;
        public static final int $stable;
        private static final SerialDescriptor descriptor;

        static {
            $serializer serializer = new $serializer();
            INSTANCE = serializer;
            $stable = 8;
            // Index 0 is versionCode and index 1 is url throughout deserialize and serialize.
            au1 builder = new au1("com.brinevan.yola.UpdateEntry", serializer, 2);
            builder.l("versionCode", true);
            builder.l("url", true);
            descriptor = builder;
        }

        private $serializer() {
        }

        @Override
        public final KSerializer[] childSerializers() {
            return new KSerializer[]{z71.a, ff2.a};
        }

        @Override
        public final UpdateEntry deserialize(Decoder decoder) {
            decoder.getClass();
            SerialDescriptor serialDescriptor = descriptor;
            qx composite = decoder.a(serialDescriptor);
            boolean reading = true;
            long versionCode = 0;
            String url = null;
            int seen = 0;
            while (reading) {
                // Reads until index -1; any index other than 0 or 1 throws ky0. Bit 1 marks
                // versionCode and bit 2 marks url.
                int index = composite.l(serialDescriptor);
                if (index != -1) {
                    if (index == 0) {
                        versionCode = composite.m(serialDescriptor, 0);
                        seen |= 1;
                    } else {
                        if (index != 1) {
                            throw new ky0(index);
                        }
                        url = composite.h(serialDescriptor, 1);
                        seen |= 2;
                    }
                } else {
                    reading = false;
                }
            }
            composite.n(serialDescriptor);
            return new UpdateEntry(seen, versionCode, url);
        }

        @Override
        public final SerialDescriptor getDescriptor() {
            return descriptor;
        }

        /**
         * Example: versionCode 0 and url "" write no fields. Decoding that gives seen = 0, and the
         * constructor restores 0 and "", so the result equals the original.
         */
        public final void serialize(Encoder encoder, UpdateEntry value) {
            encoder.getClass();
            value.getClass();
            String url = value.url;
            long versionCode = value.versionCode;
            SerialDescriptor serialDescriptor = getDescriptor();
            bf2 output = encoder.a(serialDescriptor);
            // Default values are skipped unless the encoder asks for them
            if (output.z(serialDescriptor) || versionCode != 0L) {
                // Keep s immediately before n for the long at index 0.
                output.s(serialDescriptor, 0);
                output.n(versionCode);
            }
            // An empty url is skipped because the constructor fills in "" when url is absent.
            if (output.z(serialDescriptor) || !tw0.g(url, "")) {
                output.x(serialDescriptor, 1, url);
            }
            output.y(serialDescriptor);
        }

        @Override
        public KSerializer[] typeParametersSerializers() {
            return ay2.n;
        }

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
        // This class's only constructor: both fields are optional, so no seen value is rejected.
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
        if (this.versionCode != updateEntry.versionCode) {
            return false;
        }
        return tw0.g(this.url, updateEntry.url);
    }

    @Override
    public final int hashCode() {
        // Long.hashCode(versionCode) * 31 + url hash. Example: versionCode 0 and url "" hash to 0.
        return this.url.hashCode() + (Long.hashCode(this.versionCode) * 31);
    }

    @Override
    public final String toString() {
        return "UpdateEntry(versionCode=" + this.versionCode + ", url=" + this.url + ")";
    }
}
