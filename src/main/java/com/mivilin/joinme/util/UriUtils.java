package com.mivilin.joinme.util;

/**
 * Another name of IntentUtils.
 */
public class UriUtils extends IntentUtils {
}
