/*
 * Logs each onScrolled callback as a recipient_scroll event under chat_recipient, with the
 * vertical delta dy as its value, so horizontal movement is not recorded. The constructor is
 * package-private, so only classes in this package can create the listener.
 */
package com.mivilin.joinme.chat;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;
import com.mivilin.joinme.application.AppGlobals;

/* Reports scrolling of the recipient list to analytics. */
public final class ScrollListener extends RecyclerView.OnScrollListener {
    ScrollListener() {
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        super.onScrolled(recyclerView, dx, dy);
        AppGlobals.getAnalytics().logEvent("chat_recipient", "recipient_scroll", null, dy);
    }
}
