/*
 * Binds a list of SPeer entries to rows of the people_item layout for a RecyclerView, with one row
 * per list element. onCreateViewHolder inflates a row and wraps it in a PeerViewHolder, which
 * finds the avatar, name, icon and more-options button once and tints that button.
 * onBindViewHolder then fills those views from the peer at the given position. The list is kept by
 * reference, so the item count and row contents follow whatever the caller puts in it. A tap on a
 * row's more button is passed to the shared callback together with that row's index.
 */
package com.mivilin.joinme.people;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mivilin.joinme.PositionClickListener;
import com.mivilin.joinme.R;
import com.mivilin.joinme.ViewClickCallback;
import com.mivilin.joinme.common.SPeer;
import com.mivilin.joinme.util.ImageTintUtils;
import com.mivilin.joinme.util.PhoneTextUtils;

import java.util.List;

public class PeerListAdapter extends RecyclerView.Adapter<PeerListAdapter.PeerViewHolder> {

    private final List<SPeer> peers;
    private final boolean showOffline;
    private final ViewClickCallback clickListener;
    private final Context context;
    /**
     * Resolved once from the grey colour resource and passed to every holder, so row creation does
     * not look the colour up again.
     */
    private final int avatarTint;

    public PeerListAdapter(Context context, boolean showOffline, List<SPeer> peers, ViewClickCallback clickListener) {
        this.context = context;
        this.peers = peers;
        this.clickListener = clickListener;
        this.showOffline = showOffline;
        this.avatarTint = ContextCompat.getColor(context, R.color.md_grey_600);
    }

    @Override
    public void onBindViewHolder(PeerViewHolder holder, int index) {
        SPeer peer = peers.get(index);

        // The enabled state and button visibility are set again on every bind because holders are
        // recycled. Without this, a row last bound to an offline peer would stay disabled when it
        // is reused for an online one.
        holder.getAvatar().setEnabled(true);
        holder.getAvatar().setBackground(ContextCompat.getDrawable(context,
                peer.isPresenter() ? R.drawable.ic_avatar_presenter_40dp : R.drawable.ic_avatar_viewer_40dp));

        holder.getName().setEnabled(true);
        holder.getName().setText(peer.getName());

        // At most one badge is shown, and remote control takes priority over mobile. The mobile
        // badge is never shown for the local peer. INVISIBLE rather than GONE keeps the icon's
        // space, so the row layout does not shift.
        if (peer.isRemoteControl()) {
            holder.getIcon().setBackground(ContextCompat.getDrawable(context, R.drawable.ic_rc_white_24dp));
            holder.getIcon().setVisibility(View.VISIBLE);
        } else if (!peer.isSelfPeer() && peer.isMobile()) {
            holder.getIcon().setBackground(ContextCompat.getDrawable(context, R.drawable.ic_mobile_white_24dp));
            holder.getIcon().setVisibility(View.VISIBLE);
        } else {
            holder.getIcon().setVisibility(View.INVISIBLE);
        }

        holder.getMoreButton().setVisibility(View.VISIBLE);
        holder.getMoreButton().setContentDescription(
                PhoneTextUtils.getFormattedString(context, R.string.people_more_options, peer.getName()));
        // The listener captures the index at bind time, so the callback receives the position this
        // row had when it was last bound.
        holder.getMoreButton().setOnClickListener(new PositionClickListener(index, clickListener) );

        // For an offline peer the avatar and name are disabled, and the more button stays visible
        // only when the adapter was built with showOffline true.
        if (!peer.isOnline()) {
            // offline peers are shown disabled
            holder.getAvatar().setEnabled(false);

            holder.getName().setEnabled(false);

            holder.getMoreButton().setVisibility(showOffline ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public PeerViewHolder onCreateViewHolder(ViewGroup parent, int index) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.people_item, parent, false);
        return new PeerViewHolder(view, avatarTint);
    }

    @Override
    public int getItemCount() {
        return peers.size();
    }

    public static class PeerViewHolder extends RecyclerView.ViewHolder {

        public final ImageView avatar;
        public final TextView name;
        public final ImageView icon;
        public final ImageButton moreButton;

        public PeerViewHolder(View view, int avatarTint) {
            super(view);
            avatar = view.findViewById(R.id.avatar);
            name = view.findViewById(R.id.name);
            icon = view.findViewById(R.id.icon);
            moreButton = view.findViewById(R.id.more_dots);

            // Tinting happens once, when the holder is created, not on each bind.
            ImageTintUtils.tintImage(moreButton, avatarTint);
        }

        public ImageView getAvatar() {
            return avatar;
        }

        public ImageView getIcon() {
            return icon;
        }

        public TextView getName() {
            return name;
        }

        public ImageButton getMoreButton() {
            return moreButton;
        }
    }
}
