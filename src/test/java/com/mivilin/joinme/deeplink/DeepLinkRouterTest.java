/*
 * Drives DeepLinkRouter with parsed URIs and a listener that records which callback fired. It
 * checks how the scheme, authority, host and path choose the callback and its arguments, and that
 * links the router ignores fire no callback at all.
 */
package com.mivilin.joinme.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.mivilin.joinme.AccountTypeAnalytics;
import com.mivilin.joinme.application.AppGlobals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkRouterTest {

    /** Writes down the one event the router reports for a link, or "" when there is none. */
    private static final class Events implements DeepLinkListener {
        /**
         * Each callback overwrites this value, so only the latest event is visible.
         */
        String event = "";

        private boolean record(String name) {
            event = name;
            return true;
        }

        @Override public boolean onAutoLoginTicket(String ticket) { return record("ticket " + ticket); }
        @Override public boolean onJoinMeeting(String code, boolean httpJoin) { return record("join " + code + " " + httpJoin); }
        @Override public boolean onOpenJoinScreen() { return record("joinScreen"); }
        @Override public boolean onStartOtc() { return record("startOtc"); }
        @Override public boolean onStartPurl() { return record("startPurl"); }
        @Override public boolean onStartUnlockedPurl() { return record("startUnlockedPurl"); }
        @Override public boolean onStartAudioOnly() { return record("startAudioOnly"); }
        @Override public boolean onInviteOtc() { return record("inviteOtc"); }
        @Override public boolean onInvitePurl() { return record("invitePurl"); }
        @Override public boolean onInviteAudioOnly() { return record("inviteAudioOnly"); }
        @Override public boolean onPstnLine(String path) { return record("pstn " + path); }
    }

    private static String route(String uri) {
        Events events = new Events();
        // A fresh recorder for each link keeps events from carrying over between calls. processUri
        // is asserted true for every link here, including unknown, foreign and null ones, so the
        // event string alone tells the cases apart.
        assertTrue(new DeepLinkRouter(events).processUri(uri == null ? null : Uri.parse(uri)));
        return events.event;
    }

    @Test
    public void appLinksRouteByAuthorityAndPath() {
        assertEquals("startOtc", route("joinme://start/otc"));
        assertEquals("startPurl", route("joinme://start/purl"));
        assertEquals("startUnlockedPurl", route("joinme://start/unlockedpurl"));
        assertEquals("startAudioOnly", route("joinme://start/ao"));
        assertEquals("inviteOtc", route("joinme://invite/otc"));
        assertEquals("invitePurl", route("joinme://invite/purl"));
        assertEquals("inviteAudioOnly", route("joinme://invite/ao"));
        assertEquals("pstn 12", route("joinme://pstnline/12"));
        // An app link with an unknown path, or with no path at all, fires nothing.
        assertEquals("", route("joinme://start/unknown"));
        assertEquals("", route("joinme://start"));
        assertEquals("joinScreen", route("joinme://join"));
        // Any other authority is taken as a meeting code: the dashes in 123-456-789 are dropped
        // and httpJoin is false.
        assertEquals("join 123456789 false", route("joinme://123-456-789"));
    }

    @Test
    public void webLinksJoinByPathOnTheOwnSitesOnly() {
        assertEquals("join 123456789 true", route("https://meet.example/123-456-789"));
        assertEquals("join ann-smith-room true", route("http://www.meet.example/ann-smith-room"));
        // An explicit port, another host, another scheme or a null URI fires nothing.
        assertEquals("", route("https://meet.example:443/123456789"));
        assertEquals("", route("https://elsewhere.example/123456789"));
        assertEquals("", route("ftp://meet.example/123456789"));
        assertEquals("", route(null));
    }

    @Test
    public void autoLoginTicketWinsOverTheMeetingCode() {
        // This is the only test that installs the global analytics object before routing.
        AppGlobals.setFirebaseAnalytics(new AccountTypeAnalytics(RuntimeEnvironment.getApplication()));
        // When the secure host carries an autologinticket parameter, the ticket callback fires
        // instead of a join for the path.
        assertEquals("ticket T1", route("https://secure.meet.example/123456789?autologinticket=T1"));
    }
}
