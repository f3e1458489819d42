package com.mivilin.joinme.util;

/**
 * Another name of PhoneTextUtils.
 */
public class TextUtil extends PhoneTextUtils {
}
