/*
 * Lists the peers of the current session and passes the presenter role to whichever peer the user
 * taps. newInstance stores a Theme in the fragment arguments, and onCreateDialog reads it back to
 * theme the dialog. onCreateDialog then fills the shared peers list from the session and binds it
 * to a PeerListAdapter. The click listener indexes that same list by adapter position, records an
 * analytics event, asks the session's presenter control to pass the role, and dismisses.
 */
package com.mivilin.joinme.presenter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mivilin.joinme.R;
import com.mivilin.joinme.application.AppServices;
import com.mivilin.joinme.common.SPeer;
import com.mivilin.joinme.generic.ItemClickListener;
import com.mivilin.joinme.generic.SelectableAdapter;
import com.mivilin.joinme.people.PeerListAdapter;
import com.mivilin.joinme.session.Session;
import com.mivilin.joinme.ui.Theme;
import com.mivilin.joinme.ui.WrappingLinearLayoutManager;
import com.mivilin.joinme.util.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class PassPresenterDialog extends DialogFragment {
    private static final Logger LOG = LoggerFactory.getLogger(PassPresenterDialog.class);
    /**
     * The adapter and the click listener share this list, so an adapter position maps directly to
     * an index here. Any change to the list must be followed by notifying the adapter.
     */
    private final List<SPeer> peers = new ArrayList<>();
    private final ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            LOG.trace("onItemClick() called with: position = [" + position + "]");
            // The tapped position is sent as the event's numeric value.
            AppServices.analytics()
                    .trackEvent("pass_presenter_dialog",
                            "pass_presenter_role",
                            null, position);
            Session session = AppServices.sessionManager().getSession();
            // If the session has ended by the time of the tap, no role is passed, but the dialog
            // is still dismissed.
            if (session != null) {
                session.getPresenterControl().passPresenterRole(peers.get(position).getPeerId());
            }
            PassPresenterDialog.this.dismiss();
        }
    };

    /**
     * The theme is kept in the arguments rather than a field so that it is restored when the
     * framework recreates the fragment. Theme must be Serializable for putSerializable.
     */
    public static PassPresenterDialog newInstance(Theme theme) {
        final PassPresenterDialog result = new PassPresenterDialog();
        final Bundle args = new Bundle();
        args.putSerializable("THEME", theme);
        result.setArguments(args);
        return result;
    }

    private Theme getDialogTheme() {
        // getArguments is null when the fragment was not created through newInstance, and this
        // line would then throw.
        return (Theme) getArguments().getSerializable("THEME");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LOG.debug("onCreateDialog called");
        final Context context = ThemeUtils.getThemedContext(getActivity(), getDialogTheme());
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(R.string.HOST_SHARE_POPUP_PASS_PRESENTER_ROLE);

        LayoutInflater inflater = LayoutInflater.from(builder.getContext());
        View rootView = inflater.inflate(R.layout.dialog_recyclerview, null);

        RecyclerView recyclerView = (RecyclerView) rootView
                .findViewById(R.id.recyclerview);

        recyclerView.setLayoutManager(new WrappingLinearLayoutManager(
                recyclerView));

        PeerListAdapter adapter = new PeerListAdapter(context, false, peers, itemClickListener);
        recyclerView.setAdapter(adapter);

        // Without a session the list keeps whatever it already held, which is empty for a new
        // instance.
        Session session = AppServices.sessionManager().getSession();
        if (session != null) {
            // Clearing before adding stops duplicate rows when onCreateDialog runs again on the
            // same fragment instance.
            peers.clear();
            peers.addAll(session.getPeers().getPeers());
            adapter.notifyDataSetChanged();
        }

        builder.customView(rootView, false);

        return builder.build();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppServices.analytics().trackScreen("pass_presenter_dialog");
    }

}
