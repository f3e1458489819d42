/*
 * Debug screen with two commands, each bound in onViewCreated to a row of the debug_tool_commands
 * layout. One rewrites the review-prompt preferences so that the rate dialog becomes due again.
 * The other deletes every default shared preference except those whose key starts with
 * app_setting_. Both confirm with a short Snackbar, and views are looked up through getCachedView,
 * whose map is cleared in onDestroyView.
 */
package com.mivilin.joinme.debugtool;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import com.google.android.material.snackbar.Snackbar;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mivilin.joinme.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import com.mivilin.joinme.R;
import com.mivilin.joinme.StringUtilsKt;
import com.mivilin.joinme.ViewIds;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public final class CommandsFragment extends Fragment {

    public static final Factory factory = new Factory(null);
    /**
     * Maps view ids to the views found for them. getCachedView creates it lazily, and
     * onDestroyView empties it.
     */
    private HashMap viewCache;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        return inflater.inflate(R.layout.debug_tool_commands, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        // Listeners are attached here because getCachedView finds views through getView, which
        // returns a view only after onCreateView has returned.
        super.onViewCreated(view, savedInstanceState);

        ((LinearLayout) getCachedView(ViewIds.Ids.showRateDialog)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                CommandsFragment commandsFragment = CommandsFragment.this;
                Intrinsics.checkExpressionValueIsNotNull(it, "it");
                commandsFragment.resetRateSuggestion(it);
            }
        });

        ((LinearLayout) getCachedView(ViewIds.Ids.resetSettings)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                CommandsFragment commandsFragment = CommandsFragment.this;
                Intrinsics.checkExpressionValueIsNotNull(it, "it");
                commandsFragment.resetSettings(it);
            }
        });
    }

    /**
     * Clears the not-now flag, records the current time as the not-now date, and sets the session
     * count to 5, then applies the edit asynchronously. The date is formatted in ISO 8601 style
     * with a zone offset. At a zero offset the XXX pattern prints Z, so the string ends in Z.
     */
    private final void resetRateSuggestion(View view) {
        Calendar c = Calendar.getInstance();
        String zone = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).format(c.getTime());
        Context context = view.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "view.context");
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
        editor.putBoolean("review_suggestion_not_now", false);
        editor.putString("review_suggestion_not_now_date", zone);
        editor.putInt("session_count", 5);
        editor.apply();
        // -1 is Snackbar's short duration.
        Snackbar.make(view, (int) R.string.dt_rate_will_be_shown, -1).show();
    }

    private final void resetSettings(View view) {
        Context context = view.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "view.context");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        Intrinsics.checkExpressionValueIsNotNull(prefs, "prefs");
        // Keys are gathered first and removed afterwards through one editor. The map being
        // iterated is not touched during the loop, and all removals are applied together.
        Iterable<String> keys = prefs.getAll().keySet();
        List<String> keysToRemove = new ArrayList<>();
        for (String it : keys) {
            Intrinsics.checkExpressionValueIsNotNull((Object) it, "it");
            // keys with the app_setting_ prefix survive the reset
            if (!StringUtilsKt.startsWith(it, "app_setting_", false, 2, (Object) null)) {
                keysToRemove.add(it);
            }
        }

        SharedPreferences.Editor editor = prefs.edit();
        for (String key : keysToRemove) {
            editor.remove(key);
        }
        editor.apply();
        Snackbar.make(view, (int) R.string.dt_settings_reset, -1).show();
    }

    /**
     * Returns the view with the given id, searching the current view on a cache miss and caching
     * the result. It returns null when the fragment has no view. A null search result is stored,
     * but because it reads back as null it is searched again on the next call.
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
        // Clearing the cache here stops a recreated view from being served views of the destroyed
        // hierarchy.
        clearViewCache();
    }

    public static final class Factory {

        private Factory() {}

        public Factory(DefaultConstructorMarker constructor) {
            this();
        }

        public final CommandsFragment create() {
            return new CommandsFragment();
        }
    }
}
