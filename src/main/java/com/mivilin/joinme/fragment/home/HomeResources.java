/*
 * Collects the layout and view ids that HomeView uses, so the view code refers to them by role.
 */
package com.mivilin.joinme.fragment.home;

import com.mivilin.joinme.R;

public class HomeResources {
    // *************************************************************************
    // Constants
    // *************************************************************************

    // Layout
    public static int LAYOUT_THIS = R.layout.home;

    // Resources
    public static int LAYOUT_AUDIO_ONLY_THIS = R.layout.home_audioonly;

    /**
     * HomeView looks up every id below in whichever layout it inflated, so both layouts must
     * contain them; this id is also cast to JoinMeBgView.
     */
    public static int ID_BACKGROUND = R.id.home_root;
    public static int ID_BTN_HELP = R.id.home_btn_help;
    public static int ID_TEXT_JOIN = R.id.home_text_join;
    public static int ID_EDIT_JOIN = R.id.home_edit_join;
    public static int ID_BTN_JOIN = R.id.home_btn_join;
    public static int ID_PGR_JOIN = R.id.home_pgr_join;
    public static int ID_TEXT_ERROR = R.id.home_text_error;
    public static int ID_COPYRIGHT = R.id.home_text_copyright;

}
