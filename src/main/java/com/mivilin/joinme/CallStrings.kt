package com.mivilin.joinme

/**
 * The dial string for a number with its extension (conference id) and passcode, as
 * DialStringFormatter builds it.
 */
fun formatCallString(number: String, extension: String, passcode: String): String =
    DialStringFormatter.buildDialString(number, extension, passcode)
