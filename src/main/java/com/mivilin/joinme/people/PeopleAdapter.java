/*
 * Lists SPeer entries in a RecyclerView, each row showing a presenter or viewer avatar and the
 * peer's name. In SINGLE choice mode a SingleSelectionHelper built around this adapter stores the
 * selected position. A row click writes its position to that helper and then calls the
 * ViewClickCallback. Binding reads the stored position back to set each row's check state. In any
 * other mode no helper exists and rows use a layout without selection.
 */
package com.mivilin.joinme.people;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivilin.joinme.ChoiceMode;
import com.mivilin.joinme.R;
import com.mivilin.joinme.SelectionController;
import com.mivilin.joinme.SingleSelectionHelper;
import com.mivilin.joinme.ViewClickCallback;
import com.mivilin.joinme.common.SPeer;

import java.util.List;

public class PeopleAdapter extends RecyclerView.Adapter<PeopleAdapter.PeopleViewHolder> {

    /**
     * Held by reference, so a caller that changes this list must notify the adapter itself.
     */
    private final List<SPeer> peers;
    private final ViewClickCallback clickListener;
    private final ChoiceMode selectionMode;
    private final SelectionController selectionListener;

    public PeopleAdapter(ChoiceMode selectionMode, List<SPeer> peers, ViewClickCallback listener) {
        this.peers = peers;
        this.clickListener = listener;
        this.selectionMode = selectionMode;
        // Only SINGLE mode gets a selection helper; in every other mode this stays null and
        // getSelectionListener returns null.
        this.selectionListener = selectionMode == ChoiceMode.SINGLE ? new SingleSelectionHelper(this) : null;
    }

    public SelectionController getSelectionListener() {
        return selectionListener;
    }

    @Override
    public void onBindViewHolder(PeopleViewHolder holder, int position) {

        SPeer peer = peers.get(position);
        final int res = peer.isPresenter() ? R.drawable.ic_avatar_presenter_40dp : R.drawable.ic_avatar_viewer_40dp;
        holder.avatarView.setImageResource(res);
        holder.nameView.setText(peer.getName());
        // Set on every bind, so a recycled row drops the check state of the peer it showed before.
        holder.updateChecked(position);
    }

    @Override
    public PeopleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final int layout;

        switch (selectionMode) {
            case SINGLE:
                layout = R.layout.people_item_single_select;
                break;
            // Every mode other than SINGLE falls back to the layout without selection.
            default:
                layout = R.layout.people_item_none_select;
                break;
        }

        View view = LayoutInflater.from(parent.getContext())
                .inflate(layout, parent, false);
        return new PeopleViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return peers.size();
    }

    public class PeopleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final TextView nameView;
        /**
         * Null when the inflated layout has no R.id.check view; updateChecked then does nothing.
         */
        final Checkable checkView;
        final ImageView avatarView;

        public PeopleViewHolder(View view) {
            super(view);

            nameView = (TextView) view.findViewById(R.id.name);
            checkView = (Checkable) view.findViewById(R.id.check);
            avatarView = (ImageView) view.findViewById(R.id.avatar);

            view.setOnClickListener(this);
        }

        private void notifySelected(int position) {
            if (selectionListener != null) {
                selectionListener.setSelectedPosition(position);
            }
        }

        void updateChecked(int adapterPosition) {
            if (checkView != null && selectionListener != null) {
                // A row is checked only when its position equals the helper's stored position, so
                // at most one row shows as checked.
                checkView.setChecked(selectionListener.getSelectedPosition() == adapterPosition);
            }
        }

        @Override
        public void onClick(View view) {

            final int adapterPosition = getAdapterPosition();
            // Ignores clicks on a row that has no adapter position, for example one that is being
            // removed.
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return;
            }

            // The selection is stored before the click callback runs.
            notifySelected(adapterPosition);

            if (clickListener != null) {
                clickListener.onItemClick(view, adapterPosition);
            }
        }
    }
}
