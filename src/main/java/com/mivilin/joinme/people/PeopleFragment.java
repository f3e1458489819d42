/*
 * Shows the current meeting session's peers in a themed list, with a toolbar offering lock, unlock
 * and invitation actions. The theme travels as a serializable THEME argument set by
 * PeopleFragmentFactory. It is read back for inflation, the status bar and the per-peer popup
 * menu. onViewCreated builds the toolbar and a PeerListAdapter over displayedPeers, then loads the
 * peers and sets which lock items are visible. Between onStart and onStop a broadcast receiver
 * reloads the peers, dismisses the popup or refreshes the lock items as session broadcasts arrive.
 * Views are found once through findViewCached, and the cache is cleared when the view is
 * destroyed.
 */
package com.mivilin.joinme.people;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivilin.joinme.BaseFragment;
import com.mivilin.joinme.BroadcastManager;
import com.mivilin.joinme.ConstructorMarker;
import com.mivilin.joinme.JoinMeActivity;
import kotlin.jvm.internal.Intrinsics;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.mivilin.joinme.MeetingSession;
import com.mivilin.joinme.R;
import com.mivilin.joinme.ViewClickCallback;
import com.mivilin.joinme.ViewIds;
import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.common.SPeer;
import com.mivilin.joinme.common.enums.EFeatureTracking;
import com.mivilin.joinme.ui.Theme;
import com.mivilin.joinme.ui.view.ListDividerProvider;
import com.mivilin.joinme.ui.view.OrientedDividerDecoration;
import com.mivilin.joinme.util.ReceiverHelper;
import com.mivilin.joinme.util.ThemeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class PeopleFragment extends BaseFragment {
    /**
     * Shared factory; create(theme) builds a fragment that already carries its THEME argument.
     */
    public static final PeopleFragmentFactory FACTORY = new PeopleFragmentFactory(null);
    private static final Logger LOG = LoggerFactory.getLogger(PeopleFragment.class);
    /**
     * This same list instance is handed to the adapter, so loadPeers refills it in place rather
     * than replacing it.
     */
    private final ArrayList<SPeer> displayedPeers = new ArrayList<>();
    private Menu menu;
    private PeoplePopupMenu presenter;
    /**
     * Null until onViewCreated, which is why loadPeers checks it before notifying.
     */
    private PeerListAdapter adapter;
    /**
     * Maps view ids to views already found in the current view hierarchy; it must be emptied when
     * that hierarchy is destroyed.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(intent, "intent");
            PeopleFragment.LOG.info("onReceive() called with:  intent = [" + intent + ']');
            String action = intent.getAction();
            if (action != null) {
                // Each case still compares with equals, because different strings can share a hash
                // code; actions that match no case have no effect.
                switch (action.hashCode()) {
                    case -2132572981:
                        if (action.equals("peerUpdate")) {
                            // After the list is reloaded, the open per-peer menu is dismissed, so
                            // no menu stays open for the list it was opened from.
                            PeopleFragment.this.loadPeers();
                            PeoplePopupMenu popupMenu = PeopleFragment.this.presenter;
                            if (popupMenu != null) {
                                popupMenu.dismiss();
                            }
                        }
                        break;
                    case -1705264375:
                        if (action.equals("reconnectingChanged")) {
                            MeetingSession session = AppGlobals.requireApp().getCurrentSession();
                            // The menu is closed only when the session has started reconnecting; a
                            // change back to connected leaves it open.
                            if (session != null && session.isReconnecting()) {
                                PeoplePopupMenu popupMenu = PeopleFragment.this.presenter;
                                if (popupMenu != null) {
                                    popupMenu.dismiss();
                                }
                            }
                        }
                        break;
                    case -1604916589:
                        if (action.equals("sessionLockChanged")) {
                            PeopleFragment.this.updateLockMenuItems();
                        }
                }
            }
        }
    };

    /**
     * A missing arguments bundle, a missing THEME entry or a value that is not a Theme all give
     * Theme.BASE.
     */
    private final Theme readThemeArgument() {
        Bundle arguments = this.getArguments();
        Serializable argument = arguments != null ? arguments.getSerializable("THEME") : null;
        Theme theme = argument instanceof Theme ? (Theme) argument : null;
        return theme == null ? Theme.BASE : theme;
    }

    @Override
    public void clearViewCache() {
        this.viewCache.clear();
    }

    /**
     * Without a current session the list and adapter are left untouched. Otherwise the peer
     * manager's peers are copied into displayedPeers, and every row is redrawn.
     */
    private void loadPeers() {
        MeetingSession session = AppGlobals.requireApp().getCurrentSession();
        if (session != null) {
            this.displayedPeers.clear();
            this.displayedPeers.addAll(session.getPeerManager().getPeers());
            RecyclerView.Adapter currentAdapter = adapter;
            if (currentAdapter != null) {
                currentAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * While the menu is still null, both lookups give null and no item changes. Organizers and
     * presenters see whichever action fits the state: for a locked session, lock is hidden and
     * unlock shown, and for an unlocked one the reverse. Without a session, or for any other role,
     * both items are hidden.
     */
    private void updateLockMenuItems() {
        Menu currentMenu = this.menu;
        MenuItem lockItem = currentMenu != null ? currentMenu.findItem(R.id.action_lock) : null;
        currentMenu = this.menu;
        MenuItem unlockItem = currentMenu != null ? currentMenu.findItem(R.id.action_unlock) : null;
        MeetingSession session = AppGlobals.requireApp().getCurrentSession();
        if (session != null && (session.isOrganizer() || session.isPresenter())) {
            boolean locked = session.isLocked();
            if (lockItem != null) {
                lockItem.setVisible(!locked);
            }

            if (unlockItem != null) {
                unlockItem.setVisible(locked);
            }
        } else {
            if (lockItem != null) {
                lockItem.setVisible(false);
            }

            if (unlockItem != null) {
                unlockItem.setVisible(false);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance rather than per view, so it survives view recreation;
        // onDestroyView only dismisses it.
        this.presenter = new PeoplePopupMenu();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // Inflation goes through a context that ThemeUtils derives from the theme argument, so the
        // layout resolves its styling against that theme.
        Context lightThemedContext = ThemeUtils.getLightThemedContext(inflater.getContext(), this.readThemeArgument());
        Intrinsics.checkNotNullExpressionValue(lightThemedContext, "getLightThemedContext(inflater.context, theme)");
        return LayoutInflater.from(lightThemedContext).inflate(R.layout.people, container, false);
    }

    @Override
    public void onDestroyView() {
        // The popup is dismissed before the view hierarchy is torn down, so no menu stays open
        // over a list that no longer exists.
        PeoplePopupMenu popupMenu = this.presenter;
        if (popupMenu != null) {
            popupMenu.dismiss();
        }

        super.onDestroyView();
        // Emptied after teardown, so a later findViewCached searches the new view instead of
        // returning views from the destroyed one.
        this.clearViewCache();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppGlobals.getAnalytics().trackScreen("people");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Intrinsics.checkNotNullParameter(outState, "outState");
        // Broadcast handling stops once state is saved, before onStop is reached; onStop
        // unregisters the receiver as well.
        AppGlobals.getBroadcastManager().unregisterReceiver((BroadcastReceiver)this.messageReceiver);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The status bar follows the fragment's theme only when the host is a JoinMeActivity.
        JoinMeActivity activity = this.getActivity() instanceof JoinMeActivity ? (JoinMeActivity)this.getActivity() : null;
        if (activity != null) {
            activity.applyStatusBarTheme(this.readThemeArgument());
        }

        BroadcastManager broadcastManager = AppGlobals.getBroadcastManager();
        BroadcastReceiver receiver = (BroadcastReceiver)this.messageReceiver;
        // These are the three actions the receiver's switch handles. Registering here and
        // unregistering in onStop limits updates to the time the fragment is started.
        IntentFilter filter = ReceiverHelper.createFilter("peerUpdate", "sessionLockChanged", "reconnectingChanged");
        Intrinsics.checkNotNullExpressionValue(filter, "createFilter(\n          \u2026AST_RECONNECTING_CHANGED)");
        broadcastManager.registerReceiver(receiver, filter);
    }

    @Override
    public void onStop() {
        AppGlobals.getBroadcastManager().unregisterReceiver((BroadcastReceiver)this.messageReceiver);
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        ((Toolbar)this.findViewCached(ViewIds.toolbar)).setNavigationIcon(R.drawable.ic_back_white_24dp);
        ((Toolbar)this.findViewCached(ViewIds.toolbar)).setTitle((CharSequence)this.getResources().getString(R.string.COMMON_PEOPLE));
        ((Toolbar)this.findViewCached(ViewIds.toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                PeopleFragment.onBackClicked(PeopleFragment.this, it);
            }
        });
        ((Toolbar)this.findViewCached(ViewIds.toolbar)).setOnMenuItemClickListener(
                it -> PeopleFragment.onMenuItemClicked(PeopleFragment.this, it));
        ((Toolbar)this.findViewCached(ViewIds.toolbar)).inflateMenu(R.menu.people);
        // Kept so that updateLockMenuItems can reach the lock and unlock items later, including
        // from broadcasts.
        this.menu = ((Toolbar)this.findViewCached(ViewIds.toolbar)).getMenu();
        // The position indexes displayedPeers, the list the adapter shows. The host activity is
        // cast to JoinMeActivity, and checkNotNull throws if the fragment is detached.
        ViewClickCallback listener = new ViewClickCallback() {
            @Override
            public void onItemClick(View view, int position) {
                Intrinsics.checkNotNullParameter(view, "view");
                AppGlobals.getAnalytics().trackAction("people", "show_menu");
                SPeer peer = (SPeer)PeopleFragment.this.displayedPeers.get(position);
                Intrinsics.checkNotNullExpressionValue(peer, "displayedPeers[position]");
                SPeer selectedPeer = peer;
                PeoplePopupMenu popupMenu = PeopleFragment.this.presenter;
                if (popupMenu != null) {
                    JoinMeActivity activity = (JoinMeActivity)PeopleFragment.this.getActivity();
                    Intrinsics.checkNotNull(activity);
                    popupMenu.show(activity, PeopleFragment.this.readThemeArgument(), view, selectedPeer, null);
                }

            }
        };
        LinearLayoutManager manager = new LinearLayoutManager(this.getContext());
        MeetingSession session = AppGlobals.requireApp().getCurrentSession();
        Context context = this.getContext();
        Intrinsics.checkNotNull(context);
        // The presenter role is read once here; a role change later does not rebuild the adapter.
        boolean isPresenter = session != null && session.isPresenter();

        // The adapter gets displayedPeers itself, so peers loaded later appear after a notify
        // without a new adapter.
        adapter = new PeerListAdapter(context, isPresenter, this.displayedPeers, listener);
        ((RecyclerView)this.findViewCached(ViewIds.peopleListView)).setHasFixedSize(true);
        ((RecyclerView)this.findViewCached(ViewIds.peopleListView)).setAdapter(this.adapter);
        ((RecyclerView)this.findViewCached(ViewIds.peopleListView)).setLayoutManager(manager);
        ((RecyclerView)this.findViewCached(ViewIds.peopleListView)).addItemDecoration(
                new OrientedDividerDecoration(1,
                        new ListDividerProvider(this.getLayoutInflater().getContext(), R.drawable.transparent_divider_16dp)));
        // Runs after the adapter is attached, so its notify reaches the list, and after the menu
        // is inflated, so the lock items can be found.
        this.loadPeers();
        this.updateLockMenuItems();
    }

    /**
     * On a cache miss the id is looked up in the root view and cached only if found. With no root
     * yet, or an unknown id, the result is null and nothing is stored, so a later call searches
     * again.
     */
    public View findViewCached(int viewId) {
        View view = this.viewCache.get(viewId);
        if (view == null) {
            View root = this.getView();
            if (root != null) {
                view = root.findViewById(viewId);
                if (view != null) {
                    this.viewCache.put(viewId, view);
                    return view;
                }
            }
            view = null;
        }

        return view;
    }

    /**
     * Records the back action in analytics, then hands it to the activity's back handling; nothing
     * happens if the fragment is detached.
     */
    private static final void onBackClicked(PeopleFragment this$0, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        AppGlobals.getAnalytics().trackAction("people", "toolbar_people_back");
        ComponentActivity activity = this$0.getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }

    }

    /**
     * Returns true for the three handled ids and false for any other, leaving that item unhandled.
     * Lock and unlock only ask the activity to change the lock; item visibility changes in
     * updateLockMenuItems, which the sessionLockChanged broadcast triggers.
     */
    private static final boolean onMenuItemClicked(PeopleFragment this$0, MenuItem it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        switch (it.getItemId()) {
            case R.id.action_lock:
                AppGlobals.getAnalytics().trackAction("people", "toolbar_lock");
                AppGlobals.getSessionTracker().trackFeature(EFeatureTracking.FT_UI_PEOPLE_CLICK_LOCK);
                JoinMeActivity activity = this$0.getActivity() instanceof JoinMeActivity ? (JoinMeActivity)this$0.getActivity() : null;
                if (activity != null) {
                    activity.changeSessionLock(true);
                }

                return true;
            case R.id.action_send_invitation:
                AppGlobals.getAnalytics().trackActionWithLabel("people", "invite", "toolbar_people_invite");
                AppGlobals.getSessionTracker().trackFeature(EFeatureTracking.FT_UI_PEOPLE_CLICK_INVITE);
                activity = this$0.getActivity() instanceof JoinMeActivity ? (JoinMeActivity)this$0.getActivity() : null;
                if (activity != null) {
                    activity.sendInvitation();
                }

                return true;
            case R.id.action_unlock:
                AppGlobals.getAnalytics().trackActionWithLabel("people", "unlock", "toolbar_unlock");
                AppGlobals.getSessionTracker().trackFeature(EFeatureTracking.FT_UI_PEOPLE_CLICK_UNLOCK);
                activity = this$0.getActivity() instanceof JoinMeActivity ? (JoinMeActivity)this$0.getActivity() : null;
                if (activity != null) {
                    activity.changeSessionLock(false);
                }

                return true;
            default:
                return false;
        }
    }

    /**
     * Builds PeopleFragment instances with their theme stored under THEME, the key
     * readThemeArgument reads.
     */
    public static final class PeopleFragmentFactory {
        private PeopleFragmentFactory() {
        }

        public final PeopleFragment create(Theme theme) {
            Intrinsics.checkNotNullParameter(theme, "theme");
            PeopleFragment peopleFragment = new PeopleFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("THEME", (Serializable)theme);
            peopleFragment.setArguments(bundle);
            return peopleFragment;
        }

        /**
         * Ignores the marker and delegates to the private constructor; FACTORY passes null.
         */
        public PeopleFragmentFactory(ConstructorMarker constructorMarker) {
            this();
        }
    }
}
