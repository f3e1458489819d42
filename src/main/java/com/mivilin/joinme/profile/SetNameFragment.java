/*
 * Shows a themed dialog where the user edits a first and last name, prefilled from the current
 * account profile, and saves them through the app controller. onCreateDialog inflates the layout
 * and wires both fields to a shared focus-clearing listener and to text watchers that are given
 * the OK button. It routes both the OK button and keyboard actions on the last-name field to
 * saveName. saveName logs analytics, passes the field texts to the controller, hides the keyboard
 * and dismisses. The theme travels in the fragment arguments under the key that getDialogTheme
 * reads back.
 */
package com.mivilin.joinme.profile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.widget.AppCompatEditText;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.afollestad.materialdialogs.internal.MDButton;
import com.mivilin.joinme.DefaultConstructorMarker;
import com.mivilin.joinme.FeatureTracker;
import kotlin.jvm.internal.Intrinsics;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mivilin.joinme.R;
import com.mivilin.joinme.ViewIds;
import com.mivilin.joinme.application.AppController;
import com.mivilin.joinme.application.AppServices;
import com.mivilin.joinme.common.SAccount;
import com.mivilin.joinme.common.SProfile;
import com.mivilin.joinme.common.enums.EFeatureTracking;
import com.afollestad.materialdialogs.DialogAction;
import com.mivilin.joinme.ui.Theme;
import com.mivilin.joinme.ui.view.KeyboardAwareEditText;
import com.mivilin.joinme.util.KeyboardUtil;
import com.mivilin.joinme.util.ThemeUtils;

import java.io.Serializable;
import java.util.HashMap;

public final class SetNameFragment extends DialogFragment {
  /**
   * Map from view id to looked-up view, created on first use by findCachedView and emptied in
   * onDestroyView.
   */
  private HashMap viewCache;
  private static final Logger logger;
  private static final String themeKey = "THEME";
  public static final SetNameFragment.Companion Companion = new SetNameFragment.Companion();
  /**
   * Reads the theme stored by newInstance; missing arguments, a missing entry or a value of
   * another type all fall back to Theme.BASE.
   */
  private final Theme getDialogTheme() {
    final Bundle arguments = this.getArguments();
    final Object serializable;
    if (arguments != null) {
      serializable = (Serializable)arguments.getSerializable("THEME");
    } else {
      serializable = null;
    }

    final Theme theme = serializable instanceof Theme ? (Theme)serializable : null;
    return theme == null ? Theme.BASE : theme;
  }
  
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    logger.debug("onCreateDialog called");
    final FragmentActivity activity = this.getActivity();
    if (activity == null) {
      // A dialog cannot be built without a host activity, so this throws instead of going on with
      // null.
      Intrinsics.throwNpe();
    }
    // Wraps the activity in the chosen theme; inflating the layout and building the dialog from
    // this context makes both follow it.
    final Context context = (Context)ThemeUtils.applyTheme((Context)activity, this.getDialogTheme());
    final View customView = LayoutInflater.from(context).inflate(R.layout.set_name, null);
    // Cancelling by back press or outside touch goes through onCancel, which hides the keyboard
    // without saving.
    MaterialDialog.Builder builder = (new MaterialDialog.Builder(context)).cancelable(true).canceledOnTouchOutside(true).title(R.string.EDIT_NAME).positiveText(R.string.COMMON_BUTTON_OK);
    builder = builder.onPositive((MaterialDialog.SingleButtonCallback)(new MaterialDialog.SingleButtonCallback() {
      @Override
      public void onClick(MaterialDialog dialog, DialogAction which) {
        Intrinsics.checkParameterIsNotNull(dialog, "<anonymous parameter 0>");
        Intrinsics.checkParameterIsNotNull(which, "<anonymous parameter 1>");
        SetNameFragment fragment = SetNameFragment.this;
        View view = customView;
        Intrinsics.checkExpressionValueIsNotNull((Object)view, "customView");
        SetNameFragment.onSaveClicked(fragment, view);
      }
    }));

    MaterialDialog.Builder dialogBuilder = builder.customView(customView, false);
    MaterialDialog dialog = dialogBuilder.build();
    // The OK button exists only after build, so it is fetched here and handed to both text
    // watchers.
    final MDButton button = dialog.getActionButton(DialogAction.POSITIVE);
    // One listener instance is shared by both name fields; it only moves focus away and does not
    // save.
    Object focusListener = (KeyboardAwareEditText.StopEditListener)(new ClearFocusListener(customView));
    Intrinsics.checkExpressionValueIsNotNull((Object)customView, "customView");
    ((KeyboardAwareEditText)customView.findViewById(ViewIds.Ids.firstNameEdit)).setStopEditListener((KeyboardAwareEditText.StopEditListener)focusListener);
    ((KeyboardAwareEditText)customView.findViewById(ViewIds.Ids.firstNameEdit)).addTextChangedListener((TextWatcher)(new FirstNameWatcher(customView, button, (View)button)));
    ((KeyboardAwareEditText)customView.findViewById(ViewIds.Ids.lastNameEdit)).setStopEditListener((KeyboardAwareEditText.StopEditListener)focusListener);
    ((KeyboardAwareEditText)customView.findViewById(ViewIds.Ids.lastNameEdit)).addTextChangedListener((TextWatcher)(new LastNameWatcher(customView, button, (View)button)));
    ((KeyboardAwareEditText)customView.findViewById(ViewIds.Ids.lastNameEdit)).setOnEditorActionListener((TextView.OnEditorActionListener)(new TextView.OnEditorActionListener() {
      @Override
      public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        boolean handled;
        // A save runs on the search, next and done actions or on a key-down event (Enter).
        if (actionId != EditorInfo.IME_ACTION_SEARCH && actionId != EditorInfo.IME_ACTION_NEXT && actionId != EditorInfo.IME_ACTION_DONE && (event == null || event.getAction() != KeyEvent.ACTION_DOWN)) {
          // Returning false lets the field apply its default handling to any other action.
          handled = false;
        } else {
          ((Logger)SetNameFragment.Companion.getLogger()).info("onEditorAction called");
          SetNameFragment fragment = SetNameFragment.this;
          View rootView = customView;
          Intrinsics.checkExpressionValueIsNotNull((Object)rootView, "customView");
          SetNameFragment.onSaveClicked(fragment, rootView);
          handled = true;
        }

        return handled;
      }
    }));
    // Prefilling comes after the watchers are attached, so setText passes the stored names through
    // them as well.
    final AppCompatEditText firstNameField = (AppCompatEditText)((KeyboardAwareEditText)customView.findViewById(ViewIds.Ids.firstNameEdit));
    Intrinsics.checkExpressionValueIsNotNull((Object)firstNameField, "customView.firstNameEdit");
    final AppCompatEditText lastNameField = (AppCompatEditText)((KeyboardAwareEditText)customView.findViewById(ViewIds.Ids.lastNameEdit));
    Intrinsics.checkExpressionValueIsNotNull((Object)lastNameField, "customView.lastNameEdit");
    this.prefillNames(firstNameField, lastNameField);
    Intrinsics.checkExpressionValueIsNotNull((Object)dialog, "dialog");
    return (Dialog)dialog;
  }

  /**
   * Static bridge used by the dialog callbacks to reach the private saveName.
   */
  public static final void onSaveClicked(SetNameFragment fragment, View view) {
    fragment.saveName(view);
  }

  /**
   * Analytics and feature tracking run first, so a save attempt is recorded even when no
   * controller is available and nothing is stored.
   */
  private final void saveName(View view) {
    ((Logger)Companion.getLogger()).info("onPositiveClicked called");
    AppServices.getAnalytics().trackEvent("set_name_dialog", "set_name_ok");
    FeatureTracker tracker = AppServices.getFeatureTracker();
    if (tracker != null) {
      tracker.track(EFeatureTracking.FT_UI_SETTINGS_NAME_SAVE);
    }

    // Names are stored only when both fields are found in the given view; the keyboard is hidden
    // and the dialog dismissed either way.
    if ((KeyboardAwareEditText)view.findViewById(ViewIds.Ids.firstNameEdit) != null && (KeyboardAwareEditText)view.findViewById(ViewIds.Ids.lastNameEdit) != null) {
      AppController controller = AppServices.getAppController();
      if (controller != null) {
        KeyboardAwareEditText firstNameEdit = (KeyboardAwareEditText)view.findViewById(ViewIds.Ids.firstNameEdit);
        Intrinsics.checkExpressionValueIsNotNull((Object)firstNameEdit, "customView.firstNameEdit");
        // Text is passed as typed, without trimming; an empty field yields an empty string.
        String firstName = firstNameEdit.getText().toString();
        KeyboardAwareEditText lastNameEdit = (KeyboardAwareEditText)view.findViewById(ViewIds.Ids.lastNameEdit);
        Intrinsics.checkExpressionValueIsNotNull((Object)lastNameEdit, "customView.lastNameEdit");
        String lastName = lastNameEdit.getText().toString();
        controller.setName(firstName, lastName);
      }
    }

    KeyboardUtil.hideKeyboard((Activity)this.getActivity(), (KeyboardAwareEditText)view.findViewById(ViewIds.Ids.lastNameEdit));
    this.dismiss();
  }

  /**
   * Without a controller or an account, the fields keep the layout's initial text.
   */
  private final void prefillNames(AppCompatEditText firstNameField, AppCompatEditText lastNameField) {
    AppController controller = AppServices.getAppController();
    SAccount account = null;
    if (controller != null) {
      account = controller.getAccount();
    }

    if (account != null) {
      SProfile profile = account.getProfile();
      Intrinsics.checkExpressionValueIsNotNull((Object)profile, "account.profile");
      String firstName = profile.getFirstName();
      firstNameField.setText((CharSequence)firstName);
      SProfile profileForLastName = account.getProfile();
      Intrinsics.checkExpressionValueIsNotNull((Object)profileForLastName, "account.profile");
      String lastName = profileForLastName.getLastName();
      lastNameField.setText((CharSequence)lastName);
    }

  }

  @Override
  public void onResume() {
    super.onResume();
    AppServices.getAnalytics().trackScreen("set_name_dialog");
  }

  /**
   * Cancelling does not save; only the keyboard is hidden, using the cached lookup because no
   * layout reference is kept in a field.
   */
  @Override
  public void onCancel(DialogInterface dialog) {
    KeyboardUtil.hideKeyboard((Activity)this.getActivity(), (KeyboardAwareEditText)this.findCachedView(ViewIds.Ids.lastNameEdit));
    super.onCancel(dialog);
  }

  /**
   * Returns the view with the given id under getView(), caching each lookup; returns null, without
   * caching, when the fragment has no root view. A null result is stored but counts as a miss next
   * time, so the lookup repeats.
   */
  public View findCachedView(int id) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }

    View result;
    View v = (View)this.viewCache.get(id);
    if (v == null) {
      View root = this.getView();
      if (root == null) {
        return null;
      }

      result = root.findViewById(id);
      this.viewCache.put(id, result);
    } else {
      result = v;
    }

    return result;
  }
  
  public void clearViewCache() {
    if (this.viewCache != null) {
      this.viewCache.clear();
    }

  }
  
  /**
   * Clearing after the view hierarchy is destroyed keeps findCachedView from returning views of
   * the old hierarchy.
   */
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    this.clearViewCache();
  }

  /**
   * Holds the factory and static accessors; its single shared instance is created in the static
   * Companion field.
   */
  public static final class Companion {
    private final Logger getLogger() {
      return SetNameFragment.getLogger();
    }

    private final String getThemeKey() {
      return SetNameFragment.getThemeKey();
    }

    /**
     * Stores the theme under THEME, the key getDialogTheme reads, so a fragment recreated from its
     * arguments keeps its theme.
     */
    public final SetNameFragment newInstance(Theme theme) {
      Intrinsics.checkParameterIsNotNull(theme, "theme");
      SetNameFragment fragment = new SetNameFragment();
      Bundle args = new Bundle();
      args.putSerializable(this.getThemeKey(), (Serializable)theme);
      fragment.setArguments(args);
      return fragment;
    }

    private Companion() {
    }

    /**
     * Extra constructor taking a marker argument; it does the same as the private one.
     */
    public Companion(DefaultConstructorMarker constructorMarker) {
      this();
    }
  }

  static {
    logger = LoggerFactory.getLogger(SetNameFragment.class);
  }

  public static final Logger getLogger() {
    return logger;
  }

  public static final String getThemeKey() {
    return themeKey;
  }
}
