/*
 * Builds one HTTP client that follows redirects and uses a TLS socket factory, and fixes an https
 * base address for it. On top of that client it offers URL building, asynchronous request
 * enqueuing and cancellation. The base host comes from AppDebugUtils.forcedSite when that returns
 * a value, otherwise from a fixed default.
 */
package com.mivilin.joinme.startup;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.mivilin.joinme.HttpCall;
import com.mivilin.joinme.HttpCallback;
import com.mivilin.joinme.HttpClient;
import com.mivilin.joinme.HttpRequest;
import com.mivilin.joinme.HttpResponse;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.util.AppDebugUtils;

import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;

/**
 * An {@link HttpClient} wrapper using a TLS socket factory and an HTTPS base address.
 */
public class SslAuthHttpClient {

    private static final Logger LOG = LoggerFactory.getLogger(SslAuthHttpClient.class);

    private final HttpClient httpClient;
    private final Uri baseUri;

    public SslAuthHttpClient(Context context) {
        HttpClient.Builder builder = new HttpClient.Builder()
                .followRedirects(true)
                .followSslRedirects(true);

        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null arguments make SSLContext use the platform default key managers, trust managers
            // and random source. If TLS setup throws, the error is only logged and the client is
            // built without this socket factory.
            sslContext.init(null, null, null);
            builder.sslSocketFactory(sslContext.getSocketFactory());
        } catch (GeneralSecurityException e) {
            LOG.error("SSLAuthHttpClientImpl", e);
        }

        String customSite = AppDebugUtils.forcedSite(AppGlobals.getPreferences());
        if (customSite == null) {
            customSite = "secure.service.example";
        }
        baseUri = new Uri.Builder()
                .scheme("https")
                .authority(customSite)
                .build();

        httpClient = builder.build();
    }

    public void cancelCall(final HttpCall call) {
        if (call != null) {
            // Cancellation is handed to the client's dispatcher executor, so the caller's thread
            // does not run call.cancel() itself; a null call is ignored.
            httpClient.dispatcher().executorService().execute(new Runnable() {
                @Override
                public void run() {
                    call.cancel();
                }
            });
        }
    }

    public String buildUrl(String path) {
        if (TextUtils.isEmpty(path)) {
            return baseUri.toString();
        }

        return baseUri.buildUpon().appendPath(path).build().toString();
    }

    public HttpCall enqueueRequest(HttpRequest request, HttpCallback callback) {
        HttpCall call = httpClient.newCall(request);

        // A null callback is replaced by one that only logs, so the call is always enqueued with a
        // handler. The returned call is what cancelCall later needs.
        if (callback != null) {
            FirebasePerfOkHttpClient.enqueue(call, callback);
        } else {
            FirebasePerfOkHttpClient.enqueue(call, new HttpCallback() {
                @Override
                public void onFailure(HttpCall call, IOException e) {
                    LOG.debug("onFailure: Default SSL HttpClient callback called");
                }

                @Override
                public void onResponse(HttpCall call, HttpResponse response) {
                    LOG.debug("onResponse: Default SSL HttpClient callback called");
                }
            });
        }

        return call;
    }
}
