/*
 * Reads optional development overrides, a site name and a code, each from the first line of a
 * fixed file under /data/local/tmp. A missing file is logged at info level and gives null; other
 * read errors are logged as errors and also give null.
 */
package com.mivilin.joinme.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class reads development settings from local config files.
 */
public class LMIDevelopment {
    public static final String TAG = "Development";
    private static final Logger log = LoggerFactory.getLogger(TAG);

    /**
     * Use file join.me site settings.
     * 
     * @return join.me site settings (engineering, production, development) or
     *         null if the file does not exist.
     */
    public static String getJmSite() {
        String jmSite = null;
        File tmpDir = new File("/data/local/tmp/jmsite.config");
        try {
            RandomAccessFile rafTmpDir = new RandomAccessFile(tmpDir, "r");
            // readLine gives null for an empty file, and the line is returned untrimmed.
            jmSite = rafTmpDir.readLine();
            rafTmpDir.close();
        } catch (FileNotFoundException e) {
            log.info("join.me site settings file not found");
        } catch (IOException e) {
            log.error("Can not read file: " + e.toString());
        }
        return jmSite;
    }

    public static String getJmCode() {
        String jmCode = null;
        File tmpDir = new File("/data/local/tmp/jmcode.config");
        try {
            RandomAccessFile rafTmpDir = new RandomAccessFile(tmpDir, "r");
            jmCode = rafTmpDir.readLine();
            // Unlike getJmSite, this trims surrounding whitespace; an empty file still gives null.
            if (jmCode != null) {
                jmCode = jmCode.trim();
            }
            rafTmpDir.close();
        } catch (FileNotFoundException e) {
            log.info("join.me code settings file not found");
        } catch (IOException e) {
            log.error("Can not read file: " + e.toString());
        }
        return jmCode;
    }
}
