// Stand-in for InviteEvent of Fabric Answers (not served): an invitation sent by the user, and how.
package com.crashlytics.android.answers;

public class InviteEvent {
    private String method;

    public InviteEvent putMethod(String method) {
        this.method = method;
        return this;
    }

    @Override
    public String toString() {
        return "method=" + method;
    }
}
