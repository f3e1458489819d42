package com.mivilin.joinme

/**
 * Runs block with the receiver, unless it is null.
 */
inline fun <T : Any> T?.ifNotNull(block: (T) -> Unit) {
    if (this != null) {
        block(this)
    }
}

/**
 * Runs block with button, unless the view lookup gave null.
 */
inline fun <T : Any> applyToButton(button: T?, block: (T) -> Unit) = button.ifNotNull(block)
