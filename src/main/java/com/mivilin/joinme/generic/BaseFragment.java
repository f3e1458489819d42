/*
 * Gives subclasses a keyboard setup applied on each start and a per-fragment cache of views by id,
 * emptied in onDestroyView so that lookups after the view is recreated search the new hierarchy.
 */
package com.mivilin.joinme.generic;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.HashMap;

public class BaseFragment extends Fragment {

    private HashMap viewCache;

    @Override
    public void onStart() {
        super.onStart();
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Window window = activity.getWindow();
            if (window != null) {
                // Pans the window when the keyboard opens and keeps the keyboard hidden when the
                // fragment becomes visible.
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }
        }
    }

    // Looks up a view by id in the fragment's view, caching the result until the view is destroyed.
    public View getCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            View fragmentView = getView();
            // Before the view is created or after it is destroyed there is no view, and nothing is
            // cached.
            if (fragmentView == null) {
                return null;
            }
            view = fragmentView.findViewById(id);
            // A missing id stores null, so later calls search again rather than reuse it.
            viewCache.put(id, view);
        }
        return view;
    }

    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }
}
