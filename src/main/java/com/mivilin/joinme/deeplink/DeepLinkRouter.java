/*
 * Turns an incoming URI into at most one call on the DeepLinkListener given to the constructor.
 * processUri dispatches on the scheme. For joinme, the authority selects the start, invite or
 * pstnline handler, and any other authority is treated as a meeting code. For http and https, only
 * three exact hosts are accepted, and an autologinticket query parameter takes precedence over the
 * path. Rejected or unknown input is logged and answered with true, so the result is false only
 * when a listener method returns false.
 */
package com.mivilin.joinme.deeplink;

import android.net.Uri;
import android.text.TextUtils;

import com.mivilin.joinme.application.AppGlobals;
import kotlin.jvm.internal.Intrinsics;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.mivilin.joinme.Regex;
import com.mivilin.joinme.ConstructorMarker;
import com.mivilin.joinme.util.PhoneTextUtils;

/**
*  Routes deep link URIs to a DeepLinkListener, which does the actual
*  processing of the deep link events.
*/
public final class DeepLinkRouter {

    public static final Companion Companion = new Companion(null);
    private static final Logger logger = LoggerFactory.getLogger(DeepLinkRouter.class);
    /**
     * Every handler delegates here; the constructor rejects null, so it is never null afterwards.
     */
    private final DeepLinkListener view;

    public DeepLinkRouter(DeepLinkListener deepLinkView) {
        Intrinsics.checkNotNullParameter(deepLinkView, "deepLinkView");
        view = deepLinkView;
    }

    /**
     * A null or empty path returns true without calling the listener; an unrecognized value is
     * logged and also returns true.
     */
    private boolean handleInvitePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return true;
        }
        path = new Regex("/").b(path, "");
        switch (path) {
            // joinme://invite/purl
            case "purl":
                return view.onInvitePurl();
            // joinme://invite/otc
            case "otc":
                return view.onInviteOtc();
            // joinme://invite/ao
            case "ao":
                return view.onInviteAudioOnly();
            default:
                logger.warn("deepInvite: unknown path received: " + path);
                return true;
        }
    }

    /**
     * Called with the authority for joinme links (httpJoin false) and with the URI path for web
     * links (httpJoin true). Codes that looksLikeConferenceCode accepts pass on unchanged, while
     * others get a second Regex("-") rewrite first. The literal join opens the join screen instead
     * of joining a meeting.
     */
    private boolean handleMeetingPath(String path, boolean httpJoin) {
        String code = path != null ? new Regex("/").b(path, "") : null;
        if (TextUtils.isEmpty(code)) {
            return true;
        }
        path = !PhoneTextUtils.looksLikeConferenceCode(code)
                ? new Regex("-").b(code, "")
                : code;
        return Intrinsics.areEqual(path, "join")
                ? view.onOpenJoinScreen()
                : view.onJoinMeeting(path, httpJoin);
    }

    /**
     * Any non-empty path reaches onPstnLine; its content is not checked here.
     */
    private boolean handlePstnPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return true;
        }
        path = new Regex("/").b(path, "");
        return view.onPstnLine(path);

    }

    /**
     * Same shape as the invite handler, but it also accepts unlockedpurl, which the invite route
     * does not.
     */
    private boolean handleStartPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return true;
        }
        path = new Regex("/").b(path, "");
        switch (path) {
            // joinme://start/unlockedpurl
            case "unlockedpurl":
                return view.onStartUnlockedPurl();
            // joinme://start/purl
            case "purl":
                return view.onStartPurl();
            // joinme://start/otc
            case "otc":
                return view.onStartOtc();
            // joinme://start/ao
            case "ao":
                return view.onStartAudioOnly();
            default:
                logger.warn("deepStartSession: unknown path received: " + path);
                return true;
        }
    }

    public boolean processUri(Uri uri) {
        // A null URI is handled like one with an empty scheme.
        final String scheme = (uri != null) ? uri.getScheme() : null;
        if (TextUtils.isEmpty(scheme)) {
            logger.warn("processDeeplinkUri: Uri with empty scheme");
            return true; // Just do nothing
        }
        // String switches are case-sensitive, so a scheme such as JoinMe falls through to the
        // invalid-scheme warning.
        switch (scheme) {
            case "joinme": {
                // joinme://start[/otc,purl,unlockedpurl,ao]
                // joinme://invite[/otc,purl,ao]
                // joinme://pstnline/...
                // anything else is treated as a meeting code
                final String authority = uri.getAuthority();
                final String path = uri.getPath();
                // A URI like joinme:abc has no authority and is rejected here.
                if (TextUtils.isEmpty(authority)) {
                    logger.warn("processDeeplinkUri: Uri with no authority");
                    return true;
                }
                switch (authority) {
                    case "start":
                        return handleStartPath(path);
                    case "invite":
                        return handleInvitePath(path);
                    case "pstnline":
                        return handlePstnPath(path);
                    default:
                        return handleMeetingPath(authority, false);
                }
            }
            case "http":
            case "https": {
                // Web links: the path is a meeting code, unless an autologinticket query is present
                final String authority = uri.getAuthority();
                // Hosts are compared exactly; getAuthority includes any port, so meet.example:443
                // or another subdomain is rejected.
                if (!TextUtils.isEmpty(authority) && ( Intrinsics.areEqual(authority, "meet.example")
                        || Intrinsics.areEqual(authority, "www.meet.example") || Intrinsics.areEqual(authority, "secure.meet.example"))) {
                    String path = uri.getPath();
                    logger.info("processDeeplinkUri: PATH: " + path);
                    String ticket = uri.getQueryParameter("autologinticket");
                    // Any ticket value present wins over the path; the meeting path is not looked
                    // at in that case.
                    if (ticket != null) {
                        AppGlobals.getFirebaseAnalytics().onCancelled();
                        view.onAutoLoginTicket(ticket);
                        return true;
                    }
                    return handleMeetingPath(path, true);
                } else {
                    logger.warn("processDeeplinkUri: Uri with invalid authority: " + authority);
                    return true;
                }
            }
        }
        logger.warn("processDeeplinkUri: Invalid scheme: " + scheme);
        return true;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(ConstructorMarker y) {
            this();
        }
    }
}
