/*
 * Shows a material dialog with first-name and last-name fields, filled in from the current
 * account, and saves the names through AppController on OK or on an editor action from the
 * last-name field. Factory.newInstance stores a Theme in the arguments. onCreateDialog reads that
 * theme back to build a themed context, then inflates the layout and wires the watchers, stop-edit
 * and editor-action listeners to the views. onPositiveClicked records analytics, writes the names,
 * hides the keyboard and dismisses. viewCache memoizes view lookups against the fragment's view
 * until onDestroyView clears it.
 */
package com.mivilin.joinme.profile;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.afollestad.materialdialogs.internal.MDButton;
import com.mivilin.joinme.DefaultConstructorMarker;
import com.afollestad.materialdialogs.DialogAction;
import kotlin.jvm.internal.Intrinsics;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mivilin.joinme.R;
import com.mivilin.joinme.ViewIds;
import com.mivilin.joinme.application.AppController;
import com.mivilin.joinme.application.AppGlobals;
import com.mivilin.joinme.common.SAccount;
import com.mivilin.joinme.common.enums.EFeatureTracking;
import com.mivilin.joinme.ui.Theme;
import com.mivilin.joinme.ui.view.KeyboardAwareEditText;
import com.mivilin.joinme.util.KeyboardUtils;
import com.mivilin.joinme.util.ThemeUtils;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public final class SetNameDialog extends DialogFragment {

    /**
     * Shared creator; newInstance is the way to get an instance with its theme argument set.
     */
    public static final Factory factory = new Factory(null);

    private static final Logger log;

    /**
     * Bundle key used both by Factory.newInstance to store the theme and by getDialogTheme to read
     * it.
     */
    private static final String themeKey = "THEME";

    /**
     * Maps a view id to the view found for it; filled lazily by getCachedView and emptied in
     * onDestroyView.
     */
    public Map<Integer, View> viewCache;

    // Theme passed in the arguments, or the base theme when none is set.
    private final Theme getDialogTheme() {
        Bundle arguments = getArguments();
        Serializable s = arguments != null ? arguments.getSerializable(themeKey) : null;
        // The instanceof test turns a missing or non-Theme value into null instead of throwing
        // ClassCastException, so the BASE fallback covers both cases.
        Theme it = (Theme) (s instanceof Theme ? s : null);
        return it != null ? it : Theme.BASE;
    }

    /**
     * Shaped to fit the onPositive callback; only customView is used, and the save runs on owner.
     */
    private final void onPositiveButton(SetNameDialog owner, View customView, MaterialDialog materialDialog, DialogAction action) {
        owner.onPositiveClicked(customView);
    }

    /**
     * Called when either name field reports it stopped editing; moving focus to the eatFocus view
     * takes focus off that field.
     */
    private final void requestEatFocus(View customView, KeyboardAwareEditText editText) {
        View eatFocus = customView.findViewById(ViewIds.eatFocus);
        eatFocus.requestFocus();
    }

    /**
     * The three listed action ids always submit. Otherwise a non-null event submits when its
     * action is a key-down (so the Enter key-up does not submit again). Everything else
     * returns false so the field keeps its default handling.
     */
    private final boolean onEditorAction(SetNameDialog owner, View customView, TextView textView, int actionId, KeyEvent event) {
        // For example, IME_ACTION_GO with a null event returns false, while the same action with a
        // key-down event falls through and submits.
        if (!(actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_NEXT)) {
            boolean handled = true;
            if (!(event != null && event.getAction() == KeyEvent.ACTION_DOWN)) {
                handled = false;
            }
            if (!handled) {
                return false;
            }
        }
        log.info("onEditorAction called");
        owner.onPositiveClicked(customView);
        return true;
    }

    /**
     * The analytics event and session feature are recorded before any check. The names are saved
     * only when both fields are found and an app exists, but the keyboard is hidden and the dialog
     * dismissed either way.
     */
    private final void onPositiveClicked(View customView) {
        log.info("onPositiveClicked called");

        AppGlobals.getAnalytics().b("set_name_dialog", "set_name_ok");

        AppGlobals.getSessionTracker().a(EFeatureTracking.FT_UI_SETTINGS_NAME_SAVE);

        KeyboardAwareEditText et = (KeyboardAwareEditText) customView.findViewById(ViewIds.firstNameEdit);
        if (et != null) {
            KeyboardAwareEditText last = (KeyboardAwareEditText) customView.findViewById(ViewIds.lastNameEdit);
            if (last != null) {
                AppController app = AppGlobals.getApp();
                if (app != null) {
                    app.updateProfileName(String.valueOf(et.getText()), String.valueOf(last.getText()));
                }
            }
        }
        KeyboardAwareEditText activityFocus = (KeyboardAwareEditText) customView.findViewById(ViewIds.lastNameEdit);
        KeyboardUtils.hideKeyboard(getActivity(), activityFocus);
        dismiss();
    }

    /**
     * With no app or no account the fields keep whatever text the layout gave them.
     */
    private final void populateFields(AppCompatEditText firstNameText, AppCompatEditText lastNameText) {
        SAccount account;
        AppController app = AppGlobals.getApp();
        if (app != null) {
            account = app.getAccount();
        } else {
            account = null;
        }
        if (account != null) {
            firstNameText.setText(account.getProfile().getFirstName());
            lastNameText.setText(account.getProfile().getLastName());
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        // The last-name view is taken from the cache; getCachedView returns null when the fragment
        // has no view, and that null is what hideKeyboard receives.
        KeyboardAwareEditText activityFocus = (KeyboardAwareEditText) getCachedView(ViewIds.lastNameEdit);
        KeyboardUtils.hideKeyboard(getActivity(), activityFocus);
        super.onCancel(dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        log.info("onCreateDialog called");

        MaterialDialog.Builder builder;
        FragmentActivity activity = getActivity();
        Intrinsics.checkNotNull(activity);
        // The layout below is inflated with this context, so the fields are styled by the theme
        // chosen from the arguments.
        Context lightThemedContext = ThemeUtils.getLightThemedContext(activity, getDialogTheme());
        Intrinsics.checkNotNullExpressionValue(lightThemedContext, "getLightThemedContext(activity!!, theme)");
        Context context = lightThemedContext;
        // The parent is null because the view is handed to the builder as its custom view instead
        // of being attached here.
        View customView = LayoutInflater.from(context).inflate(R.layout.set_name, null);

        // autoDismiss closes the dialog after the OK action; canceledOnTouchOutside lets a tap
        // outside cancel it, which ends up in onCancel.
        MaterialDialog.Builder builder2 = new MaterialDialog.Builder(context).autoDismiss(true).canceledOnTouchOutside(true).title(R.string.EDIT_NAME);
        builder2.positiveText(R.string.COMMON_BUTTON_OK);

        builder = builder2.onPositive((materialDialog, dialogAction) ->
                SetNameDialog.this.onPositiveButton(SetNameDialog.this, customView, materialDialog, dialogAction));
        // false keeps the custom view from being wrapped in a scroll view.
        builder.customView(customView, false);

        MaterialDialog dialog = builder.build();
        // The positive button exists only after build(), so the watchers, which take it, are
        // created after this point.
        MDButton button = dialog.getActionButton(DialogAction.POSITIVE);

        // One stop-edit listener is shared by both fields; each sends focus to the same eatFocus
        // view.
        KeyboardAwareEditText.StopEditListener stopListener =
                keyboardAwareEditText -> SetNameDialog.this.requestEatFocus(customView, keyboardAwareEditText);

        ((KeyboardAwareEditText) customView.findViewById(ViewIds.firstNameEdit)).setStopEditListener(stopListener);
        ((KeyboardAwareEditText) customView.findViewById(ViewIds.firstNameEdit)).addTextChangedListener(new FirstNameWatcher(button, customView));

        ((KeyboardAwareEditText) customView.findViewById(ViewIds.lastNameEdit)).setStopEditListener(stopListener);
        ((KeyboardAwareEditText) customView.findViewById(ViewIds.lastNameEdit)).addTextChangedListener(new LastNameWatcher(button, customView));
        // Only the last-name field gets an editor-action listener, so IME actions from the
        // first-name field keep their default handling.
        KeyboardAwareEditText keyboardAwareEditText = (KeyboardAwareEditText) customView.findViewById(ViewIds.lastNameEdit);
        keyboardAwareEditText.setOnEditorActionListener(
                new TextView.OnEditorActionListener() {
                    @Override
                    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                        return SetNameDialog.this.onEditorAction(SetNameDialog.this, customView, textView, i, keyEvent);
                    }
                });

        AppCompatEditText appCompatEditText = (KeyboardAwareEditText) customView.findViewById(ViewIds.firstNameEdit);
        Intrinsics.checkNotNullExpressionValue(appCompatEditText, "customView.firstNameEdit");
        AppCompatEditText appCompatEditText2 = (KeyboardAwareEditText) customView.findViewById(ViewIds.lastNameEdit);
        Intrinsics.checkNotNullExpressionValue(appCompatEditText2, "customView.lastNameEdit");
        // This runs after the watchers are attached, so the prefilled text goes through them just
        // as typed text does.
        populateFields(appCompatEditText, appCompatEditText2);

        Intrinsics.checkNotNullExpressionValue(dialog, "dialog");
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen to analytics on every resume, not only on first display.
        AppGlobals.getAnalytics().j("set_name_dialog");
    }

    public static final String getThemeKey() {
        return themeKey;
    }

    static {
        log = LoggerFactory.getLogger(SetNameDialog.class);
    }

    public SetNameDialog() {
        viewCache = new LinkedHashMap<>();
    }

    public void clearViewCache() {
        viewCache.clear();
    }

    /**
     * Returns the cached view for id. On a miss it searches the fragment's root view and stores
     * only non-null results, so a failed lookup is tried again next time; it returns null while
     * getView() is null.
     */
    public View getCachedView(int id) {
        Map<Integer, View> cache = this.viewCache;
        View view = cache.get(id);
        if (view == null) {
            View view2 = getView();
            view = view2 != null ? view2.findViewById(id) : null;
            if (view != null) {
                cache.put(id, view);
            }
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptying the cache here keeps views from a destroyed hierarchy from being returned after
        // the view is recreated.
        clearViewCache();
    }

    public static final class Factory {

        private Factory() {
        }

        public /* synthetic */ Factory(DefaultConstructorMarker constructorMarker) {
            this();
        }

        /**
         * The theme goes into the arguments before the fragment is handed out, so getDialogTheme
         * can read it whenever the dialog is created.
         */
        public final SetNameDialog newInstance(Theme theme) {
            Intrinsics.checkNotNullParameter(theme, "theme");
            SetNameDialog dialog = new SetNameDialog();
            Bundle args = new Bundle();
            args.putSerializable(SetNameDialog.getThemeKey(), theme);

            dialog.setArguments(args);
            return dialog;
        }
    }
}
