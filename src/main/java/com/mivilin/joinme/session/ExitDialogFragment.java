/*
 * Builds a themed confirmation dialog for leaving the active session. It is labelled as ending the
 * meeting or as leaving it, depending on whether the local user owns a session that has
 * participants. The positive button logs an analytics event and asks the session manager to leave
 * the meeting; the negative button uses the shared cancel listener, which only logs. The theme
 * must be passed through newInstance, because onCreateDialog throws when it is absent.
 */
package com.mivilin.joinme.session;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;

import com.mivilin.joinme.DefaultConstructorMarker;
import com.afollestad.materialdialogs.DialogAction;
import kotlin.jvm.internal.Intrinsics;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mivilin.joinme.R;
import com.mivilin.joinme.application.AppServices;
import com.mivilin.joinme.common.SPeer;
import com.mivilin.joinme.ui.Theme;
import com.mivilin.joinme.util.ThemeUtils;

import java.io.Serializable;
import java.util.HashMap;

public final class ExitDialogFragment extends DialogFragment {
   private HashMap viewCache;
   private static final Logger logger = LoggerFactory.getLogger(ExitDialogFragment.class);
   public static final ExitDialogFragment.Companion Companion = new ExitDialogFragment.Companion();

   /**
    * Returns null, rather than a default, when arguments are missing or THEME holds no Theme.
    */
   private final Theme getDialogTheme() {
      Bundle arguments = this.getArguments();
      return ((arguments != null ? arguments.getSerializable("THEME"):null) instanceof Theme) ? (Theme)(arguments != null ? arguments.getSerializable("THEME"):null):null;
   }

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      ((Logger)Companion.getLogger()).debug("onCreateDialog called");
      Context context = this.getContext();
      // Both the context and the theme are required; either being null throws at once.
      if(context == null) {
         Intrinsics.throwNpe();
      }

      Theme theme = this.getDialogTheme();
      if(theme == null) {
         Intrinsics.throwNpe();
      }

      context = ThemeUtils.applyTheme((Context)context, theme);
      MaterialDialog.Builder builder = new MaterialDialog.Builder(context);

      // The meeting is ended only when the local user is the sole active owner of a non-empty session
      boolean endMeeting = false;
      // With no active session, endMeeting stays false and the dialog uses the leave wording.
      ISession session = AppServices.getSessionManager().getActiveSession();
      if(session != null) {
         PeerList peers = session.getPeers();
         Intrinsics.checkExpressionValueIsNotNull((Object)peers, "session.peers");
         SPeer presenter = peers.getPresenter();
         peers = session.getPeers();
         Intrinsics.checkExpressionValueIsNotNull((Object)peers, "session.peers");
         SPeer organizer = peers.getOrganizer();
         boolean isOwner = true;
         boolean presenterIsRemote = presenter != null && !presenter.isClosed() && !presenter.isSelfPeer();
         boolean organizerIsRemote = organizer != null && !organizer.isClosed() && !organizer.isSelfPeer();
         // Example: the organizer is self and open, and the presenter is another open peer, so
         // presenterIsRemote is true and isOwner becomes false. With the organizer as self and the
         // presenter self or closed, all three tests fail and isOwner stays true. A null organizer
         // always clears it.
         if(presenterIsRemote || organizerIsRemote || (organizer != null ? !organizer.isSelfPeer() : true)) {
            isOwner = false;
         }

         peers = session.getPeers();
         Intrinsics.checkExpressionValueIsNotNull((Object)peers, "session.peers");
         // With an empty participant list, endMeeting stays false even for the owner.
         if(!peers.getParticipants().isEmpty()) {
            endMeeting = isOwner;
         }
      }

      builder.title(endMeeting ? R.string.IOS_END_MEETING_DIALOG_TITLE : R.string.IOS_LEAVE_MEETING);
      builder.positiveText(endMeeting ? R.string.IOS_END_MEETING : R.string.IOS_LEAVE_MEETING);
      builder.negativeText(R.string.COMMON_BUTTON_CANCEL_CAPITAL);
      // Whether the label says end or leave, this logs "exit_end_meeting" and calls leaveMeeting.
      builder.onPositive((MaterialDialog.SingleButtonCallback)(new MaterialDialog.SingleButtonCallback() {
         @Override
         public void onClick(MaterialDialog dialog, DialogAction which) {
            Intrinsics.checkParameterIsNotNull(dialog, "<anonymous parameter 0>");
            Intrinsics.checkParameterIsNotNull(which, "<anonymous parameter 1>");
            AppServices.getAnalytics().trackEvent("exit_dialog", "exit_end_meeting");
            ExitDialogFragment.this.exitSession();
         }
      }));
      // Shared singleton that only records an analytics event.
      builder.onNegative((MaterialDialog.SingleButtonCallback)CancelListener.INSTANCE);
      MaterialDialog dialog = builder.build();
      Intrinsics.checkExpressionValueIsNotNull((Object)dialog, "builder.build()");
      return (Dialog)dialog;
   }

   @Override
   public void onResume() {
      super.onResume();
      AppServices.getAnalytics().trackScreen("exit_dialog");
   }

   /**
    * Reached from the positive button, and from other classes through the static endSession
    * bridge.
    */
   private final void exitSession() {
      ((Logger)Companion.getLogger()).debug("exitSession called");
      AppServices.getSessionManager().leaveMeeting();
   }

   public void clearViewCache() {
      if(this.viewCache != null) {
         this.viewCache.clear();
      }

   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      this.clearViewCache();
   }

   public static final class Companion {
      private final Logger getLogger() {
         return ExitDialogFragment.getLogger();
      }

      /**
       * Stores the theme under THEME so getDialogTheme finds it.
       */
      public final ExitDialogFragment newInstance(Theme theme) {
         Intrinsics.checkParameterIsNotNull(theme, "theme");
         ExitDialogFragment fragment = new ExitDialogFragment();
         Bundle args = new Bundle();
         args.putSerializable("THEME", (Serializable)theme);
         fragment.setArguments(args);
         return fragment;
      }

      private Companion() {
      }

      public Companion(DefaultConstructorMarker constructorMarker) {
         this();
      }
   }

   public static final Logger getLogger() {
      return logger;
   }

   public static final void endSession(ExitDialogFragment fragment) {
      fragment.exitSession();
   }
}
