/*
 * Shows a themed dialog that lists the session's peers plus an optional everyone entry and lets
 * the user pick one as the chat recipient. onCreateDialog creates the adapter over the recipients
 * list, then fills that list through updateRecipients and marks the current recipient as selected.
 * A tap on a row reads the tapped position as an index into recipients, hands that peer to the
 * session's chat controller and closes the dialog. The theme arrives through the fragment
 * arguments that Factory.newInstance sets.
 */
package com.mivilin.joinme.chat;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.mivilin.joinme.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mivilin.joinme.R;
import com.mivilin.joinme.application.AppController;
import com.mivilin.joinme.application.AppServices;
import com.mivilin.joinme.common.SPeer;
import com.mivilin.joinme.generic.ItemClickListener;
import com.mivilin.joinme.generic.SelectableAdapter;
import com.mivilin.joinme.people.PeerListAdapter;
import com.mivilin.joinme.session.PeerList;
import com.mivilin.joinme.session.Session;
import com.mivilin.joinme.CollectionUtil;
import com.mivilin.joinme.ui.Theme;
import com.mivilin.joinme.ui.WrappingLinearLayoutManager;
import com.mivilin.joinme.util.ThemeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ChatRecipientsFragment extends DialogFragment {

    public static final Factory factory = new Factory(null);

    private static final Logger logger = LoggerFactory.getLogger(ChatRecipientsFragment.class);

    /**
     * Backing list for the adapter. updateRecipients refills it in place and never reassigns it.
     * The click listener indexes into it by row position.
     */
    private final ArrayList<SPeer> recipients = new ArrayList<>();
    private PeerListAdapter adapter;

    /**
     * Logs each tap with the row position as the event value, then makes the peer at that position
     * the recipient. Each link in the AppController, Session and ChatController chain is
     * null-checked, and the dialog is dismissed even when one of them is missing.
     */
    private final ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(View view, int i) {
            Intrinsics.checkParameterIsNotNull(view, "view");
            AppServices.getAnalytics().trackEvent("chat_recipient", "recipient_selected", null, i);
            AppController appController = AppServices.getAppController();
            if (appController != null) {
                Session session = appController.getSession();
                if (session != null) {
                    ChatController chatController = session.getChatController();
                    if (chatController != null) {
                        chatController.setRecipient((SPeer) ChatRecipientsFragment.this.recipients.get(i));
                    }
                }
            }
            ChatRecipientsFragment.this.dismiss();
        }
    };
    private HashMap viewCache;

    /**
     * Reads the theme stored by Factory.newInstance. It falls back to Theme.BASE when there are no
     * arguments, or when the THEME entry is absent or is not a Theme.
     */
    private final Theme resolveTheme() {
        Serializable serializable;
        Bundle arguments = getArguments();
        if (arguments != null) {
            serializable = arguments.getSerializable("THEME");
        } else {
            serializable = null;
        }
        Theme theme = (Theme) (!(serializable instanceof Theme)
                ? null : serializable);
        return theme == null ? Theme.BASE : theme;
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        logger.debug("onCreateDialog called");
        // Wrapping the activity context with the resolved theme makes the dialog and its inflated
        // content use that theme.
        Context context = ThemeUtils.wrap((Context) getActivity(), resolveTheme());
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title((CharSequence) (getString(R.string.COMMON_SEND) + " @"));
        // Inflating with the builder's context rather than the bare activity keeps the themed
        // wrapper for the inflated layout.
        View view = LayoutInflater.from(builder.getContext()).inflate(R.layout.dialog_recyclerview, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        RecyclerView.LayoutManager layoutManager = new WrappingLinearLayoutManager(recyclerView);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "recipientsListView");
        recyclerView.setLayoutManager(layoutManager);
        // Single selection mode lets only the current recipient be highlighted. The adapter must
        // exist before updateRecipients runs, because that method sets the selection and notifies
        // only when the adapter is non-null.
        this.adapter = new PeerListAdapter(SelectableAdapter.SelectionMode.SINGLE, this.recipients, this.itemClickListener);
        recyclerView.setAdapter(this.adapter);
        recyclerView.addOnScrollListener(new RecipientScrollListener());
        updateRecipients();
        // The custom view is not wrapped in a scroll view, because the RecyclerView scrolls on its
        // own and reports scrolling through RecipientScrollListener.
        builder.customView(view, false);
        MaterialDialog dialog = builder.build();
        Intrinsics.checkExpressionValueIsNotNull(dialog, "builder.build()");
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppServices.getAnalytics().trackScreen("chat_recipient");
    }

    /**
     * Rebuilds recipients from the current session: all peers, plus the chat controller's everyone
     * peer if there is one, sorted together by CollectionUtil.sort. With no AppController or no
     * session the list is left as it was, so a fresh dialog shows no rows. Example: peers A and B
     * plus everyone peer E give three rows, and the row matching the chat controller's current
     * recipient is marked selected.
     */
    private final void updateRecipients() {
        AppController appController = AppServices.getAppController();
        Session session = null;
        if (appController != null) {
            session = appController.getSession();
        }
        if (session != null) {
            this.recipients.clear();
            ArrayList<SPeer> recipientsList = this.recipients;
            PeerList peerList = session.getPeers();
            Intrinsics.checkExpressionValueIsNotNull(peerList, "session.peers");
            List peers = peerList.getPeers();
            recipientsList.addAll(peers);
            // The session is fetched a second time here to get the everyone peer. If any link in
            // the chain is null, no everyone entry is added.
            AppController appController2 = AppServices.getAppController();
            Session session2 = null;
            if (appController2 != null) {
                session2 = appController2.getSession();
            }
            SPeer everyonePeer = null;
            if (session2 != null) {
                ChatController chatController = session2.getChatController();
                if (chatController != null) {
                    everyonePeer = chatController.getEveryonePeer();
                }
            }
            if (everyonePeer != null) {
                this.recipients.add(everyonePeer);
            }
            // Sorting happens before the selected index is computed, so the index refers to the
            // final row order that the click listener also uses.
            CollectionUtil.sort((List) this.recipients);
            ChatController sessionChatController = session.getChatController();
            int selectedIndex = CollectionUtil.indexOf((List) this.recipients, sessionChatController != null ? sessionChatController.getRecipient() : null);
            PeerListAdapter peerListAdapter = this.adapter;
            SelectableAdapter.SelectionListener selectionListener = null;
            if (peerListAdapter != null) {
                selectionListener = peerListAdapter.getSelectionListener();
            }
            if (selectionListener != null) {
                selectionListener.setSelected(selectedIndex);
            }
            PeerListAdapter peerListAdapter2 = this.adapter;
            // Notifying after the selection is set lets a single redraw show both the new rows and
            // the highlight.
            if (peerListAdapter2 != null) {
                peerListAdapter2.notifyDataSetChanged();
            }
        }
    }

    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Empties any cached views so that nothing from the destroyed view hierarchy is kept.
        clearViewCache();
    }

    public static final class Factory {

        private Factory() {}

        public Factory(DefaultConstructorMarker constructor) {
            this();
        }

        /**
         * Stores the theme in the fragment arguments under THEME, where resolveTheme reads it. The
         * framework keeps arguments when it recreates the fragment, so the theme survives
         * recreation. A null theme makes the Kotlin check throw.
         */
        public final ChatRecipientsFragment newInstance(Theme theme) {
            Intrinsics.checkParameterIsNotNull(theme, "theme");
            ChatRecipientsFragment recipientsFragment = new ChatRecipientsFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("THEME", theme);
            recipientsFragment.setArguments(bundle);
            return recipientsFragment;
        }
    }
}
