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
import unnamed.kv0;
import unnamed.ky0;
import unnamed.qx;
import unnamed.tw0;

/**
 * Request body with required displayName and email and an optional gender that may be null.
 */
@a92
public final class ProfileUpdate {
    public static final Companion Companion = new Companion();
    public final String displayName;
    public final String email;
    public final String gender;

    @h60
    public static final class $serializer implements em0 {
        public static final $serializer INSTANCE;
        public static final int $stable;
        private static final SerialDescriptor descriptor;

        static {
            $serializer serializer = new $serializer();
            INSTANCE = serializer;
            $stable = 8;
            // The order of these names fixes the indexes 0, 1, 2 used in deserialize, serialize
            // and childSerializers; reorder them all together.
            au1 builder = new au1("com.brinevan.yola.ProfileUpdate", serializer, 3);
            builder.l("displayName", false);
            builder.l("email", false);
            builder.l("gender", true);
            descriptor = builder;
        }

        private $serializer() {
        }

        @Override
        public final KSerializer[] childSerializers() {
            ff2 stringSerializer = ff2.a;
            // The third entry is for gender, the only field that may be null.
            return new KSerializer[]{stringSerializer, stringSerializer, kv0.D(stringSerializer)};
        }

        @Override
        public final ProfileUpdate deserialize(Decoder decoder) {
            decoder.getClass();
            SerialDescriptor serialDescriptor = descriptor;
            qx composite = decoder.a(serialDescriptor);
            String displayName = null;
            String email = null;
            String gender = null;
            boolean reading = true;
            int seen = 0;
            // Reads until index -1; any index other than 0, 1 or 2 throws ky0. A field repeated in
            // the input is read again and the last value wins.
            while (reading) {
                int index = composite.l(serialDescriptor);
                if (index != -1) {
                    if (index == 0) {
                        displayName = composite.h(serialDescriptor, 0);
                        seen |= 1;
                    } else if (index == 1) {
                        email = composite.h(serialDescriptor, 1);
                        seen |= 2;
                    } else {
                        if (index != 2) {
                            throw new ky0(index);
                        }
                        // The current gender is handed to p along with the field index.
                        gender = (String) composite.p(serialDescriptor, 2, ff2.a, gender);
                        seen |= 4;
                    }
                } else {
                    reading = false;
                }
            }
            composite.n(serialDescriptor);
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
            bf2 output = encoder.a(serialDescriptor);
            output.x(serialDescriptor, 0, value.displayName);
            output.x(serialDescriptor, 1, value.email);
            // gender is optional and only written when set or when the encoder asks for it
            if (output.z(serialDescriptor) || value.gender != null) {
                output.v(serialDescriptor, 2, ff2.a, value.gender);
            }
            output.y(serialDescriptor);
        }

        @Override
        public KSerializer[] typeParametersSerializers() {
            return ay2.n;
        }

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
        // rejected. Should b7.z return, throw null still ends construction with a
        // NullPointerException.
        if (3 != (seen & 3)) {
            b7.z(seen, 3, $serializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.displayName = displayName;
        this.email = email;
        // An absent gender is stored as null, whatever value was passed in.
        if ((seen & 4) == 0) {
            this.gender = null;
        } else {
            this.gender = gender;
        }
    }

    /**
     * displayName and email must be non-null or NullPointerException is thrown; gender may be
     * null.
     */
    public ProfileUpdate(String displayName, String email, String gender) {
        displayName.getClass();
        email.getClass();
        this.displayName = displayName;
        this.email = email;
        this.gender = gender;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ProfileUpdate)) {
            return false;
        }
        ProfileUpdate profileUpdate = (ProfileUpdate) obj;
        if (!tw0.g(this.displayName, profileUpdate.displayName)) {
            return false;
        }
        if (tw0.g(this.email, profileUpdate.email)) {
            return tw0.g(this.gender, profileUpdate.gender);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The hash covers the same three fields as equals; a null gender adds 0.
        int partial = ig0.f(this.email, this.displayName.hashCode() * 31, 31);
        String gender = this.gender;
        return partial + (gender == null ? 0 : gender.hashCode());
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("ProfileUpdate(displayName=");
        sb.append(this.displayName);
        sb.append(", email=");
        sb.append(this.email);
        sb.append(", gender=");
        return ig0.p(sb, this.gender, ")");
    }
}
