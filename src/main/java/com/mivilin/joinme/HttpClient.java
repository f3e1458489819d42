/*
 * Holds the Builder's settings: redirect following, scheme-changing redirects (both on by default)
 * and an optional SSLSocketFactory, which HttpCall reads through the package-private getters. Each
 * client owns one Dispatcher, so every call made by newCall shares that client's threads.
 */
package com.mivilin.joinme;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLSocketFactory;

/**
 * Makes HttpCalls with the platform's HttpURLConnection. Calls run on the dispatcher's threads.
 */
public final class HttpClient {

    private final boolean followRedirects;
    private final boolean followSslRedirects;
    /**
     * When this is null, HttpCall leaves HTTPS connections on the platform's default socket
     * factory.
     */
    private final SSLSocketFactory sslSocketFactory;
    /**
     * One pool per client. A cached pool starts threads on demand and reuses idle ones, so the
     * number of concurrent calls has no fixed limit.
     */
    private final Dispatcher dispatcher = new Dispatcher();

    private HttpClient(Builder builder) {
        this.followRedirects = builder.followRedirects;
        this.followSslRedirects = builder.followSslRedirects;
        this.sslSocketFactory = builder.sslSocketFactory;
    }

    public HttpCall newCall(HttpRequest request) {
        return new HttpCall(this, request);
    }

    public Dispatcher dispatcher() {
        return dispatcher;
    }

    /**
     * When false, HttpCall returns the first 3xx as the response.
     */
    boolean followRedirects() {
        return followRedirects;
    }

    /**
     * Whether a redirect may switch between http and https.
     */
    boolean followSslRedirects() {
        return followSslRedirects;
    }

    SSLSocketFactory sslSocketFactory() {
        return sslSocketFactory;
    }

    /**
     * The threads that run enqueued calls.
     */
    public static final class Dispatcher {
        private final ExecutorService executorService = Executors.newCachedThreadPool();

        public ExecutorService executorService() {
            return executorService;
        }
    }

    public static final class Builder {
        private boolean followRedirects = true;
        /**
         * Both redirect settings default to true, so a plain new Builder().build() follows
         * redirects across schemes.
         */
        private boolean followSslRedirects = true;
        private SSLSocketFactory sslSocketFactory;

        public Builder followRedirects(boolean followRedirects) {
            this.followRedirects = followRedirects;
            return this;
        }

        public Builder followSslRedirects(boolean followSslRedirects) {
            this.followSslRedirects = followSslRedirects;
            return this;
        }

        public Builder sslSocketFactory(SSLSocketFactory sslSocketFactory) {
            this.sslSocketFactory = sslSocketFactory;
            return this;
        }

        /**
         * The constructor copies the fields, so changing the Builder later does not affect a
         * client already built.
         */
        public HttpClient build() {
            return new HttpClient(this);
        }
    }
}
