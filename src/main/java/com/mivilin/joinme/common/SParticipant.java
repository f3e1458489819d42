package com.mivilin.joinme.common;

import com.mivilin.joinme.common.generated.Participant;
import com.mivilin.joinme.util.DeviceUtils;

/**
 * @see {@link Participant}
 */
public class SParticipant {
    private final String mEmail;

    private SParticipant(Builder builder) {
        mEmail = builder.mEmail;
    }

    public SParticipant(Participant participant) {
        // The generated participant must carry a non-null email. The builder path allows null
        // instead.
        mEmail = DeviceUtils.requireNonNull(participant.email());
    }

    public String getEmail() {
        return mEmail;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        SParticipant that = (SParticipant) o;

        // Equality and hash depend on the email alone, compared case-sensitively. Null emails are
        // handled on both sides.
        return mEmail != null ? mEmail.equals(that.mEmail) : that.mEmail == null;
    }

    @Override
    public int hashCode() {
        return mEmail != null ? mEmail.hashCode() : 0;
    }

    public final static class Builder {
        // Default attributes
        private String mEmail = "";

        /**
         * Sets the email attribute on the object to be created.
         *
         * @param email email property of the constructed SParticipant
         * @return Builder instance for method chaining
         */
        public Builder email(String email) {
            // Null is accepted and replaces the empty default.
            mEmail = email;
            return this;
        }

        /**
         * Creates the final, immutable object instance.
         *
         * @return SParticipant object
         */
        public SParticipant build() {
            return new SParticipant(this);
        }
    }
}
