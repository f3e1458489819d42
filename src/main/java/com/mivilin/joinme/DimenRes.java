/*
 * Named int identifiers for dimension entries, held as public static final fields with literal
 * values. Because they are compile-time constants, the compiler copies each value into the code
 * that reads it, so a changed value only takes effect where that code is recompiled.
 */
package com.mivilin.joinme;

public final class DimenRes {

    public static final int browser_actions_context_menu_max_width = 0x7f06005b;

    public static final int browser_actions_context_menu_min_padding = 0x7f06005c;

    /**
     * The seven compat_ entries take consecutive values from 0x7f060068 to 0x7f06006e, one per
     * name in the order listed.
     */
    public static final int compat_button_inset_horizontal_material = 0x7f060068;

    public static final int compat_button_inset_vertical_material = 0x7f060069;

    public static final int compat_button_padding_horizontal_material = 0x7f06006a;

    public static final int compat_button_padding_vertical_material = 0x7f06006b;

    public static final int compat_control_corner_material = 0x7f06006c;

    public static final int compat_notification_large_icon_max_height = 0x7f06006d;

    public static final int compat_notification_large_icon_max_width = 0x7f06006e;

    /**
     * The 15 notification_ entries run consecutively from 0x7f06017d to 0x7f06018b, in the order
     * listed.
     */
    public static final int notification_action_icon_size = 0x7f06017d;

    public static final int notification_action_text_size = 0x7f06017e;

    public static final int notification_big_circle_margin = 0x7f06017f;

    public static final int notification_content_margin_start = 0x7f060180;

    public static final int notification_large_icon_height = 0x7f060181;

    public static final int notification_large_icon_width = 0x7f060182;

    public static final int notification_main_column_padding_top = 0x7f060183;

    public static final int notification_media_narrow_margin = 0x7f060184;

    public static final int notification_right_icon_size = 0x7f060185;

    public static final int notification_right_side_padding_top = 0x7f060186;

    public static final int notification_small_icon_background_padding = 0x7f060187;

    public static final int notification_small_icon_size_as_large = 0x7f060188;

    public static final int notification_subtext_size = 0x7f060189;

    public static final int notification_top_pad = 0x7f06018a;

    public static final int notification_top_pad_large_text = 0x7f06018b;
}
