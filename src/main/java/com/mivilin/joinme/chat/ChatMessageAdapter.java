/*
 * Feeds a list of ChatMessage objects into a RecyclerView, one row per message. The adapter keeps
 * the list it is given rather than copying it, so additions to that list appear once the owner
 * calls one of the adapter's notify methods. onCreateViewHolder inflates the chat_message_item
 * layout, and the view holder looks up its three text views once. onBindViewHolder then fills them
 * with the peer pair, the formatted time and the text.
 */
package com.mivilin.joinme.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;
import com.mivilin.joinme.R;
import com.mivilin.joinme.util.PhoneTextUtils;

import java.util.List;

public final class ChatMessageAdapter extends RecyclerView.Adapter<ChatMessageAdapter.ChatMessageViewHolder> {
    private final Context context;
    private final List<ChatMessage> items;

    public ChatMessageAdapter(Context context, List<ChatMessage> data) {
        super();
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(data, "data");
        this.context = context;
        this.items = data;
    }

    @Override
    public void onBindViewHolder(ChatMessageViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        holder.getSenderView().setText(PhoneTextUtils.formatPeerPair(context, items.get(position).getRecipientId(), items.get(position).getSenderId()));
        // The Joda DateTime is converted to a java.util.Date because that is what the date
        // formatter takes.
        holder.getTimeView().setText(PhoneTextUtils.formatDateTime(context, items.get(position).getMessageTime().toDate()));
        holder.getMessageView().setText(items.get(position).getText());
    }

    @Override
    public ChatMessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Inflating against the parent with attachToRoot false lets the layout params resolve
        // against the RecyclerView while leaving attachment to the RecyclerView itself, which it
        // requires.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_message_item, parent, false);
        Intrinsics.checkNotNullExpressionValue(v, "v");
        return new ChatMessageViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static final class ChatMessageViewHolder extends RecyclerView.ViewHolder {
        private final TextView messageView;
        private final TextView timeView;
        private final TextView senderView;

        /**
         * Lookups happen once per holder so binding does not search the view tree; each id must
         * exist in the layout or construction fails on the null check.
         */
        public ChatMessageViewHolder(View v) {
            super(v);
            Intrinsics.checkNotNullParameter(v, "v");
            Object viewById = v.findViewById(R.id.sender_peer);
            Intrinsics.checkNotNullExpressionValue(viewById, "v.findViewById(R.id.sender_peer)");
            this.senderView = (TextView) viewById;
            Object viewById2 = v.findViewById(R.id.msg_time);
            Intrinsics.checkNotNullExpressionValue(viewById2, "v.findViewById(R.id.msg_time)");
            this.timeView = (TextView) viewById2;
            Object viewById3 = v.findViewById(R.id.msg);
            Intrinsics.checkNotNullExpressionValue(viewById3, "v.findViewById(R.id.msg)");
            this.messageView = (TextView) viewById3;
        }

        public final TextView getMessageView() {
            return this.messageView;
        }

        public final TextView getTimeView() {
            return this.timeView;
        }

        public final TextView getSenderView() {
            return this.senderView;
        }
    }
}
