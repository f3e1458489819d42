package com.mivilin.joinme.deeplink;

import android.content.Context;
import android.net.Uri;

/**

Wrapper functions to work with Firebase App Indexing.

Indexed deep links:

 * `joinme://start/purl`: Start personal url session
 * `joinme://start/otc`: Start one-time-code session
 * `joinme://start/ao`: Start audio-only session
 * web link to a specific meeting

**/

public interface AppIndexingApi {

Uri baseUri = Uri.fromParts("joinme", "", "");

//------------------------------------------------------------------------------------
// Helper methods
//------------------------------------------------------------------------------------

void removeIndexes();


void indexStartPurlMeeting(Context context, String pathShort);
void indexStartOtcMeeting(Context context, String pathShort);
/**
 * The code becomes a path segment of a web link, not of a joinme URI.
 */
void indexJoinMeeting(Context context, String conferenceCode);
void indexAudioOnlyMeeting(Context context);

}
