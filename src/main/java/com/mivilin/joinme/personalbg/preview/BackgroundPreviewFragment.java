/*
 * Shows a full-screen preview of a background image and reports the user's decision back to the
 * hosting activity. The image URI and upload type arrive as fragment arguments, and
 * onActivityCreated loads the URI with Glide into the preview view, hiding the progress bar once
 * the image is ready. The accept button finishes the activity with RESULT_OK and an intent
 * carrying the same URI and upload type. Toolbar back navigation finishes it with RESULT_CANCELED.
 * View lookups go through findViewCached, whose map is cleared in onDestroyView so views from a
 * destroyed hierarchy are not reused.
 */
package com.mivilin.joinme.personalbg.preview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mivilin.joinme.ImageUploadType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.mivilin.joinme.R;
import com.mivilin.joinme.ViewIds;
import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.application.GlideRequests;
import com.mivilin.joinme.util.AnimationUtils2;
import com.mivilin.joinme.util.ImageTintUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public final class BackgroundPreviewFragment extends Fragment {
    /**
     * Companion object for creating BackgroundPreviewFragment objects and accessing the static
     * members of that class.
     */
    public static final class Companion {
        /**
         * Private, so the only instance is the static Companion field of the fragment.
         */
        private Companion() {
        }

        /**
         * The class tag
         */
        public final String getTag() {
            return BackgroundPreviewFragment.TAG;
        }

        /**
         * Returns a new instance preseted with the image
         */
        public final BackgroundPreviewFragment newInstance(Uri bgUri, ImageUploadType uploadType) {
            final Bundle args = new Bundle();
            // The URI travels as a string and is parsed back in onActivityCreated. The upload type
            // travels as its int value.
            args.putString("BG_URI", bgUri.toString());
            args.putInt("upload_type", uploadType.getValue());
            final BackgroundPreviewFragment instance = new BackgroundPreviewFragment();
            instance.setArguments(args);
            return instance;
        }
    }

    public static final Companion Companion = new Companion();
    private static final String TAG = "BackgroundPreviewFragment";
    private static final Logger LOG = LoggerFactory.getLogger(BackgroundPreviewFragment.class);

    private Uri bgUri;

    /**
     * FINISH the activity with Result after selecting the background image
     */
    private void finishWithSelection(Activity activity) {
        final Intent resultIntent = new Intent();
        // The upload type is copied unchanged from the arguments, so the caller gets back exactly
        // the values it passed to newInstance.
        resultIntent.putExtra("BG_URI", bgUri.toString());
        Bundle args = getArguments();
        resultIntent.putExtra("upload_type", args.getInt("upload_type"));
        activity.setResult(Activity.RESULT_OK, resultIntent);
        activity.finish();
    }

    /**
     * Cancel the activity
     */
    private void cancel(Activity activity) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }

    /**
     * @see Fragment#onActivityCreated(Bundle)
     */
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        Bundle args = getArguments();
        bgUri = Uri.parse(args.getString("BG_URI"));

        // The load is asynchronous, and the placeholder drawable is shown until it finishes.
        GlideRequests.getRequestManager(getContext())
                .load(bgUri)
                .placeholder(R.drawable.ic_bg_black200_96dp)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        MaterialProgressBar progressBar = (MaterialProgressBar) BackgroundPreviewFragment.this.findViewCached(ViewIds.progress);
                        // Can be null because of lifecycle
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        // Both callbacks return false, so Glide still sets the image into the view
                        // or handles the failure itself. After a failed load the progress bar is
                        // left visible.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }
                }).into((ImageView) findViewCached(ViewIds.personalBg));
    }

    /**
     * @see Fragment#onCreateView(LayoutInflater, ViewGroup, Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.personal_bg_preview, container, false);
    }

    /**
     * @see Fragment#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        AppGlobals.getAnalytics().logScreen("personal_bg_preview");
        LOG.debug("onResume");
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LOG.debug("onViewCreated");

        ImageTintUtils.tintImage((FloatingActionButton) findViewCached(ViewIds.acceptBgFab), ContextCompat.getColor(view.getContext(), R.color.gray_widget_background));
        ((FloatingActionButton) findViewCached(ViewIds.acceptBgFab)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View it) {
                AppGlobals.getAnalytics().logEvent("personal_bg_preview", "new_personal_bg_selected");
                LOG.debug("FAB onClick");
                Activity activity = BackgroundPreviewFragment.this.getActivity();
                // Nothing is done when the fragment is detached or the activity is already
                // finishing, for example after a second quick tap, so the result is set at most
                // once.
                if (activity != null && !activity.isFinishing()) {
                    BackgroundPreviewFragment.this.finishWithSelection(activity);
                }
            }
        });
        // The scale-in animation runs only on first creation, not after a restore. It is posted to
        // the button's queue so it runs after the current setup finishes.
        if (savedInstanceState == null) {
            ((FloatingActionButton) findViewCached(ViewIds.acceptBgFab)).post(new Runnable() {
                @Override
                public void run() {
                    AnimationUtils2.scaleIn((FloatingActionButton) BackgroundPreviewFragment.this.findViewCached(ViewIds.acceptBgFab), null, 300L);
                }
            });
        }
        ((Toolbar) findViewCached(ViewIds.toolbar)).setNavigationIcon(R.drawable.ic_back_white_24dp);

        ((Toolbar) findViewCached(ViewIds.toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                AppGlobals.getAnalytics().logEvent("personal_bg_preview", "toolbar_preview_back");
                LOG.debug("Toolbar back navigation onClick");
                // Uses the same guard as the accept button, so a cancel cannot follow a finish
                // that is already under way.
                Activity activity = BackgroundPreviewFragment.this.getActivity();
                if (activity != null && !activity.isFinishing()) {
                    BackgroundPreviewFragment.this.cancel(activity);
                }
            }
        });
    }


    public void clearViewCache() {
        views.clear();
    }

    /**
     * Maps view ids to views that were already found in the current root view. Entries stay valid
     * only until onDestroyView clears them.
     */
    public Map<Integer, View> views = new LinkedHashMap<>();

    /**
     * A map hit is returned directly. On a miss, the fragment's root view is searched and any view
     * found is cached. Null is returned before a root view exists, after it is gone, or when the
     * id is absent, and misses are not cached, so a later call searches again.
     */
    public View findViewCached(int i) {
        View view = this.views.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            if (view == null) {
                return null;
            }
            this.views.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the map here means a newly created view hierarchy is looked up fresh, rather
        // than served views from the destroyed one.
        clearViewCache();
    }
}
