package com.mivilin.joinme.deeplink;

import android.net.Uri;

/**
 * Implemented by components that keep a deep link URI and can hand it
 * to a DeepLinkListener for processing.
 */
public interface DeepLinkHost {
    Uri getDeepLinkUri();
    /**
     * handleDeepLink works on the URI kept through this setter.
     */
    void setDeepLinkUri(Uri uri);
    boolean handleDeepLink(DeepLinkListener deepLinkListener);

    /**
     * The other names the callers use.
     */
    default Uri pendingDeeplink() {
        return getDeepLinkUri();
    }

    default boolean dispatch(DeepLinkListener deepLinkListener) {
        return handleDeepLink(deepLinkListener);
    }

    default boolean addListener(DeepLinkListener deepLinkListener) {
        return handleDeepLink(deepLinkListener);
    }

    default boolean register(DeepLinkListener deepLinkListener) {
        return handleDeepLink(deepLinkListener);
    }
}
