package com.mivilin.joinme;

/**
 * A regular expression that hands on to kotlin.text.Regex; b is its replace.
 */
public final class Regex {
    private final kotlin.text.Regex regex;

    public Regex(String pattern) {
        this.regex = new kotlin.text.Regex(pattern);
    }

    /**
     * Replaces every match in input with replacement.
     */
    public String b(CharSequence input, String replacement) {
        return this.regex.replace(input, replacement);
    }
}
