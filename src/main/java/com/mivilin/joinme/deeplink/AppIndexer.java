/*
 * Publishes app entries to Firebase App Indexing and records a matching view action for each.
 * Every index method follows the same steps: it reads a localized title from resources, builds a
 * URL, hands an Indexable to indexItem, then starts and ends a view action with the same title and
 * URL. indexItem sends the update asynchronously and only logs how it turned out. The start URLs
 * all derive from the shared baseUri constant, while join URLs use a fixed web host. removeIndexes
 * deletes the three start entries by their URL strings.
 */
package com.mivilin.joinme.deeplink;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.Indexable;
import com.google.firebase.appindexing.builders.Actions;
import com.mivilin.joinme.R;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.mivilin.joinme.util.PhoneTextUtils;

public class AppIndexer implements AppIndexingApi {
    private static final Logger logger = LoggerFactory.getLogger(AppIndexer.class);


    /**
     * Returns at once; the Task completes later and both outcomes are only logged, so a caller
     * never learns whether indexing failed.
     */
    private void indexItem(Indexable item) {
        Task<Void> task = FirebaseAppIndex.getInstance().update(item);
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                logger.info("App Indexing API: Successfully added to index");
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                logger.error("App Indexing API: Failed to add to index. "
                        + e.getMessage());
            }
        });
    }

    @Override
    public void removeIndexes() {
        logger.info("App Indexing API: Remove indexes");
        // Removal matches by URL string, so these three entries must be built exactly as in the
        // index methods below; changing an authority or segment there needs the same change here.
        FirebaseAppIndex.getInstance().remove(new String[] {
                baseUri.buildUpon().authority("start").appendPath("purl").build().toString(),
                baseUri.buildUpon().authority("start").appendPath("otc").build().toString(),
                baseUri.buildUpon().authority("start").appendPath("ao").build().toString()
        });

    }

    @Override
    public void indexStartPurlMeeting(Context context, String pathShort) {
        String title = context.getString(com.mivilin.joinme.R.string.APP_INDEX_START_PURL_MEETING);
        // Authority start plus one segment is the shape DeepLinkRouter's start handler reads back
        // when the indexed link is opened.
        String pathLong = baseUri
                .buildUpon().authority("start").appendPath("purl").build().toString();

        indexItem(new Indexable.Builder()
                .setName(title)
                .setUrl(pathLong)
                .build());

        // Record the view as a user action: start, then end
        FirebaseUserActions.getInstance().start(Actions.newView(title, pathLong));
        FirebaseUserActions.getInstance().end(Actions.newView(title, pathLong));
    }

    @Override
    public void indexStartOtcMeeting(Context context, String pathShort) {
        String title = context.getString(com.mivilin.joinme.R.string.APP_INDEX_START_OTC_MEETING);
        String pathLong = baseUri.buildUpon()
                .authority("start").appendPath("otc").build().toString();
        indexItem(new Indexable.Builder()
                .setName(title)
                .setUrl(pathLong)
                .build());

        FirebaseUserActions.getInstance().start(Actions.newView(title, pathLong));
        FirebaseUserActions.getInstance().end(Actions.newView(title, pathLong));
    }

    @Override
    public void indexJoinMeeting(Context context, String conferenceCode) {
        // The general title is the default; when looksLikeConferenceCode accepts the code, the
        // specific title's format string receives the code as its single argument.
        String title = context.getString(
                R.string.APP_INDEX_GENERAL_JOIN_MEETING);
        if (PhoneTextUtils.looksLikeConferenceCode(conferenceCode)) {
            title = String.format(
                    context.getString(R.string.APP_INDEX_JOIN_SPECIFIC_MEETING),
                    conferenceCode);
        }
        Uri pathLong = Uri.parse("https://meet.example");
        indexItem(new Indexable.Builder()
                .setName(title)
                .setUrl(pathLong.buildUpon().appendPath(conferenceCode).build().toString())
                .build());

        FirebaseUserActions.getInstance().start(Actions.newView(title, pathLong.buildUpon().appendPath(conferenceCode).build().toString()));
        FirebaseUserActions.getInstance().end(Actions.newView(title, pathLong.buildUpon().appendPath(conferenceCode).build().toString()));
    }

    @Override
    public void indexAudioOnlyMeeting(Context context) {
        String title = context.getString(
                com.mivilin.joinme.R.string.APP_INDEX_START_AUDIO_ONLY_MEETING);
        String pathLong = baseUri.buildUpon().authority("start").appendPath("ao").build().toString();
        indexItem(new Indexable.Builder()
                .setName(title)
                .setUrl(pathLong)
                .build());

        FirebaseUserActions.getInstance().start(Actions.newView(title, pathLong));
        FirebaseUserActions.getInstance().end(Actions.newView(title, pathLong));
    }

}
