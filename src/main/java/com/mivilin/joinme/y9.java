package com.mivilin.joinme;

/**
 * An element of a z9 group: z9 keeps the current one and the list of all of them.
 */
class y9 {
}
