/*
 * Keeps a most-recent-first list of up to ten meeting codes in IPreferences, each code appearing
 * once.
 */
package com.mivilin.joinme.application;

import com.mivilin.joinme.CollectionUtil;
import com.mivilin.joinme.ConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class MeetingCodeHistory {

    public static final class Companion {
        private Companion() {}

        public Companion(ConstructorMarker marker) {
            this();
        }
    }

    public final static Companion Companion = new Companion(null);

    private final IPreferences preferences;

    public MeetingCodeHistory(IPreferences preferences) {
        Intrinsics.checkNotNullParameter(preferences, "preferences");

        this.preferences = preferences;
    }

    public final void addMeetingCode(String meetingCode) {
        Intrinsics.checkNotNullParameter(meetingCode, "meetingCode");

        // Removing before inserting moves an existing code to the front instead of duplicating it:
        // history [A, B, C] plus B becomes [B, A, C].
        List<String> copy = CollectionUtil.C(getHistory());
        copy.remove(meetingCode);
        copy.add(0, meetingCode);
        // With ten codes stored, a new one makes eleven, so the oldest is dropped; subList keeps
        // indexes 0 to 9.
        if (copy.size() > 10) {
            copy = copy.subList(0, 10);
        }
        preferences.setMeetingCodeHistory(copy);
    }

    public final List<String> getHistory() {
        return preferences.getMeetingCodeHistory();
    }
}
