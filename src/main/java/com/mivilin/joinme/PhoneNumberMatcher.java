package com.mivilin.joinme;

/**
 * The allowPrefixMatch flag lets implementations accept a candidate that is only a leading part of
 * the number.
 */
public interface PhoneNumberMatcher {
    /**
     * Returns whether {@code candidate} matches {@code number}.
     */
    boolean matches(CharSequence candidate, com.google.i18n.phonenumbers.Phonemetadata.PhoneNumberDesc number, boolean allowPrefixMatch);
}
