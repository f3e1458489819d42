/*
 * Immutable request that carries only a URL string, with no headers or body; HttpCall opens it
 * with HttpURLConnection's default method, GET.
 */
package com.mivilin.joinme;

/**
 * A GET request for a URL.
 */
public final class HttpRequest {

    private final String url;

    private HttpRequest(Builder builder) {
        this.url = builder.url;
    }

    public String url() {
        return url;
    }

    @Override
    public String toString() {
        return "HttpRequest{method=GET, url=" + url + '}';
    }

    public static final class Builder {
        private String url;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public HttpRequest build() {
            // Only null is rejected here; a malformed URL fails later in HttpCall with an
            // IOException.
            if (url == null) {
                throw new IllegalStateException("url == null");
            }
            return new HttpRequest(this);
        }
    }
}
