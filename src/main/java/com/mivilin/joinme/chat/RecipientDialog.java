/*
 * Shows a dialog listing the session's peers plus the all-peers entry and lets the user pick one
 * as the chat recipient. onCreateDialog builds a MaterialDialog around a RecyclerView backed by a
 * single-choice PeopleAdapter. populatePeers then fills the shared peers list, sorts it and
 * preselects the current recipient. Tapping a row logs an analytics event, sets that peer on the
 * session's ChatManager and dismisses the dialog. The theme comes from the arguments set by the
 * factory and falls back to the base theme.
 */
package com.mivilin.joinme.chat;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.mivilin.joinme.ChoiceMode;
import com.mivilin.joinme.CollectionUtil;
import com.mivilin.joinme.ConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mivilin.joinme.MeetingSession;
import com.mivilin.joinme.R;
import com.mivilin.joinme.SelectionController;
import com.mivilin.joinme.ViewClickCallback;
import com.mivilin.joinme.application.AppController;
import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.common.SPeer;
import com.mivilin.joinme.people.PeopleAdapter;
import com.mivilin.joinme.ui.Theme;
import com.mivilin.joinme.ui.WrappingLinearLayoutManager;
import com.mivilin.joinme.util.ThemeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class RecipientDialog extends DialogFragment {
    private static final Logger logger;

    /**
     * Static entry point that creates instances with the theme stored in the arguments, which the
     * framework keeps when it recreates the fragment.
     */
    public static final RecipientDialogFactory factory = new RecipientDialogFactory(null);
    public Map<Integer, View> viewCache = new LinkedHashMap();
    private final ArrayList<SPeer> peers = new ArrayList<>();
    private PeopleAdapter adapter;
    /**
     * Positions index straight into peers, the same list the adapter shows; populatePeers sorts
     * before notifying, so row order and list order match.
     */
    private final ViewClickCallback itemClickListener = new ViewClickCallback() {
        @Override
        public void onItemClick(View view, int position) {
            ChatManager chatManager = null;
            Intrinsics.checkNotNullParameter(view, "view");
            AppGlobals.getAnalytics().logEvent("chat_recipient", "recipient_selected", null, position);
            AppController app = AppGlobals.getApp();
            if (app != null) {
                MeetingSession mSession = app.getSession();
                if (mSession != null) {
                    chatManager = mSession.getChatManager();
                }
            }
            // If there is no app, session or ChatManager, the choice is dropped but the dialog
            // still closes.
            if (chatManager != null) {
                chatManager.setRecipient((SPeer) RecipientDialog.getPeers(RecipientDialog.this).get(position));
            }
            RecipientDialog.this.dismiss();
        }
    };

    static {
        logger = LoggerFactory.getLogger(RecipientDialog.class);
    }

    public static final ArrayList getPeers(RecipientDialog dialog) {
        return dialog.peers;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        logger.info("onCreateDialog called");
        FragmentActivity activity = getActivity();
        Intrinsics.checkNotNull(activity);
        // Builds the dialog on a light variant of the theme from the arguments;
        // builder.getContext() below is that themed context, so the inflated list picks up the
        // same styling.
        Context themedContext = ThemeUtils.getLightThemedContext(activity, getCurrentTheme());
        Intrinsics.checkNotNullExpressionValue(themedContext, "getLightThemedContext(activity!!, currentTheme)");
        MaterialDialog.Builder builder = new MaterialDialog.Builder(themedContext);
        builder.title(getString(R.string.COMMON_SEND) + " @");
        // No parent is given because the view is handed to the dialog as its custom view.
        View inflate = LayoutInflater.from(builder.getContext()).inflate(R.layout.dialog_recyclerview, null);
        RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new WrappingLinearLayoutManager(recyclerView));
        // The adapter holds the peers list itself, so populatePeers only mutates the list and then
        // calls notifyDataSetChanged.
        RecyclerView.Adapter<?> gVar = new PeopleAdapter(ChoiceMode.SINGLE, this.peers, this.itemClickListener);
        this.adapter = (PeopleAdapter) gVar;
        recyclerView.setAdapter(gVar);
        recyclerView.addOnScrollListener(new ScrollListener());
        // This must come after the adapter is assigned, because populatePeers preselects through
        // the adapter's selection controller and skips that step when the adapter is null.
        populatePeers();
        builder.customView(inflate, false);
        MaterialDialog build = builder.build();
        Intrinsics.checkNotNullExpressionValue(build, "builder.build()");
        return build;
    }

    /**
     * Rebuilds peers as the session's current peers plus the all-peers entry, then sorts them, so
     * the position of the all-peers row is set by sortPeers and not by insertion order. When there
     * is no session the method does nothing and the list stays as it was.
     */
    private final void populatePeers() {
        AppController app = AppGlobals.getApp();
        ChatManager chatManager = null;
        MeetingSession mSession = app != null ? app.getSession() : null;
        if (mSession != null) {
            this.peers.clear();
            this.peers.addAll(mSession.getPeerManager().getPeers());
            AppController app2 = AppGlobals.getApp();
            MeetingSession session2 = app2 != null ? app2.getSession() : null;
            if (session2 != null) {
                chatManager = session2.getChatManager();
            }
            SPeer allPeer = chatManager != null ? chatManager.getAllPeer() : null;
            if (allPeer != null) {
                this.peers.add(allPeer);
            }
            CollectionUtil.sortPeers(this.peers);
            PeopleAdapter peopleAdapter = this.adapter;
            SelectionController selectionListener = peopleAdapter != null ? peopleAdapter.getSelectionListener() : null;
            if (selectionListener != null && chatManager != null) {
                // The index is taken after sorting, because the rows follow the sorted order.
                int indexOfPeer = CollectionUtil.indexOfPeer(this.peers, chatManager.getRecipient());
                selectionListener.setSelection(indexOfPeer);
            }
            PeopleAdapter peopleAdapter3 = this.adapter;
            if (peopleAdapter3 != null) {
                peopleAdapter3.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppGlobals.getAnalytics().setCurrentScreen("chat_recipient");
    }

    /**
     * Returns the Theme stored under THEME, or Theme.BASE when there are no arguments, the key is
     * absent or the value is not a Theme.
     */
    private final Theme getCurrentTheme() {
        Serializable it;
        Bundle arguments = getArguments();
        Theme it2 = null;
        if (arguments == null) {
            it = null;
        } else {
            it = arguments.getSerializable("THEME");
        }
        if (it instanceof Theme) {
            it2 = (Theme) it;
        }
        Theme it3 = it2;
        return it3 == null ? Theme.BASE : it3;
    }

    public void clearViewCache() {
        this.viewCache.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    public static final class RecipientDialogFactory {
        private RecipientDialogFactory() {
        }

        public final RecipientDialog newInstance(Theme theme) {
            Intrinsics.checkNotNullParameter(theme, "theme");
            RecipientDialog recipientDialog = new RecipientDialog();
            Bundle bundle = new Bundle();
            bundle.putSerializable("THEME", theme);
            recipientDialog.setArguments(bundle);
            return recipientDialog;
        }

        /**
         * The marker argument is ignored; this public constructor is how the static factory field
         * reaches the private constructor.
         */
        public RecipientDialogFactory(ConstructorMarker marker) {
            this();
        }
    }
}
