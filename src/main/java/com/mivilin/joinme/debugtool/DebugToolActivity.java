/*
 * Builds its layout in code, a tab strip above a container that fills the rest, and shows one
 * fragment at a time in the container. The selected tab index is the only state it keeps, and it
 * is saved and restored so that recreation returns to the same page.
 */
package com.mivilin.joinme.debugtool;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.mivilin.joinme.R;

/**
 * The debug tool, started from its own launcher entry: its three screens (settings, deep link,
 * commands) as pages, one tab each.
 */
public final class DebugToolActivity extends AppCompatActivity {

    /**
     * This order must match the positions that showPage maps to fragments: 0 settings, 1 deep
     * link, 2 commands.
     */
    private static final int[] TITLES = {R.string.COMMON_LAUNCH_BUTTON_SETTINGS, R.string.dt_deep_link, R.string.dt_commands};

    private static final String KEY_PAGE = "selectedPage";

    private int selectedPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TabLayout tabs = new TabLayout(this);
        for (int title : TITLES) {
            tabs.addTab(tabs.newTab().setText(title));
        }
        FrameLayout page = new FrameLayout(this);
        page.setId(R.id.fragmentContainer);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(tabs);
        // Height 0 with weight 1 makes the container take all the space below the tabs.
        root.addView(page, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // The tab is selected before the listener is attached, so restoring does not run showPage;
        // the fragment manager brings back the shown page itself.
        if (savedInstanceState != null) {
            selectedPage = savedInstanceState.getInt(KEY_PAGE);
            tabs.getTabAt(selectedPage).select();
        }
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showPage(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Only a fresh start shows page 0; a recreated activity already has its fragment back.
        if (savedInstanceState == null) {
            showPage(0);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_PAGE, selectedPage);
    }

    private void showPage(int position) {
        selectedPage = position;
        Fragment page = position == 0 ? DynamicListPreferenceFragment.Companion.newInstance()
                : position == 1 ? DeepLinkFragment.factory.create() : CommandsFragment.factory.create();
        // replace drops the previous page, and each tab switch builds a new fragment instead of
        // reusing one.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, page).commit();
    }
}
