/*
 * Parses stored DataStore preferences from a byte stream into a PreferenceMap through the shared
 * Companion instance. Protobuf parse failures become CorruptionException.
 */
package com.mivilin.joinme;

import androidx.datastore.core.CorruptionException;
import androidx.datastore.preferences.PreferencesProto.PreferenceMap;
import androidx.datastore.preferences.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.io.InputStream;

public final class PreferencesSerializer2 {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        /**
         * The marker argument is ignored; it only selects this accessible overload, which forwards
         * to the private constructor.
         */
        public Companion(ConstructorMarker constructorMarker) {
            this();
        }

        public PreferenceMap readFrom(InputStream input) throws CorruptionException, IOException {
            NullChecks.checkParameter(input, "input");
            try {
                PreferenceMap map = PreferenceMap.parseFrom(input);
                NullChecks.checkExpression(map, "{\n                PreferencesProto.PreferenceMap.parseFrom(input)\n            }");
                return map;
            } catch (InvalidProtocolBufferException e) {
                throw new CorruptionException("Unable to parse preferences proto.", e);
            }
        }
    }
}
