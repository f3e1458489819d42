// Stand-in for the sign-in service behind the meeting core (the site's login pages, its accounts and their
// personal links), which can't be had: no network. It issues a ticket for the e-mail that a user signs in
// with on the login page ("signin" step) and takes back only the tickets it issued; the first ticket of an
// e-mail creates its account. Personal links are checked against the links its accounts hold. Its pages
// for a signed-in account (authenticated URLs) carry a new ticket.
package com.mivilin.joinme.nativecore;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mivilin.joinme.common.enums.EPURLValidationResult;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

final class SignInService {

    /** Ticket → the e-mail it was issued for. */
    private final Map<String, String> tickets = new HashMap<>();
    /** E-mail → its account. */
    private final Map<String, MeetingCore.Account> accounts = new HashMap<>();

    static String startUrl(String site) {
        return "https://" + site + "/SignIn";
    }

    static String endUrl(String site) {
        return "https://" + site + "/SignInDone";
    }

    /**
     * A page of the site (AuthenticatedUrlOp's type) that signs the account in on the way: the site's
     * redirect with a new ticket for its e-mail, or the bare redirect for a guest.
     */
    String authenticatedUrl(MeetingCore.Account account, int page) {
        return "https://" + account.site + "/hostinst/host/redirext/" + (account.registered ? issue(account.email) : "")
                + "?page=" + page;
    }

    String issue(String email) {
        String ticket = UUID.randomUUID().toString().replace("-", "");
        tickets.put(ticket, email.toLowerCase(Locale.US));
        return ticket;
    }

    /** Whether the ticket is one it issued, for an e-mail that has no account yet: a sign-up. */
    boolean signsUp(String ticket) {
        return tickets.containsKey(ticket) && !accounts.containsKey(tickets.get(ticket));
    }

    /** The account that the ticket signs in, created on its first sign-in; null for a ticket never issued. */
    MeetingCore.Account accept(String ticket, String site) {
        String email = tickets.get(ticket);
        if (email == null) {
            return null;
        }
        MeetingCore.Account account = accounts.get(email);
        if (account == null) {
            account = new MeetingCore.Account();
            account.site = site;
            account.registered = true;
            account.email = email;
            account.userIdHash = Integer.toHexString(email.hashCode());
            String[] words = email.substring(0, email.indexOf('@')).split("[._]", 2);
            account.firstName = capitalized(words[0]);
            account.lastName = words.length > 1 ? capitalized(words[1]) : "";
            accounts.put(email, account);
        }
        return account;
    }

    private static String capitalized(String word) {
        return word.isEmpty() ? word : word.substring(0, 1).toUpperCase(Locale.US) + word.substring(1);
    }

    /** The service's rules for a personal link, and whose it is. */
    EPURLValidationResult checkLink(MeetingCore.Account account, String link) {
        if (link.length() < 9) {
            return EPURLValidationResult.TooShort;
        } else if (!Character.isLetter(link.charAt(0))) {
            return EPURLValidationResult.FirstCharIsNotLetter;
        } else if (!link.matches("[A-Za-z0-9-]+")) {
            return EPURLValidationResult.ContainsIllegalChar;
        }
        for (MeetingCore.Account holder : accounts.values()) {
            if (holder.personalUrl.equalsIgnoreCase(link)) {
                return holder == account ? EPURLValidationResult.ReservedByMyself
                        : EPURLValidationResult.ReservedByAnotherProfile;
            }
        }
        return EPURLValidationResult.Ok;
    }

    /**
     * The user signs in as EMAIL on the login page that the web view shows: the page moves on to the
     * login flow's end URL with a new ticket, which the browser engine reports to the page's client.
     */
    void signIn(String email, WebView page, WebViewClient client, String site) {
        String shown = page.getUrl();
        if (shown == null || !shown.startsWith(startUrl(site))) {
            throw new IllegalArgumentException("The web view shows no sign-in page of the service: " + shown);
        }
        if (!email.matches("[^@\\s]+@[^@\\s]+")) {
            throw new IllegalArgumentException("The sign-in page takes no e-mail address \"" + email + "\"");
        }
        String url = endUrl(site) + "?autologinticket=" + issue(email);
        if (client != null && !client.shouldOverrideUrlLoading(page, url)) {
            client.onPageStarted(page, url, null);
            client.onPageFinished(page, url);
        }
    }
}
