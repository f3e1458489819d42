/*
 * String helpers for names, phone numbers, meeting codes, email addresses and chat peers. Name
 * splitting runs through splitFullNameAt, which uses splitAtIndex at a given or first workable
 * word position, with each part limited to 30 characters, and falls back to splitFirstWord.
 * Meeting codes and titles take the last path segment of a link and group nine digits with dashes
 * through formatPhoneNumber. Peer names are looked up in the session of the app held by
 * AppGlobals, and resource text is filled through formatResource's $n placeholders.
 */
package com.mivilin.joinme.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.mivilin.joinme.MeetingSession;
import com.mivilin.joinme.R;
import com.mivilin.joinme.application.AppController;
import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.common.SIntlPhoneNumber;
import com.mivilin.joinme.common.SPeer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

/**
 * String utility functions
 */
public class PhoneTextUtils {

    private static final Logger log = LoggerFactory.getLogger(PhoneTextUtils.class);

    private static final Pattern EMAIL_PATTERN = Pattern
            .compile("^((?!(.+\\.\\.+))(?!(.+\\.@+))(?!(^\\.))([\\w+!&*#~%=\\$\\.'-]+))@((?:[\\w-]+\\.)*\\w[\\w-]*)\\.([a-z]{2,})$",
                    Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

    protected PhoneTextUtils() {
    }

    /**
     * Returns null when index is not between 1 and words.length - 1, when the first part trims to
     * empty or is longer than 30 characters, or when the second part is longer than 30 characters.
     */
    private static Pair2<String, String> splitAtIndex(String[] words, int index) {
        if (index <= 0 || index >= words.length) {
            return null;
        }
        String s1 = joinWords(words, 0, index);
        String s2 = joinWords(words, index, words.length);
        if (!isValidLength(s1) || s2.length() > 30) {
            return null;
        }
        return Pair2.of(s1, s2);
    }

    /**
     * Keeps digits and the dial characters + , ; * #, so "+1 (555) 010-0000,,123#" becomes
     * "+15550100000,,123#".
     */
    public static String normalizeDialString(final String r) {
        return r.replaceAll("[^\\d+,;*#]+", "");
    }

    /**
     * Upper-cases only the first character; null and "" come back unchanged.
     */
    public static String capitalize(String name) {
        if (name == null || name.length() == 0) {
            return name;
        }
        StringBuilder s = new StringBuilder(name);
        char first = s.charAt(0);
        s.setCharAt(0, Character.toUpperCase(first));
        return s.toString();
    }

    /**
     * The outer trim removes the joining space when either part is blank, so ("Ann ", "") gives
     * "Ann".
     */
    public static String joinTrimmed(String first, String last) {
        return (first.trim() + " " + last.trim()).trim();
    }

    private static String joinWords(String[] words, int first, int last) {
        StringBuilder sb = new StringBuilder();
        int n = 0;
        for (int i = first; i < last; i++) {
            if (n > 0) {
                sb.append(' ');
            }
            sb.append(words[i]);
            n++;
        }
        return sb.toString();
    }

    /**
     * A blank or empty name splits to a single empty word and counts 0, while "  Ann  Lee " counts
     * 2.
     */
    public static int countWords(String name) {
        String[] words = name.trim().split("\\s+");
        if (words.length > 1) {
            return words.length;
        }
        return words[0].length() > 0 ? 1 : 0;
    }

    public static String digitsOnly(final String r) {
        return r.replaceAll("\\D+", "");
    }

    /**
     * Returns null when there is no slash, and "" when the path ends in one.
     */
    public static String lastPathSegment(String path) {
        int pos = path.lastIndexOf('/');
        return pos >= 0 ? path.substring(pos + 1) : null;
    }

    public static String getFormattedString(Context context, int resId, String... args) {
        return formatResource(context.getResources(), resId, args);
    }

    /**
     * Because the replacements run one after another, an argument that itself contains "$2" is
     * rewritten again by the second pass.
     */
    public static String formatResource(Resources resources, int resId, String... args) {
        // Placeholders are literal $1, $2 tokens replaced in order; "&gt;" in the resource is
        // unescaped first.
        String text = resources.getString(resId)
                .replace("&gt;",">");
        if (args != null && args.length > 0) {
            for (int i = 0; i < args.length; i++) {
                String x = "$" + (i + 1);
                text = text.replace(x, args[i]);
            }
        }
        return text;
    }

    /**
     * Reformats only input that is nine or eleven characters long and has no letters. Non-digits
     * are dropped, then a dash goes after every group of three that is not at the end. "123456789"
     * and "123-456-789" both give "123-456-789", and "12345678901" gives "123-456-789-01". Any
     * other length, or any letter, returns the input unchanged.
     */
    public static String formatPhoneNumber(String number) {
        if ((number.length() == 9 || number.length() == 11) &&
                !number.matches(".*[a-zA-Z]+.*")) {
            number = digitsOnly(number);
            number = number.replaceAll("(.{3})(?!$)", "$1-");
        }
        return number;
    }

    public static String stripHttps(String httpsUri) {
        return httpsUri.replace("https://", "");
    }

    public static String formatPeerPair(Context context, int fromPeerId, int toPeerId) {
        return String.format("%s @ %s", getPeerName(context, fromPeerId), getPeerName(context, toPeerId));
    }

    /**
     * Peer id 0 stands for everyone and gets the "all" string with no session lookup. When there
     * is no session, or findPeerOrKnocker finds nothing, the result is "?". The own peer gets the
     * "you" string, and an empty name falls back to getDefaultPeerName.
     */
    public static String getPeerName(Context context, final int peerId) {
        if (peerId == 0) {
            return context.getString(R.string.COMMON_CHAT_ALL);
        }
        AppController app = AppGlobals.requireApp();
        MeetingSession session = app.getSession2();
        SPeer peer = session == null ? null : session.findPeerOrKnocker(peerId);
        if (peer == null) {
            return "?";
        }
        if (peer.isSelfPeer()) {
            return context.getString(R.string.COMMON_CHAT_YOU);
        }
        String name = peer.getName();
        return TextUtils.isEmpty(name) ? getDefaultPeerName(context, peer) : name;
    }

    /**
     * Keeps only the first two characters of the country code, so a shorter code makes substring
     * throw.
     */
    public static String formatNumberWithCountry(SIntlPhoneNumber intlNumber) {
        return intlNumber.getPhoneNumber() + " (" + intlNumber.getCountryCode().substring(0, 2) + ")";
    }

    public static String formatDateTime(Context context, Date when) {
        return DateUtils.formatDateTime(context, when.getTime(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
    }

    /**
     * An admin peer gets the default host name. Any other peer is numbered by its id minus one, so
     * peer id 3 is shown as client "2".
     */
    public static String getDefaultPeerName(Context context, SPeer peer) {
        if (peer.isAdminPeer()) {
            return context.getString(R.string.COMMON_DEFAULTHOST);
        }
        int clientIndex = peer.getPeerId() - 1;
        return getFormattedString(context, R.string.COMMON_DEFAULTCLIENT, String.valueOf(clientIndex));
    }

    /**
     * "123456789" gives "meeting.example/123-456-789"; text that formatPhoneNumber leaves alone is
     * used as it is.
     */
    public static String formatJoinUrl(String conferenceCode) {
        return String.format("meeting.example/%1$s", formatPhoneNumber(conferenceCode));
    }

    /**
     * "abc-defghi" is true, while "123456789" and any text shorter than nine characters are false.
     */
    public static boolean looksLikeConferenceCode(String arg) {
        return arg.length() >= 9 && !arg.substring(0, 1).matches("[0-9]");
    }

    /**
     * The length check turns "" into false before the pattern runs.
     */
    public static boolean isValidEmail(String value) {
        return value.length() > 0 && EMAIL_PATTERN.matcher(value).matches();
    }

    /**
     * Input that starts with a digit is measured after every non-digit is dropped, so
     * "555-0100-00" counts 9 digits and passes. Any other input is measured as typed. Both cases
     * need at least 9 characters.
     */
    public static boolean isValidPhone(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        int expected;
        if (Character.isDigit(value.charAt(0))) {
            value = value.replaceAll("[^\\d]", "");
            expected = 9;
        } else {
            expected = 9;
        }
        return value.length() >= expected;
    }

    /**
     * Measures after trimming, so "  Ann  " counts 3 characters and a blank name fails.
     */
    public static boolean isValidLength(String name) {
        name = name.trim();
        return name.length() > 0  && name.length() <= 30;
    }

    /**
     * An empty list gives "" and a single element comes back with no separator added.
     */
    public static String joinWithSeparator(List<String> list, String separator) {
        if (list.size() == 0) {
            return "";
        }
        if (list.size() == 1) {
            return list.get(0);
        }
        StringBuilder name = new StringBuilder(list.get(0));
        for (int i = 1; i < list.size(); i++) {
            name.append(separator).append(list.get(i));
        }
        return name.toString();
    }

    public static Pair2<String, String> splitFullName(String fullName) {
        return splitFullNameAt(fullName, -1);
    }

    /**
     * Position -1, or any position that splitAtIndex rejects, falls through to the loop, where
     * "Ann Marie Smith" becomes ("Ann", "Marie Smith"). A single word, or a name no index can
     * split within the limits, ends in splitFirstWord, so "Cher" gives ("Cher", "").
     */
    public static Pair2<String, String> splitFullNameAt(String fullName, int position) {
        String[] words = fullName.trim().split("\\s+");

        // use passed position
        Pair2<String, String> parts = splitAtIndex(words, position);
        if (parts != null) return parts;

        // try all possible positions, use the first split which has both firstname and lastname length <= 30;
        for (int index = 1; index < words.length; index++) {
            parts = splitAtIndex(words, index);
            if (parts != null) return parts;
        }

        return splitFirstWord(fullName);
    }

    /**
     * Whitespace is collapsed first and the name is split only once, so everything after the first
     * word, however long, becomes the second part; "" gives ("", "").
     */
    public static Pair2<String, String> splitFirstWord(String name) {
        name = name.replaceAll("\\s+", " ").trim();
        String[] words = name.split(" ", 2);
        String first = words[0];
        String last = words.length > 1 ? words[1] : "";
        return Pair2.of(first, last);
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    /**
     * The meeting code of a meeting or personal link: its last path segment, or the whole text
     * when it has no slash. "https://meeting.example/123456789" gives "123456789".
     */
    public static String getMeetingCode(String url) {
        String code = lastPathSegment(url);
        return code != null ? code : url;
    }

    public static String extractMeetingCode(String url) {
        return getMeetingCode(url);
    }

    /**
     * Nine digits, dashes aside, or a personal link name: a letter followed by letters, digits,
     * dashes or underscores.
     */
    public static boolean isValidMeetingCode(String code) {
        // && binds before ||, so the nine-digit test and the letter-first pattern are
        // alternatives: "123-456-789" and "team_call" pass, while "12345678" and "9abc" fail.
        return digitsOnly(code).length() == 9 && code.matches("[\\d-]+")
                || code.matches("[A-Za-z][A-Za-z0-9_-]*");
    }

    /**
     * The short link shown as the meeting's title, e.g. "meeting.example/123-456-789".
     */
    public static String formatMeetingTitle(String clientUrl) {
        // Whatever host the link has, a link with a slash always gets a title starting with
        // "meeting.example/".
        String code = lastPathSegment(clientUrl);
        return code != null ? formatJoinUrl(code) : stripHttps(clientUrl);
    }

    /**
     * Trims and joins words with single spaces.
     */
    public static String normalizeName(String name) {
        return name.replaceAll("\\s+", " ").trim();
    }

    /**
     * Same count as countWords.
     */
    public static int wordCount(String name) {
        return countWords(name);
    }

    public static Pair2<String, String> smartSplitName(String fullName, int position) {
        return splitFullNameAt(fullName, position);
    }

}
