/*
 * Holds one part of a multipart body, its form field name, text content and filename, set once in
 * the constructor and read by MultipartEntity.writeTo.
 */
package com.mivilin.joinme.guardian;

/**
 * Class to describe the part of multipart message
 *
 */

class Part {
    Part(String identifier, String content, String filename) {
        this.identifier = identifier;
        this.content = content;
        this.filename = filename;
    }

    String getIdentifier() {
        return identifier;
    }

    String getContent() {
        return content;
    }

    String getFilename() {
        return filename;
    }

    private String identifier;
    private String content;
    private String filename;
}
