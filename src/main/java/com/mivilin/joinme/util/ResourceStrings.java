package com.mivilin.joinme.util;

/**
 * Another name of StringUtil.
 */
public class ResourceStrings extends StringUtil {
}
