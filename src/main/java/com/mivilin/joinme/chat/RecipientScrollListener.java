/*
 * Reports each scroll of the chat recipient list to analytics as a recipient_scroll event, with
 * the vertical scroll delta as the event value.
 */
package com.mivilin.joinme.chat;

import androidx.recyclerview.widget.RecyclerView;

import com.mivilin.joinme.application.AppServices;

public final class RecipientScrollListener extends RecyclerView.OnScrollListener {

    RecipientScrollListener() {
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        AppServices.getAnalytics().trackEvent("chat_recipient", "recipient_scroll", null, dy);
    }
}
