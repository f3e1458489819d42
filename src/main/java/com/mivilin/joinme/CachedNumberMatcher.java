/*
 * Tests a phone-number string against the national-number regex of a metadata description.
 * Compiled patterns come from a RegexCache sized to 100 entries, so repeated descriptions reuse
 * their compiled form. Instances are created only through the static factory.
 */
package com.mivilin.joinme;

import com.google.i18n.phonenumbers.internal.RegexCache;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CachedNumberMatcher implements PhoneNumberMatcher {

    private final RegexCache cache;

    private CachedNumberMatcher() {
        this.cache = new RegexCache(100);
    }

    public static PhoneNumberMatcher create() {
        return new CachedNumberMatcher();
    }

    // A prefix-only match counts as a match only when defaultResult is true.
    private static boolean matchesPattern(CharSequence charSequence, Pattern pattern, boolean defaultResult) {
        Matcher m = pattern.matcher(charSequence);
        if (!m.lookingAt()) {
            return false;
        }
        return m.matches() ? true : defaultResult;
    }

    @Override
    public boolean matches(CharSequence charSequence, com.google.i18n.phonenumbers.Phonemetadata.PhoneNumberDesc patternObj, boolean defaultResult) {
        String pattern = patternObj.getNationalNumberPattern();
        // An empty pattern means the description has no numbers, so nothing can match it and no
        // regex is compiled.
        if (pattern.length() == 0) {
            return false;
        }
        return matchesPattern(charSequence, this.cache.getPatternForRegex(pattern), defaultResult);
    }

}
