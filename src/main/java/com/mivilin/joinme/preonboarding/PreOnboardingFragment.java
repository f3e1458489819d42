/*
 * Shows one page of the pre-onboarding flow. onCreate picks the page from the "page" argument, and
 * onViewCreated fills an image, a title and a subtext from resources chosen for that page. Each
 * per-page lookup is a switch over currentPage, so a new PreOnboardingPage constant needs a case
 * in all five switches, or the default branch throws. Views are found through getViewById, which
 * caches them by id until onDestroyView clears the cache. The Companion creates instances with the
 * page ordinal in their arguments.
 */
package com.mivilin.joinme.preonboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivilin.joinme.BaseFragment;
import com.mivilin.joinme.ConstructorMarker;
import com.mivilin.joinme.R;
import com.mivilin.joinme.ViewIds;
import com.mivilin.joinme.common.enums.EFeatureTracking;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.NoWhenBranchMatchedException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PreOnboardingFragment extends BaseFragment {

    public static final Companion Companion = new Companion(null);

    /**
     * Maps view ids to views found in the current view hierarchy; it is cleared when the view is
     * destroyed so that it never returns views from an old hierarchy.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Default page used until onCreate reads the arguments.
     */
    private PreOnboardingPage currentPage = PreOnboardingPage.MeetingOnTheGo;

    private final int getIconResId() {
        switch(this.currentPage) {
            case MeetingOnTheGo:
                return R.drawable.ic_preonboarding_meet_on_the_go;
            case ShareAnything:
                return R.drawable.ic_preonboarding_share_anything;
            case ContinueYourMeeting:
                return R.drawable.ic_preonboarding_swap_devices;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    private final int getSubtextResId() {
        switch(this.currentPage) {
            case MeetingOnTheGo:
                return R.string.PREONBOARDING_MEETING_ON_THE_GO_TEXT;
            case ShareAnything:
                return R.string.PREONBOARDING_SHARE_ANYTHING_TEXT;
            case ContinueYourMeeting:
                return R.string.PREONBOARDING_CONTINUE_YOUR_MEETING_TEXT;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    private final int getTitleResId() {
        switch(this.currentPage) {
            case MeetingOnTheGo:
                return R.string.PREONBOARDING_MEETING_ON_THE_GO_TITLE;
            case ShareAnything:
                return R.string.PREONBOARDING_SHARE_ANYTHING_TITLE;
            case ContinueYourMeeting:
                return R.string.PREONBOARDING_CONTINUE_YOUR_MEETING_TITLE;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    @NotNull
    public final PreOnboardingPage getPage() {
        return this.currentPage;
    }

    @NotNull
    public final String getPageName() {
        switch(this.currentPage) {
            case MeetingOnTheGo:
                return "preonboarding_meeting_on_the_go";
            case ShareAnything:
                return "preonboarding_share_anything";
            case ContinueYourMeeting:
                return "preonboarding_continue_your_meeting";
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    @NotNull
    public final EFeatureTracking getTrackingEvent() {
        switch(this.currentPage) {
            case MeetingOnTheGo:
                return EFeatureTracking.FT_UI_PRE_ONBOARDING_FIRST_PAGE_BUTTON_PRESSED;
            case ShareAnything:
                return EFeatureTracking.FT_UI_PRE_ONBOARDING_SECOND_PAGE_BUTTON_PRESSED;
            case ContinueYourMeeting:
                return EFeatureTracking.FT_UI_PRE_ONBOARDING_THIRD_PAGE_BUTTON_PRESSED;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = this.getArguments();
        PreOnboardingPage[] pages = PreOnboardingPage.values();
        // Without arguments, pageIndex is null and falls back to the first page; Bundle.getInt
        // returns 0 for a missing key, which also selects the first page. Example:
        // newInstance(ShareAnything) stores 1, so pages[1] selects ShareAnything. An index outside
        // 0 to 2 throws ArrayIndexOutOfBoundsException.
        Integer pageIndex = arguments != null ? arguments.getInt("page") : null;
        this.currentPage = pages[pageIndex != null ? pageIndex : PreOnboardingPage.MeetingOnTheGo.ordinal()];
    }

    @Override
    @Nullable
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.preonboarding_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        // getView already returns the inflated view here, so getViewById can find these ids; the
        // casts assume the layout uses them for an ImageView and two TextViews.
        super.onViewCreated(view, savedInstanceState);
        ((ImageView)this.getViewById(ViewIds.titleImage)).setImageResource(this.getIconResId());
        ((TextView)this.getViewById(ViewIds.titleText)).setText(this.getTitleResId());
        ((TextView)this.getViewById(ViewIds.subText)).setText(this.getSubtextResId());
    }

    @Override
    public void clearViewCache() {
        this.viewCache.clear();
    }

    @Nullable
    public View getViewById(int id) {
        // A miss is not cached: when there is no view yet or the id is absent, null is returned
        // and the next call searches again.
        View cachedView = this.viewCache.get(id);
        if (cachedView == null) {
            View view = this.getView();
            if (view != null) {
                cachedView = view.findViewById(id);
                if (cachedView != null) {
                    this.viewCache.put(id, cachedView);
                    return cachedView;
                }
            }

            return null;
        } else {
            return cachedView;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing after the view is destroyed keeps a later onViewCreated from reusing views of
        // the old hierarchy.
        this.clearViewCache();
    }

    public static final class Companion {
        @NotNull
        public final PreOnboardingFragment newInstance(@NotNull PreOnboardingPage page) {
            PreOnboardingFragment fragment = new PreOnboardingFragment();
            Bundle args = new Bundle();
            // The ordinal goes under the same "page" key that onCreate reads back as an index into
            // PreOnboardingPage.values().
            args.putInt("page", page.ordinal());
            fragment.setArguments(args);
            return fragment;
        }


        private Companion() {
        }

        public Companion(ConstructorMarker marker) {
            this();
        }
    }
}
