// Stand-in for Api of Google Play services (play-services-base): the name of an API that a GoogleApiClient
// is built with, O the type of its options.
package com.google.android.gms.common.api;

public final class Api<O> {
    private final String name;

    public Api(String name) {
        this.name = name;
    }
}
