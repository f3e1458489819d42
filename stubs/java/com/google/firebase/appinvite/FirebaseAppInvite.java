// Stand-in for FirebaseAppInvite (Firebase Invites), whose invitations come with the links that Google's
// servers resolve. No link is resolved by a server here, so no dynamic link holds an invitation.
package com.google.firebase.appinvite;

import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

public abstract class FirebaseAppInvite {
    public static FirebaseAppInvite getInvitation(PendingDynamicLinkData data) {
        return null;
    }

    public abstract String getInvitationId();
}
