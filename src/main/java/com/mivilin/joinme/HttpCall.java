/*
 * Runs one HttpRequest on the client's dispatcher threads. enqueue submits a task that calls
 * execute and reports to the HttpCallback: onResponse with the final status, or onFailure with the
 * IOException. execute follows redirects itself, opening a fresh connection for each hop and
 * disconnecting it in finally. cancel sets a volatile flag that is checked before each hop and
 * disconnects the connection stored for the current hop.
 */
package com.mivilin.joinme;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

/**
 * One request, made once through enqueue, with up to 20 redirects followed as the client allows.
 * A cancel ends it; the callback then hears of a failure.
 */
public final class HttpCall {

    /**
     * Counts hops, not requests: when redirects reaches 20, that 3xx response is returned as it
     * is, so at most 21 connections are opened.
     */
    private static final int MAX_REDIRECTS = 20;

    private final HttpClient client;
    private final HttpRequest request;
    /**
     * Volatile because cancel runs on a different thread from execute; connection holds the latest
     * hop so cancel can disconnect it.
     */
    private volatile boolean canceled;
    private volatile HttpURLConnection connection;

    HttpCall(HttpClient client, HttpRequest request) {
        this.client = client;
        this.request = request;
    }

    public HttpRequest request() {
        return request;
    }

    public void enqueue(final HttpCallback callback) {
        client.dispatcher().executorService().execute(new Runnable() {
            @Override
            public void run() {
                HttpResponse response;
                try {
                    response = execute();
                } catch (IOException e) {
                    callback.onFailure(HttpCall.this, e);
                    return;
                }
                callback.onResponse(HttpCall.this, response);
            }
        });
    }

    private HttpResponse execute() throws IOException {
        // MalformedURLException is an IOException, so a bad URL string reaches onFailure.
        URL url = new URL(request.url());
        for (int redirects = 0; ; redirects++) {
            if (canceled) {
                throw new IOException("Canceled");
            }
            URLConnection opened = url.openConnection();
            if (!(opened instanceof HttpURLConnection)) {
                throw new IOException("Unsupported protocol: " + url.getProtocol());
            }
            HttpURLConnection conn = (HttpURLConnection) opened;
            connection = conn;
            try {
                if (conn instanceof HttpsURLConnection && client.sslSocketFactory() != null) {
                    ((HttpsURLConnection) conn).setSSLSocketFactory(client.sslSocketFactory());
                }
                // Platform redirect handling is off so that every hop passes through the checks
                // below, which count hops and apply the client's settings.
                conn.setInstanceFollowRedirects(false);
                int code = conn.getResponseCode();
                String location = conn.getHeaderField("Location");
                // A 3xx without a Location header, such as 304, counts as a final response.
                boolean redirect = code >= 300 && code < 400 && location != null;
                if (!redirect || !client.followRedirects() || redirects == MAX_REDIRECTS) {
                    return new HttpResponse(request, code, conn.getResponseMessage());
                }
                URL next = new URL(url, location);
                // A hop that changes scheme, for example from https to http, stops here unless
                // followSslRedirects is set, and the 3xx is returned.
                if (!next.getProtocol().equals(url.getProtocol()) && !client.followSslRedirects()) {
                    return new HttpResponse(request, code, conn.getResponseMessage());
                }
                url = next;
            } finally {
                // The status and message are read before finally runs, even on return, so closing
                // the connection on every path loses nothing.
                conn.disconnect();
            }
        }
    }

    public void cancel() {
        canceled = true;
        // Copied into a local so the null check and the disconnect use the same connection.
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }

    public boolean isCanceled() {
        return canceled;
    }
}
