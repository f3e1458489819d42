package com.mivilin.joinme;

/**
 * What a picked or taken image is uploaded as. The value travels in bundles and intent extras
 * ("UPLOAD_TYPE", "upload_type") and is read back with Companion.fromValue.
 */
public enum ImageUploadType {
    Invalid(0),
    Avatar(1),
    PersonalBackground(2);

    public static final Companion Companion = new Companion();

    private final int value;

    ImageUploadType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * An unknown value gives Invalid.
         */
        public ImageUploadType fromValue(int value) {
            for (ImageUploadType type : ImageUploadType.values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return Invalid;
        }
    }
}
