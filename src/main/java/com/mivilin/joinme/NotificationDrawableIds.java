/*
 * Holds integer resource ids for notification drawables as public static constants. Most are
 * initialized inline. Five are assigned in the static block instead, so they are not compile-time
 * constants: other classes read them at run time instead of having the values inlined when
 * compiled.
 */
package com.mivilin.joinme;

public final class NotificationDrawableIds {
    public static final int notification_action_background = 2131165480;
    public static final int notification_bg;
    public static final int notification_bg_low;
    public static final int notification_bg_low_normal = 2131165483;
    public static final int notification_bg_low_pressed = 2131165484;
    public static final int notification_bg_normal = 2131165485;
    public static final int notification_bg_normal_pressed = 2131165486;
    public static final int notification_icon_background;
    public static final int notification_template_icon_bg;
    public static final int notification_template_icon_low_bg;
    public static final int notification_tile_bg = 2131165490;
    public static final int notify_panel_notification_icon_bg = 2131165491;

    static {
        notification_bg = 2131165481;
        notification_bg_low = 2131165482;
        notification_icon_background = 2131165487;
        notification_template_icon_bg = 2131165488;
        notification_template_icon_low_bg = 2131165489;
    }
}
