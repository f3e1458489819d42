/*
 * Chooses a presenter, viewer or base Theme from the current meeting session and applies that
 * theme's style to contexts through ContextThemeWrapper. Colors are then read from the wrapped
 * theme's attributes. styleSnackbar combines these steps: it wraps the snackbar's own context in
 * the role style and colors the action text, the background and the message from that theme.
 */
package com.mivilin.joinme.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.view.ContextThemeWrapper;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.mivilin.joinme.MeetingSession;
import com.mivilin.joinme.R;
import com.mivilin.joinme.application.AppController;
import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.ui.Theme;

public class ThemeUtils {

    /**
     * ColorStateList uses the first state set that matches, so the order matters. Focused wins
     * over every other state, and pressedColor applies only while the view is disabled. The empty
     * last set makes focusedColor the default. A view that is pressed and enabled but not focused
     * therefore shows focusedColor.
     */
    public static ColorStateList createStateColorList(int focusedColor, int pressedColor, int disabledColor) {
        return new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_focused},
                        new int[]{android.R.attr.state_pressed, -android.R.attr.state_enabled},
                        new int[]{-android.R.attr.state_enabled},
                        new int[]{}
                },
                new int[] { focusedColor, pressedColor, disabledColor, focusedColor }
        );
    }

    /**
     * getApp's result is checked for null here, so with no app or no session the base theme is
     * returned; with a session, the presenter flag decides.
     */
    public static Theme currentRole() {
        AppController app = AppGlobals.getApp();
        if (app != null) {
            MeetingSession session = app.getSession2();
            if (session != null) {
                return session.isPresenter() ? Theme.PRESENTER : Theme.VIEWER;
            }
        }
        return Theme.BASE;
    }

    public static Context wrapWithRole(Context wrapped, Theme role) {
        return new ContextThemeWrapper(wrapped, role.getStyleRes());
    }

    /**
     * When the theme does not define the attribute, the 0 default is returned, which is fully
     * transparent. recycle hands the TypedArray back, so it must not be read afterwards.
     */
    public static int getThemeColor(Context context, int attr) {
        TypedArray a = context.obtainStyledAttributes(new int[] { attr });
        int color = a.getColor(0, 0);
        a.recycle();
        return color;
    }

    // Older names of currentRole, wrapWithRole and getThemeColor.
    public static Theme getCurrentTheme() {
        return currentRole();
    }

    public static Theme currentTheme() {
        return currentRole();
    }

    public static Theme getDefaultTheme() {
        return currentRole();
    }

    public static Context getLightThemedContext(Context wrapped, Theme role) {
        return wrapWithRole(wrapped, role);
    }

    public static Context getThemedContext(Context wrapped, Theme role) {
        return wrapWithRole(wrapped, role);
    }

    public static Context createThemedContext(Context wrapped, Theme role) {
        return wrapWithRole(wrapped, role);
    }

    public static Context themeContext(Context wrapped, Theme role) {
        return wrapWithRole(wrapped, role);
    }

    public static Context wrap(Context wrapped, Theme role) {
        return wrapWithRole(wrapped, role);
    }

    public static Context wrapContext(Context wrapped, Theme role) {
        return wrapWithRole(wrapped, role);
    }

    public static Context applyTheme(Context wrapped, Theme role) {
        return wrapWithRole(wrapped, role);
    }

    public static int getColorFromAttr(Context context, int attr) {
        return getThemeColor(context, attr);
    }

    public static int resolveColor(Context context, int attr) {
        return getThemeColor(context, attr);
    }

    public static int resolveColorAttr(Context context, int attr) {
        return getThemeColor(context, attr);
    }

    /**
     * The colors come from the role's style rather than from the snackbar's own theme. The message
     * view is found by R.id.snackbar_text, cast to TextView and allowed up to five lines.
     */
    public static void styleSnackbar(Snackbar snackbar, Theme role) {
        Context context = wrapWithRole(snackbar.getView().getContext(), role);
        snackbar.setActionTextColor(getThemeColor(context, R.attr.colorPrimary));
        snackbar.getView().setBackgroundColor(getThemeColor(context, R.attr.app_background));
        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(getThemeColor(context, R.attr.app_primary_text));
        textView.setMaxLines(5);
    }
}
