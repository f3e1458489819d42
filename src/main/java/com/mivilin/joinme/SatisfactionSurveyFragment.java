/*
 * Runs a satisfaction survey screen with a score seek bar, an explanation field and an email
 * field. Submit starts disabled and is enabled only while the explanation text is non-empty.
 * Submitting logs the score and a text built from the explanation and the email, then goes back.
 * Closing logs a close event and also goes back. Views are found through findViewCached, whose map
 * is cleared in onDestroyView.
 */
package com.mivilin.joinme;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.mivilin.joinme.application.AppGlobals;
import com.warkiz.widget.IndicatorSeekBar;

import java.util.LinkedHashMap;
import java.util.Map;

public final class SatisfactionSurveyFragment extends BaseFragment implements Validatable {

    /**
     * Maps view ids to views found under the root view. It is emptied in onDestroyView, so views
     * from a destroyed layout are not handed out again.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Satisfaction survey helpers
     */
    public static final Companion Companion = new Companion(null);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return this.getLayoutInflater().inflate(R.layout.nps, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The three lookups of the toolbar hit the map after the first, so only the first searches
        // the view tree.
        Toolbar toolbar = (Toolbar)this.findViewCached(ViewIds.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        toolbar = (Toolbar)this.findViewCached(ViewIds.toolbar);
        toolbar.setTitle(this.getResources().getString(R.string.SATISFACTION_SURVEY));
        toolbar = (Toolbar)this.findViewCached(ViewIds.toolbar);
        toolbar.setNavigationOnClickListener(clicked -> onCloseClick(SatisfactionSurveyFragment.this, clicked));
        ((EditText)this.findViewCached(ViewIds.npsExplanation)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                Button submit = (Button)SatisfactionSurveyFragment.this.findViewCached(ViewIds.npsSubmit);
                String explanation = ((EditText)SatisfactionSurveyFragment.this.findViewCached(ViewIds.npsExplanation)).getText().toString();
                // Example: typing one character enables Submit, and deleting it disables Submit
                // again.
                submit.setEnabled(!(explanation.length() == 0));
            }
        });
        ((Button)this.findViewCached(ViewIds.npsSubmit)).setEnabled(false);
        ((Button)this.findViewCached(ViewIds.npsSubmit)).setOnClickListener(clicked -> onSubmitClick(SatisfactionSurveyFragment.this, clicked));
    }

    /**
     * Both click handlers are static and take the fragment explicitly. Going back is skipped when
     * the fragment has no activity.
     */
    private static final void onCloseClick(SatisfactionSurveyFragment fragment, View it) {
        AppGlobals.getAnalytics().logEvent("nps_survey", "nps_survey_close");
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }

    }

    private static final void onSubmitClick(SatisfactionSurveyFragment fragment, View it) {
        // The logged value is the explanation, a line break, then
        // PrivacyUtils.getPrivacy applied to the email text.
        String explanation = ((EditText)fragment.findViewCached(ViewIds.npsExplanation)).getText() + "\n"
                + PrivacyUtils.getPrivacy(((EditText)fragment.findViewCached(ViewIds.npsEmail)).getText().toString());
        // The seek bar's integer progress becomes a string and is logged as the event's second
        // argument, with the combined text as the value.
        String score = String.valueOf(((IndicatorSeekBar)fragment.findViewCached(ViewIds.npsSeekbar)).getProgress());
        AppGlobals.getAnalytics().logEventWithValue("nps_survey", score, explanation);
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        AppGlobals.getAnalytics().logScreenView("nps_survey");
    }

    @Override
    public boolean isValid() {
        // Logs the same close event as the toolbar's close icon and returns false on every call.
        AppGlobals.getAnalytics().logEvent("nps_survey", "nps_survey_close");
        return false;
    }

    /**
     * Holds the factory. create returns a new fragment with no arguments.
     */
    public static final class Companion {
        public final SatisfactionSurveyFragment create() {
            return new SatisfactionSurveyFragment();
        }

        private Companion() {
        }

        /**
         * Delegates to the private constructor; the static Companion field passes null as the
         * marker.
         */
        public Companion(ConstructorMarker marker) {
            this();
        }
    }

    @Override
    public void clearViewCache() {
        this.viewCache.clear();
    }

    /**
     * Returns the cached view if there is one. Otherwise it searches getView and caches a hit. It
     * returns null when there is no root view or the id isn't found, and it doesn't cache those
     * misses, so a later call searches again.
     */
    public View findViewCached(int id) {
        Map<Integer, View> viewCache = this.viewCache;
        View view = viewCache.get(id);
        if (view == null) {
            View rootView = this.getView();
            if (rootView != null) {
                view = rootView.findViewById(id);
                if (view != null) {
                    viewCache.put(id, view);
                    return view;
                }
            }
            view = null;
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super.onDestroyView so that no cached view outlives its layout.
        this.clearViewCache();
    }
}
