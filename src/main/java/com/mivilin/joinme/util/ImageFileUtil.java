package com.mivilin.joinme.util;

/**
 * Another name of FileUtils.
 */
public class ImageFileUtil extends FileUtils {
}
