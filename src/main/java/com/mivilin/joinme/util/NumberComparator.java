package com.mivilin.joinme.util;

import com.mivilin.joinme.common.SIntlPhoneNumber;

import java.util.Comparator;

/**
 * The phone number order of SortComparators under its older names.
 */
public class NumberComparator extends SortComparators {

    public static final Comparator<SIntlPhoneNumber> COMPARATOR = PHONE_ORDER;

    public static final Comparator<SIntlPhoneNumber> PHONE_NUMBERS = PHONE_ORDER;
}
