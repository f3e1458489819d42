/*
 * Builds and shows a themed menu for one peer in the people list, then carries out the action the
 * user picks. show calls showPopup, which creates a MenuPopup, inflates the people_popup menu and
 * lets updateMenuItems decide which items are visible, enabled or checked. It then attaches a
 * click listener bound to the same activity, theme and peer, and only after that is the popup
 * dropped down under the anchor view. Item state comes from the meeting session, account, video
 * controller and call audio manager, read from app globals at the moment the menu is built. The
 * popup field holds the open menu until dismiss closes and clears it.
 */
package com.mivilin.joinme.people;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.mivilin.joinme.CallAudioManager;
import com.mivilin.joinme.JoinMeActivity;
import com.mivilin.joinme.MeetingSession;
import com.mivilin.joinme.R;
import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.common.SAccount;
import com.mivilin.joinme.common.SPeer;
import com.mivilin.joinme.common.enums.EFeatureTracking;
import com.mivilin.joinme.ui.Theme;
import com.mivilin.joinme.ui.view.MenuPopup;
import com.mivilin.joinme.util.MenuUtils;
import com.mivilin.joinme.util.ThemeUtils;
import com.mivilin.joinme.video.VideoController;

/**
 * Manages the pop up menu that appears when a user clicks an item in the Peers window.
 */
public class PeoplePopupMenu {
    private PopupMenu popupMenu;
    private MenuPopup popup;

    /**
     * Each choice logs an analytics event, and most also record a feature-tracking event, before
     * acting. Actions that need the meeting session are skipped when it is null, but the events
     * are still logged. Every path returns true, including an item id with no case, so the click
     * always counts as handled.
     */
    private PopupMenu.OnMenuItemClickListener createMenuListener(JoinMeActivity activity, Theme theme, SPeer peer) {
        return new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return createMenuListener(item);
            }

            private boolean createMenuListener(MenuItem item) {
                MeetingSession meetingSession = AppGlobals.requireApp().getMeetingSession();
                switch (item.getItemId()) {
                    case R.id.chat: {
                        AppGlobals.getAnalytics().logEvent("peer_popup", "chat");
                        AppGlobals.getSessionTracker().track(EFeatureTracking.FT_UI_PEOPLE_CHAT_WITH_PERSON);
                        if (meetingSession != null) {
                            meetingSession.getChat().setRecipient(peer);
                            activity.showChat(theme);
                        }
                        return true;
                    }
                    case R.id.pass_presenter_role: {
                        // A checked, checkable pass-presenter item is the marker that
                        // updateMenuItems sets for a moderator on an account without pro features
                        // for which isMah returns true. Tapping it therefore opens the
                        // subscription screen instead of offering the role.
                        if (MenuUtils.isCheckedAndCheckable(item)) {
                            AppGlobals.getAnalytics().logEvent("peer_popup", "pass_presenter_role_buy");
                            AppGlobals.getSessionTracker().track(EFeatureTracking.FT_UI_PEER_POPUP_PASS_PRESENTER_ROLE_BUY);
                            activity.showSubscriptionRequired(Theme.BASE, 2, AppGlobals.requireApp().getAccount().isMah());
                        } else {
                            AppGlobals.getAnalytics().logEvent("peer_popup", "pass_presenter_role");
                            AppGlobals.getSessionTracker().track(EFeatureTracking.FT_UI_PEOPLE_CLICK_OFFER_PRESENTER);
                            if (meetingSession != null) {
                                meetingSession.getPresenterRoles().offer(peer.getPeerId());
                            }
                        }
                        return true;
                    }
                    case R.id.reclaim_presenter_role: {
                        AppGlobals.getAnalytics().logEvent("peer_popup", "reclaim_presenter_role");
                        AppGlobals.getSessionTracker().track(EFeatureTracking.FT_UI_PEOPLE_CLICK_RECLAIM_PRESENTER);
                        if (meetingSession != null) {
                            meetingSession.getPresenterRoles().reclaim();
                        }
                        return true;
                    }
                    case R.id.remove: {
                        AppGlobals.getAnalytics().logEvent("peer_popup", "remove");
                        activity.showRemovePeer(theme, peer.getName(), peer.getPeerId());
                        return true;
                    }
                    case R.id.rename: {
                        AppGlobals.getAnalytics().logEvent("peer_popup", "set_name_tap");
                        AppGlobals.getSessionTracker().track(EFeatureTracking.FT_UI_PEOPLE_RENAME_SELF);
                        activity.showSetName(theme);
                        return true;
                    }
                    case R.id.request_presenter_role: {
                        AppGlobals.getAnalytics().logEvent("peer_popup", "request_presenter_role");
                        AppGlobals.getSessionTracker().track(EFeatureTracking.FT_UI_PEOPLE_CLICK_REQUEST_PRESENTER);
                        if (meetingSession != null) {
                            meetingSession.getPresenterRoles().requestPresenterRole(peer.getPeerId());
                        }
                        return true;
                    }
                    case R.id.switch_camera: {
                        AppGlobals.getAnalytics().logEvent("peer_popup", "switch_camera");
                        AppGlobals.getSessionTracker().track(EFeatureTracking.FT_UI_VIDEO_PREVIEW_WINDOW_DEVICE_CHANGE);
                        // Camera switching needs no meeting session, so this case has no null
                        // check on it.
                        VideoController videoController = AppGlobals.requireApp().getVideoController();
                        videoController.switchCamera();
                        return true;
                    }
                    case R.id.mute_me: {
                        setMuted(true);
                        return true;
                    }
                    case R.id.unmute_me: {
                        setMuted(false);
                        return true;
                    }
                }
                return true;
            }
        };
    }

    @SuppressLint("ResourceType")
    private void showPopup(JoinMeActivity activity, Theme theme, SPeer peer, String peopleWindowTitle) {
        // The activity is wrapped first with the role theme for the given theme and then with the
        // ProTagOverride style, so that style's attributes take precedence for the popup.
        Context context = ThemeUtils.wrapWithRole(activity, theme);
        popup = new MenuPopup(new ContextThemeWrapper(context, R.style.ProTagOverride));
        popup.setTitle(peopleWindowTitle);
        popup.inflateMenu(R.menu.people_popup);
        // Items are configured before the listener is attached and before show anchors the popup,
        // so the user never sees the unconfigured menu.
        updateMenuItems(popup.getMenu(), peer);
        popup.setMenuItemClickListener(createMenuListener(activity, theme, peer));
    }

    private void setMuted(boolean muted) {
        AppGlobals.getAnalytics().logEvent("peer_popup", muted ? "mute_me" : "unmute_me");
        AppGlobals.getSessionTracker().track(muted ? EFeatureTracking.FT_UI_PHONE_CLICK_VOIP_MUTE_ON : EFeatureTracking.FT_UI_PHONE_CLICK_VOIP_MUTE_OFF);
        CallAudioManager callAudioManager = AppGlobals.requireApp().getCallAudioManager();
        // The microphone state changes only while a call is active. Outside a call, only the
        // analytics and tracking events are recorded.
        if (callAudioManager.isInCall()) {
            callAudioManager.setMicMuted(muted);
        }
    }

    private void updateMenuItems(Menu menu, SPeer peer) {
        MeetingSession meetingSession = AppGlobals.requireApp().getMeetingSession();
        SAccount account = AppGlobals.requireApp().getAccount();
        // If the session, the account or the menu is null, the inflated menu keeps the states
        // declared in the resource.
        if (meetingSession != null && account != null && menu != null) {
            boolean isSessionLocked;

            // Every item starts out unchecked and not checkable, so the only checked item can be
            // the pass-presenter marker set below. A locked or suspended session disables all
            // items, but visibility is still worked out below.
            MenuUtils.setAllCheckable(menu, false);
            MenuUtils.setAllChecked(menu, false);
            isSessionLocked = meetingSession.isLocked();
            if (isSessionLocked || meetingSession.isSuspended()) {
                MenuUtils.setAllEnabled(menu, false);
            }

            // switch camera item
            VideoController videoController = AppGlobals.requireApp().getVideoController();
            boolean isCameraSwitchable = peer.isSelfPeer() && videoController.isConnected() && videoController.hasMultipleCameras();
            menu.findItem(R.id.switch_camera).setVisible(isCameraSwitchable);

            // For the local peer only rename, mute, unmute and camera switch are configured, and
            // the early return skips every item meant for other peers. At most one of mute and
            // unmute is visible, and neither is shown outside a call or while the session is
            // locked.
            if (peer.isSelfPeer()) {
                // configure proper visibility status for self-peer menu items
                menu.findItem(R.id.rename).setVisible(true);
                CallAudioManager callAudioManager = AppGlobals.requireApp().getCallAudioManager();
                boolean isInCall = callAudioManager.isInCall();
                boolean isMuted = callAudioManager.isMicMuted();

                // call audio mute
                menu.findItem(R.id.mute_me).setVisible(isInCall && !isMuted && !isSessionLocked);
                menu.findItem(R.id.unmute_me).setVisible(isInCall && isMuted && !isSessionLocked);
                return;
            }

            // configure 'chat'
            if (meetingSession.isChatAvailable() && peer.isOnline()) {
                menu.findItem(R.id.chat).setVisible(true);
            }

            // configure 'remove'
            boolean isModerator = meetingSession.isModerator();
            boolean isCoHost = meetingSession.isCoHost();
            // When the user moderates or co-hosts and the peer is neither the local peer nor an
            // admin, and isClosed returns true, only remove is added. Configuration stops there,
            // so no presenter items appear for such a peer.
            if ((isModerator || isCoHost) && !peer.isSelfPeer() && !peer.isAdminPeer() && peer.isClosed()) {
                menu.findItem(R.id.remove).setVisible(true);
                return;
            }

            // configure 'reclaim presenter role' (moderator only)
            if (isModerator && peer.isPresenter()) {
                menu.findItem(R.id.reclaim_presenter_role).setVisible(true);
            }

            // configure 'request presenter role'
            if (!isModerator && peer.isPresenter() && peer.isOnline() && !meetingSession.isPresenterRequestPending()) {
                menu.findItem(R.id.request_presenter_role).setVisible(true);
            }

            // configure 'pass presenter role'
            if ((isModerator || isCoHost) && !peer.isPresenter() && peer.isOnline()) {
                MenuItem passPresenterRole = menu.findItem(R.id.pass_presenter_role);
                passPresenterRole.setVisible(true);
                // The branches are tried in order. A moderator whose account lacks pro features
                // and has isMah true gets the item checked, which leads to the subscription
                // screen. The same moderator with isMah false gets it greyed out instead. Anyone
                // else, co-hosts included, has it hidden again when the peer cannot host a
                // meeting.
                if (isModerator && !account.canUseProFeatures() && account.isMah()) {
                    MenuUtils.setCheckableChecked(passPresenterRole, true);
                } else if (isModerator && !account.canUseProFeatures()) {
                    MenuUtils.setGreyedOut(passPresenterRole, true);
                } else if (!peer.canHostMeeting()) {
                    passPresenterRole.setVisible(false);
                }
            }

            // configure 'remove' (moderator and co-host only)
            if ((isModerator || isCoHost) && !peer.isAdminPeer()) {
                menu.findItem(R.id.remove).setVisible(true);
            }
        }
    }

    public void dismiss() {
        if (popupMenu != null) {
            throw null;
        }
        // The field is cleared after dismissing, so a second dismiss call does nothing.
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }

    void show(JoinMeActivity activity, Theme theme, View anchorView, SPeer peer, String peopleWindowTitle) {
        showPopup(activity, theme, peer, peopleWindowTitle);
        if (popup != null) {
            popup.showAsDropDown(anchorView);
        }
    }
}
