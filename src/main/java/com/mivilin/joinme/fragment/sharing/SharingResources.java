/*
 * Collects the layout and picture view id that SharingView inflates and looks up.
 */
package com.mivilin.joinme.fragment.sharing;

import com.mivilin.joinme.R;

public class SharingResources {
    // *************************************************************************
    // Constants
    // *************************************************************************

    // Layout
    public static int LAYOUT_THIS = R.layout.sharing;

    // Resources
    public static int ID_CONTENT_PICTURE = R.id.sharing_img_content;
}
