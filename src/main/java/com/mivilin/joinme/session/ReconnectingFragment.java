/*
 * Shows the reconnecting layout as a plain fragment, inflated under the theme given to
 * newInstance.
 */
package com.mivilin.joinme.session;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.mivilin.joinme.R;
import com.mivilin.joinme.ui.Theme;
import com.mivilin.joinme.util.ThemeUtils;

public class ReconnectingFragment extends Fragment {
    private static final Logger logger = LoggerFactory.getLogger(ReconnectingFragment.class);

    /**
     * getTheme reads THEME from these arguments, so instances are meant to come from this factory.
     */
    public static ReconnectingFragment newInstance(Theme theme) {
        ReconnectingFragment fragment = new ReconnectingFragment();
        Bundle args = new Bundle();
        args.putSerializable("THEME", theme);
        fragment.setArguments(args);
        return fragment;
    }

    private Theme getTheme() {
        return (Theme) getArguments().getSerializable("THEME");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        logger.debug("onCreateView called");
        // Wrapping the inflater's context applies the theme to this layout only.
        Context context = ThemeUtils.applyTheme(inflater.getContext(), getTheme());
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return LayoutInflater.from(context).inflate(R.layout.reconnecting, container, false);
    }
}
