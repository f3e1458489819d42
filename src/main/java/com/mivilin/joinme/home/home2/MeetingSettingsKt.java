/*
 * Binds a collapsible meeting settings section made of a header TextView, an ExpandableLayout and
 * the user's preferences, with an optional ScrollView around them. bindMeetingSettings calls
 * g(false) or f(false) on the layout, depending on the stored expanded flag. Header taps call r().
 * A listener is installed whose two callbacks redraw the header arrow and store the matching flag,
 * and the first callback also scrolls the layout into view. The arrow is drawn once at the end, so
 * it matches the state before any callback fires.
 */
package com.mivilin.joinme.home.home2;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.chuross.library.ExpandableLayout;
import com.github.chuross.library.a;
import com.mivilin.joinme.DrawableUtils;
import kotlin.jvm.internal.Intrinsics;
import com.mivilin.joinme.Lambda;
import com.mivilin.joinme.R;
import com.mivilin.joinme.application.IPreferences;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class MeetingSettingsKt {
    public static final void scrollToMakeVisible(final ScrollView scrollView, final View view) {
        Intrinsics.checkNotNullParameter(scrollView, "<this>");
        Intrinsics.checkNotNullParameter(view, "view");
        // Posting defers the scroll to a later pass of the looper, so getBottom is read after the
        // work already queued has run. Handler() binds to the calling thread's looper, so the
        // calling thread must have one.
        new Handler().post(new Runnable() {
            @Override
            public final void run() {
                MeetingSettingsKt.smoothScrollToView(scrollView, view);
            }
        });
    }

    private static final void smoothScrollToView(ScrollView this_scrollToMakeVisible, View view) {
        Intrinsics.checkNotNullParameter(this_scrollToMakeVisible, "$this_scrollToMakeVisible");
        Intrinsics.checkNotNullParameter(view, "$view");
        // The top of the scroll lands at the view's bottom edge in its parent's coordinates. For
        // example, a bottom of 1200 requests y 1200, which ScrollView limits to its scroll range.
        this_scrollToMakeVisible.smoothScrollTo(0, view.getBottom());
    }

    /**
     * Only scrollView may be null. In that case the first listener callback skips the scroll.
     */
    public static final void bindMeetingSettings(final ScrollView scrollView, final ExpandableLayout expandableLayout, final TextView textView, final IPreferences preferences) {
        Intrinsics.checkNotNullParameter(expandableLayout, "meetingSettingsExpander");
        Intrinsics.checkNotNullParameter(textView, "meetingSettingsHeader");
        Intrinsics.checkNotNullParameter(preferences, "preferences");
        final Context context = expandableLayout.getContext();
        if (preferences.getMeetingSettingsExpanded()) {
            expandableLayout.g(false);
        } else {
            expandableLayout.f(false);
        }
        // Shows the up or down arrow next to the header depending on the expander's state
        final class ArrowIconUpdater extends Lambda implements Function1 {
            ArrowIconUpdater() {
                super(1);
            }

            @Override
            public Object invoke(Object header) {
                update((TextView) header);
                return Unit.INSTANCE;
            }

            public final void update(TextView meetingSettingsHeader) {
                Intrinsics.checkNotNullParameter(meetingSettingsHeader, "it");
                // When l() returns true the up arrow is used, otherwise the down arrow. Only the
                // right drawable is set, and the other three are cleared.
                int icon = expandableLayout.l() ? R.drawable.ic_keyboard_arrow_up_gray_24dp : R.drawable.ic_keyboard_arrow_down_gray_24dp;
                meetingSettingsHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, DrawableUtils.getDrawable(context.getResources(), icon, null), null);
            }
        }
        final Function1 arrowIconUpdater = new ArrowIconUpdater();
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                MeetingSettingsKt.onHeaderClicked(expandableLayout, view);
            }
        });
        expandableLayout.setOnExpandListener(new a() {
            @Override
            public void a(ExpandableLayout expandableLayout2) {
                arrowIconUpdater.invoke(textView);
                // Storing the flag on every callback lets the next bind pick g or f to match.
                preferences.setMeetingSettingsExpanded(true);
                ScrollView scrollView2 = scrollView;
                if (scrollView2 != null) {
                    MeetingSettingsKt.scrollToMakeVisible(scrollView2, expandableLayout);
                }
            }

            @Override
            public void b(ExpandableLayout expandableLayout2) {
                arrowIconUpdater.invoke(textView);
                preferences.setMeetingSettingsExpanded(false);
            }
        });
        arrowIconUpdater.invoke(textView);
    }

    private static final void onHeaderClicked(ExpandableLayout meetingSettingsExpander, View view) {
        Intrinsics.checkNotNullParameter(meetingSettingsExpander, "$meetingSettingsExpander");
        meetingSettingsExpander.r();
    }
}
