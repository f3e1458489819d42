/*
 * Debug screen whose buttons each launch StartupActivity with a view intent carrying a fixed deep
 * link, so link handling can be exercised from inside the app. The join button sends the plain
 * join link, or, when the meeting-code checkbox is checked, a web link built from the typed code.
 * The checkbox also enables or disables the code field. Other buttons send the purl, otc,
 * audio-only start and audio-only invite links, and all views are reached through getCachedView
 * until onDestroyView clears its map.
 */
package com.mivilin.joinme.debugtool;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import com.google.android.material.textfield.TextInputEditText;
import androidx.fragment.app.Fragment;
import androidx.appcompat.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;

import com.mivilin.joinme.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import com.mivilin.joinme.R;
import com.mivilin.joinme.ViewIds;
import com.mivilin.joinme.startup.StartupActivity;

import java.util.HashMap;

public final class DeepLinkFragment extends Fragment {

    public static final Factory factory = new Factory(null);
    /**
     * Maps view ids to found views, filled lazily by getCachedView and emptied in onDestroyView.
     */
    private HashMap viewCache;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        return inflater.inflate(R.layout.debug_tool_deeplink, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        // Listeners are attached only here because getCachedView needs getView, which is set once
        // onCreateView has returned.
        super.onViewCreated(view, savedInstanceState);

        ((Button) getCachedView(ViewIds.Ids.joinButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The checkbox is read at click time, so the choice follows what is shown when the
                // user taps.
                AppCompatCheckBox meetingCodeCheckbox = (AppCompatCheckBox) getCachedView(ViewIds.Ids.meetingCodeCheckbox);
                Intrinsics.checkExpressionValueIsNotNull(meetingCodeCheckbox, "meetingCodeCheckbox");
                if (meetingCodeCheckbox.isChecked()) {
                    TextInputEditText meetingCodeEditText = (TextInputEditText) getCachedView(ViewIds.Ids.joinMeetingCode);
                    Intrinsics.checkExpressionValueIsNotNull(meetingCodeEditText, "joinMeetingCode");
                    // An empty field is passed on as well; openMeetingCode then falls back to the
                    // plain join link.
                    String codeText = meetingCodeEditText.getText().toString();
                    DeepLinkFragment.this.openMeetingCode(codeText);
                    // Returning here keeps the plain join link from also being sent after the code
                    // link.
                    return;
                }
                openJoinLink();
            }
        });

        ((AppCompatCheckBox) getCachedView(ViewIds.Ids.meetingCodeCheckbox)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton button, boolean checked) {
                // Only the enabled state of the code field follows the checkbox. Any typed text
                // stays and is used again once the box is checked.
                TextInputEditText joinMeetingCodeEditText = (TextInputEditText) getCachedView(ViewIds.Ids.joinMeetingCode);
                Intrinsics.checkExpressionValueIsNotNull(joinMeetingCodeEditText, "joinMeetingCode");
                joinMeetingCodeEditText.setEnabled(checked);
            }
        });

        ((Button) getCachedView(ViewIds.Ids.purlButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                DeepLinkFragment.this.openPurlLink();
            }
        });

        ((Button) getCachedView(ViewIds.Ids.otcButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                DeepLinkFragment.this.openOtcLink();
            }
        });

        ((Button) getCachedView(ViewIds.Ids.audioOnlyButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                DeepLinkFragment.this.openAudioOnlyLink();
            }
        });

        ((Button) getCachedView(ViewIds.Ids.inviteAoButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                DeepLinkFragment.this.openInviteAoLink();
            }
        });
    }

    private final void openJoinLink() {
        Uri joinUri = Uri.parse("joinme://join");
        Intrinsics.checkExpressionValueIsNotNull(joinUri, "Uri.parse(\"joinme://join\")");
        launchDeepLink(joinUri);
    }

    private final void openMeetingCode(String meetingCode) {
        Uri joinUri;
        CharSequence charSequence = meetingCode;
        boolean isEmpty = charSequence == null || charSequence.length() == 0;
        if (isEmpty) {
            openJoinLink();
        } else {
            joinUri = Uri.parse("https://meet.example/" + meetingCode);
            Intrinsics.checkExpressionValueIsNotNull(joinUri, "Uri.parse(\"https://meet.example/\" + meetingCode)");
            launchDeepLink(joinUri);
        }
    }

    private final void openPurlLink() {
        Uri purlUri = Uri.parse("joinme://start/purl");
        Intrinsics.checkExpressionValueIsNotNull(purlUri, "Uri.parse(\"joinme://start/purl\")");
        launchDeepLink(purlUri);
    }

    private final void openOtcLink() {
        Uri otcUri = Uri.parse("joinme://start/otc");
        Intrinsics.checkExpressionValueIsNotNull(otcUri, "Uri.parse(\"joinme://start/otc\")");
        launchDeepLink(otcUri);
    }

    private final void openAudioOnlyLink() {
        Uri audioOnlyUri = Uri.parse("joinme://start/ao");
        Intrinsics.checkExpressionValueIsNotNull(audioOnlyUri, "Uri.parse(\"joinme://start/ao\")");
        launchDeepLink(audioOnlyUri);
    }

    private final void openInviteAoLink() {
        Uri inviteAoUri = Uri.parse("joinme://invite/ao");
        Intrinsics.checkExpressionValueIsNotNull(inviteAoUri, "Uri.parse(\"joinme://invite/ao\")");
        launchDeepLink(inviteAoUri);
    }

    /**
     * An explicit intent naming StartupActivity sends the link straight to this app's startup
     * screen without intent resolution across other apps. ACTION_VIEW plus the URI as data gives
     * that activity the action and data it reads for a link.
     */
    private final void launchDeepLink(Uri uri) {
        Intent intent = new Intent((Context) getActivity(), StartupActivity.class);
        intent.setAction("android.intent.action.VIEW");
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Returns the view with the given id, searching the current view on a cache miss and caching
     * the result. It returns null while the fragment has no view. A null search result reads back
     * as null and is searched again on the next call.
     */
    public View getCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        HashMap hashMap = this.viewCache;
        View cachedView = (View) hashMap.get(i);
        if (cachedView == null) {
            View view = getView();
            if (view == null) {
                return null;
            }
            cachedView = view.findViewById(i);
            hashMap.put(i, cachedView);
        }
        return cachedView;
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the cache here stops a recreated view from receiving views of the destroyed
        // hierarchy.
        clearViewCache();
    }

    public static final class Factory {

        private Factory() {}

        public Factory(DefaultConstructorMarker constructor) {
            this();
        }

        public final DeepLinkFragment create() {
            return new DeepLinkFragment();
        }
    }
}
