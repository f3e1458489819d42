/*
 * A concrete BaseConfig that adds nothing of its own and has only a package-private no-argument
 * constructor.
 */
package com.mivilin.joinme;

class DefaultConfig extends BaseConfig {
    DefaultConfig() {
    }
}
